/*
 * Draws a voice range profile: for each note index up to the note of 8000 Hz, a bar runs from the
 * quietest to the loudest peak level heard at that pitch. setAudio does all the analysis. It
 * splits the clip into loudness extents and runs an FFT on each chunk of every noisy extent. It
 * then maps each chunk's F0 to a note index and widens that note's minimum and maximum dB.
 * paintGraph only reads the two arrays, so the picture reflects the last setAudio call.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.libgraph.ColoredGraph;
import com.taltevex.libgraph.GraphLegend;
import com.taltevex.libgraph.GraphScale;
import com.taltevex.libgraph.LinearGraphScale;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioproc.AudioFreqData;
import com.taltevex.speechvisualization.audioproc.LoudnessExtents;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.audioproc.Signal;
import com.taltevex.speechvisualization.audioproc.SignalFinder;

import java.awt.Graphics;
import java.util.Arrays;
import java.util.Iterator;

public class Phonetogram extends ColoredGraph
{
    private AudioClip _audio;
    /**
     * These arrays hold the lowest and highest chunk peak in dB for each note, indexed by the
     * truncated note value of F0. A note with no readings keeps its minimum at Double.MAX_VALUE
     * and its maximum at 0, and paintGraph treats that as empty.
     */
    private double[] _noteMinVol;
    private double[] _noteMaxVol;
    
    /**
     * Sets the top of the vertical scale and is the divisor for the pixels-per-dB factor used when
     * painting.
     */
    private static double MAX_DB = AudioData.pcmToDb(32768.0);
    
    protected GraphScale makeHorizontalScale()
    {
        LinearGraphScale gs = new LinearGraphScale() {
            public String label(double t)
            {
                // Horizontal positions are note indices, and the labels convert them back to Hz,
                // rounded.
                Long l = new Long(Math.round(MusicalNote.noteValueToFreq(t)));
                return(l.toString());
            }
        };

        gs.setMajorIncrement(1.0);
        gs.setLength(_noteMinVol.length);
        
        return(gs);
    }

    protected GraphScale makeVerticalScale()
    {
        LinearGraphScale gs = new LinearGraphScale() {
            public String label(double t)
                { return(""+(int)t+" dB"); }
        };

        gs.setMajorIncrement(10.0);
        gs.setMidIncrement(5.0);
        gs.setMinorIncrement(1.0);
        gs.setLength(MAX_DB);
        
        return(gs);
    }
    
    protected GraphLegend makeLegend()
        { return(null); }

    public void setAudio(AudioClip audio)
    {
        int fftSize = SpeechVisualization.getOptions().getFFTSize();
        
        _audio = audio;
        // The arrays are reset before the null check, so passing null clears the plot as well as
        // the audio.
        Arrays.fill(_noteMinVol, Double.MAX_VALUE);
        Arrays.fill(_noteMaxVol, 0.0);
        
        if(audio == null)
        {
            System.out.println("Phonetogram: audio is null");
            return;
        }

        LoudnessExtents le = new LoudnessExtents(audio);

        le.analyze();

        for(Iterator li = le.iterator(); li.hasNext(); )
        {
            LoudnessExtents.Extent e = (LoudnessExtents.Extent)li.next();

            if(e.isNoisy())
            {
                AudioClip.ChunkIterator ci = _audio.chunkIterator(e);

                while(ci.hasNext())
                {
                    AudioData ad = (AudioData)ci.next();
                    AudioFreqData afd = ad.fft(fftSize);
                    Signal f0 = SignalFinder.findF0(afd);

                    if(f0 != null)
                    {
                        // Truncation puts every frequency between two note values into the lower
                        // index. Indices outside the arrays are dropped.
                        int note = (int)MusicalNote.freqToNoteValue(f0.frequency);
                        // The level is the chunk's peak PCM amplitude converted to dB, not an
                        // average.
                        double vol = AudioData.pcmToDb(ad.maxVolume());

                        if((note < _noteMinVol.length) && (note >= 0))
                        {
                            if(vol < _noteMinVol[note])
                                _noteMinVol[note] = vol;
                            if(vol > _noteMaxVol[note])
                                _noteMaxVol[note] = vol;
                        }
                    }
                }
            }
        }
    }

    public int getNoteLength()
    { return(_noteMinVol.length); }
    
    public double getMinSoundLevel(int noteValue)
        { return(_noteMinVol[noteValue]); }

    public double getMaxSoundLevel(int noteValue)
        { return(_noteMaxVol[noteValue]); }
    
    protected void paintGraph(Graphics g)
    {
        int width = (int)bounds().getWidth();
        int height = (int)bounds().getHeight();
        // For example, a graph 600 pixels wide with 100 notes gives 6 pixels per note, and bar i
        // starts at x = i * 6.
        double noteWidth = (double)width / (double)(_noteMinVol.length);
        double dbHeight = (double)height / MAX_DB;
            
        for(int i=0; i<_noteMinVol.length; ++i)
        {
            // Skips notes never reached, whose maximum is still below the Double.MAX_VALUE
            // minimum.
            if(_noteMaxVol[i] < _noteMinVol[i])
                continue;
            
            // y counts down from the top, so the bar's top is the height minus the maximum level
            // in pixels. The bar's height is the dB spread in pixels plus one, so a note heard at
            // a single level still shows as a one-pixel line.
            g.fillRect(
                (int)((double)i * noteWidth),
                (int)((double)height - _noteMaxVol[i] * dbHeight),
                (int)Math.round(noteWidth),
                ((int)((_noteMaxVol[i] - _noteMinVol[i]) * dbHeight))+1);
        }
    }

    public Phonetogram()
    {
        super();
        // The array length and the graph width both come from the note value of 8000 Hz, so notes
        // above that are never stored.
        int maxNote = (int)MusicalNote.freqToNoteValue(8000);
        _audio = null;
        _noteMinVol = new double[maxNote];
        _noteMaxVol = new double[maxNote];
        setSize(maxNote, MAX_DB);
    }
}
