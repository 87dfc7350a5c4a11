/*
 * Builds a pitch trace: each chunk of the clip goes through an FFT of the configured size,
 * SignalFinder picks its signals and fundamental, and the natural logs of their frequencies go
 * into a history list. Appended audio extends the history from the saved iterator, while a
 * deletion rebuilds it. Painting walks the history left to right and joins the fundamental between
 * columns on a log-frequency axis.
 */
package com.taltevex.speechvisualization.graph;

import com.taltevex.libgraph.ArbitraryGraphScale;
import com.taltevex.libgraph.GraphScale;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.AudioFreqData;
import com.taltevex.speechvisualization.audioproc.Signal;
import com.taltevex.speechvisualization.audioproc.SignalFinder;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class PitchGraph extends SoundGraph
{
    private double _minFreq;
    private double _maxFreq;
    private double _logMinFreq;
    private double _logMaxFreq;
    private int _fftSize;
    /**
     * Kept between calls so audioAppended can resume where the last scan stopped instead of
     * rescanning the clip.
     */
    private AudioClip.ChunkIterator _clipIter;
    /**
     * One _PitchEnt per chunk, in clip order; _recalculate replaces it wholesale, and paintGraph
     * reads it under this object's lock.
     */
    private LinkedList _freqHist;

    public PitchGraph(AudioClip src, double minFreq, double maxFreq)
    {
        super(src);
        _fftSize = SpeechVisualization.getOptions().getFFTSize();
        _minFreq = minFreq;
        _logMinFreq = Math.log(_minFreq);
        _maxFreq = maxFreq;
        _logMaxFreq = Math.log(_maxFreq);

        src.addListener(new AudioClip.Adapter() {
                public void audioAppended(AudioClip c, double len) {
                    while (_clipIter.hasNext())
                        _nextChunk();
                }

                public void audioDeleted(AudioClip c, AudioExtent extent) {
                    _recalculate();
                }
            });

        setSize(src.length(), _logMaxFreq - _logMinFreq);
        _recalculate();
    }

    private void _recalculate()
    {
        synchronized (this) {
            _freqHist = new LinkedList();
            _clipIter = audio().chunkIterator();
            try {
                // The loop ends only when next() on the iterator throws NoSuchElementException.
                while (true)
                    _nextChunk();
            } catch (NoSuchElementException ex) {}
        }
    }

    private void _nextChunk()
    {
        AudioData ad = (AudioData)_clipIter.next();
        AudioFreqData afd = ad.fft(_fftSize);
        Signal[] signals = SignalFinder.find(afd);
        double[] freqs = new double[signals.length];

        // Map all frequencies into log-space before adding it to the graph.
        int f0i = SignalFinder.findF0(signals);
        // f0i is an index into signals, and freqs keeps the same order, so the index stays valid
        // for the stored log values.
        for (int i = 0; i < signals.length; ++i)
            freqs[i] = Math.log(signals[i].frequency);
        // Only the list update is locked; the FFT and signal search run outside it.
        synchronized (this) {
            _PitchEnt ent = new _PitchEnt(afd.length(), f0i, freqs);
            _freqHist.add(ent);
        }
    }

    protected GraphScale makeScale()
    {
        ArbitraryGraphScale gs = new ArbitraryGraphScale() {
                public String label(double v) {
                    // Undoes the offset from _logMinFreq: with _minFreq 50, v = ln 2 gives 100 Hz.
                    return "" + Math.round(Math.exp(v + _logMinFreq)) + " Hz";
                }
            };

        // With a zero minimum frequency there is no scale.
        if (_minFreq == 0)
            return null;

        gs.setLength(_logMaxFreq - _logMinFreq);
        for (double i = _minFreq; i <= _maxFreq; i += 10)
            gs.addPoint(Math.log(i) - _logMinFreq);
        return gs;
    }

    protected void paintGraph(Graphics g)
    {
        synchronized (this) {
            Dimension2D size = bounds();
            Iterator i = _freqHist.iterator();
            double t = 0;
            int prev_x = 0;
            int prev_y[] = new int[0];
            int prev_f0i = 0;
            while (i.hasNext()) {
                _PitchEnt val = (_PitchEnt)i.next();
                int x = (int)xUserToDev(t);
                if (x > size.getWidth())
                    break;

                // Grow the previous-y history to fit this entry's signals.
                if (prev_y.length < val.signals.length) {
                    int[] npy = new int[val.signals.length];
                    Arrays.fill(npy, 0);
                    System.arraycopy(prev_y, 0, npy, 0, prev_y.length);
                    prev_y = npy;
                }

                // Draw the f0 line from the previous column to this one.
                for (int n = val.f0i;
                     n >= 0 && n < val.signals.length;
                     n += 2 * val.signals.length) {
                    // The loop body runs at most once, with n == f0i, because the step of 2 ×
                    // length leaves the range. So prev_n equals prev_f0i, which stays 0, and slot
                    // 0 carries the fundamental's height between columns.
                    int prev_n = n - val.f0i + prev_f0i;
                    // This is the fraction of the log span times the height: for 50–500 Hz, height
                    // 200 and a 158 Hz signal, ln(3.16)/ln 10 ≈ 0.4997, so y = 99.
                    int y = (int)((val.signals[n] - _logMinFreq) /
                                 (_logMaxFreq - _logMinFreq) * size.getHeight());
                    if (prev_n < 0)
                        break;
                    // No segment is drawn when prev_y or y is not positive, as in the first column
                    // or for a signal at or below _minFreq.
                    if (prev_y[prev_n] > 0 && y > 0) {
                        g.drawLine(prev_x, (int)size.getHeight() -
                                   prev_y[prev_n],
                                   x, (int)size.getHeight() - y);
                        // A second line one pixel lower thickens the fundamental's trace.
                        if (n == val.f0i)
                            g.drawLine(prev_x, (int)size.getHeight() -
                                       prev_y[prev_n] + 1,
                                       x, (int)size.getHeight() - y + 1);
                    }
                    // The height is stored even when nothing was drawn, so the next column joins
                    // to this point.
                    prev_y[prev_n] = y;
                }

                prev_x = x;
                t += val.length;
            }
        }
    }

    // A pitch history entry contains all information required to paint
    // a column in the PitchGraph.
    private class _PitchEnt {
        double length;          // The amount of time this thing encompasses.
        /**
         * Index of the fundamental in signals, as returned by SignalFinder.findF0.
         */
        int f0i;
        double[] signals;

        _PitchEnt(double l, int f, double[] s) {
            length = l;
            f0i = f;
            signals = s;
        }
    }
}
