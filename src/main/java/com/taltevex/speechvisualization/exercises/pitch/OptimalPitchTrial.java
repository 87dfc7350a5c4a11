/*
 * Measures a client's optimal pitch on one recorded practice page. Each time the selection
 * changes, the page averages the fundamental frequency over the selected audio and stores the
 * result in the trial. The wizard refuses to move on while that value is still zero. Completion
 * and the reported pitch both come from the same field, so zero means "not measured".
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.AudioFreqData;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.audioproc.Signal;
import com.taltevex.speechvisualization.audioproc.SignalFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.uilib.Wizard;

import javax.swing.JOptionPane;

public class OptimalPitchTrial extends PitchTrial
{
    /**
     * Mean F0 in Hz of the last selection, 0.0 until a selection yields at least one pitched
     * chunk. The inner page writes it, and the exercise's report and notes read it.
     */
    private double _optimalPitch;

    private class _Page extends PitchPMPage
    {
        public String getTitle()
            { return(getExercise().getFullName()); }
        
        public void recalculate(AudioExtent e)
        {
            double freqSum = 0.0;
            int freqCount = 0;
            // The selection is split into chunks, and each chunk is transformed with the
            // configured FFT size. Chunks where SignalFinder finds no signal are skipped rather
            // than counted as zero.
            AudioClip.ChunkIterator ci = getPracticeAudio().chunkIterator(e);
            int fftsize = SpeechVisualization.getOptions().getFFTSize();

            while(ci.hasNext())
            {
                AudioData ad = (AudioData)ci.next();
                AudioFreqData afd = ad.fft(fftsize);
                Signal[] signals = SignalFinder.find(afd);

                if(signals.length > 0)
                {
                    Signal f0 = signals[SignalFinder.findF0(signals)];
                    freqSum += f0.frequency;
                    freqCount++;
                }
            }

            // This is a plain mean over the pitched chunks: F0 values of 200, 210 and 220 Hz give
            // 630 / 3 = 210 Hz. A selection with no pitched chunk resets the value to 0.0.
            _optimalPitch = (freqCount > 0) ? freqSum / (double)freqCount : 0.0;
            setLabel(
                "Optimal Pitch: "+(int)_optimalPitch+" Hz"+
                " -- Note "+MusicalNote.freqToNote(_optimalPitch));
        }

        public void onWizardValidate(Wizard w) throws InterruptedException
        {
            // After the dialog is shown, throwing InterruptedException is how this hook stops the
            // wizard from advancing.
            if(_optimalPitch == 0.0)
            {
                JOptionPane.showMessageDialog(
                    getWidget(),
                    "Please record some sound to determine your optimal pitch.",
                    "Can't Continue",
                    JOptionPane.ERROR_MESSAGE);
                throw(new InterruptedException());
            }
        }
        
        _Page()
        {
            super(OptimalPitchTrial.this);
            setInstructions(ResourceFinder.readText(getExercise(),
                                                    "Instructions.html"));
            setStimulus(new PitchStimulus("Dx1"));
            setSaveLoadPaths(getExercise(), "optimal pitch");
        }
    }
    
    public double getOptimalPitch()
        { return(_optimalPitch); }

    public boolean isComplete()
        { return(_optimalPitch != 0.0); }
    
    /**
     * Creates a new optimal pitch trial with a single recording page.
     */
    public OptimalPitchTrial(Exercise ex)
    {
        super(ex, null);
        _optimalPitch = 0.0;
        // The page is an inner class, so it can write _optimalPitch directly.
        add(new _Page());
    }
}
