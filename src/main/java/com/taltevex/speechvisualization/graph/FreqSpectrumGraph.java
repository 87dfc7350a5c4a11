package com.taltevex.speechvisualization.graph;

import com.taltevex.libgraph.ArbitraryGraphScale;
import com.taltevex.libgraph.GraphScale;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioproc.AudioFreqData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws each audio chunk as one column of horizontal lines, one line per pixel row. Rows run from
 * _minFreq at the bottom to _maxFreq at the top on a log axis, and each line is shaded by the
 * loudest FFT amplitude in that row.
 */
public class FreqSpectrumGraph extends SoundGraph
{
    private AudioClip _src;
    private double _minFreq;
    private double _maxFreq;
    private double _logMinFreq;
    private double _logMaxFreq;
    private int _fftSize;
    private int[] _bucketMin;
    private int[] _bucketMax;
    /**
     * This works out to 16, because the fourth root of 65536 is 16. An amplitude of 65536 maps to
     * 1, and an amplitude of 256 maps to 4 / 16 = 0.25.
     */
    private static final double _rangeMax = Math.sqrt(Math.sqrt(65536));

    public FreqSpectrumGraph(AudioClip src, double minFreq, double maxFreq)
    {
        super(src);
        _src = src;
        _minFreq = minFreq;
        _maxFreq = maxFreq;
        // Both logs are finite only for positive frequencies, since Math.log(0) is negative
        // infinity.
        _logMinFreq = Math.log(_minFreq);
        _logMaxFreq = Math.log(_maxFreq);
        _fftSize = SpeechVisualization.getOptions().getFFTSize();

        // Empty tables never match a positive height, so the first paint always builds the
        // buckets.
        _bucketMin = new int[0];
        _bucketMax = new int[0];
    }

    protected GraphScale makeScale()
    {
        // The freqency window we're interested in spans from _minFreq to
        // _maxFreq.
        // We'll focus on the interesting frequencies by using a log scale.
        // To account for the fact that the higher frequencies are more crowded
        // on a log axis, we separate them by at least 10hz.
        ArbitraryGraphScale gs = new ArbitraryGraphScale() {
                public String label(double v) {
                    // Use exp to get back to linear.
                    return "" + (int)Math.exp(v + _logMinFreq) + " Hz";
                }
            };
        // The axis is measured in natural-log units, with _minFreq at 0. With 100 Hz to 1000 Hz
        // the length is ln 10, about 2.30, and the 200 Hz tick sits at ln 2, about 0.69.
        gs.setLength(_logMaxFreq - _logMinFreq);
        for (double i = _minFreq; i <= _maxFreq; i += 10)
            gs.addPoint(Math.log(i) - _logMinFreq);

        return gs;
    }

    protected void paintGraph(Graphics g)
    {
        synchronized (this) {
            // What specific region are we being asked to paint?
            Rectangle bounds = g.getClipBounds();

            // Start by jumping forward to the start of the region.
            AudioClip.ChunkIterator i = _src.chunkIterator();
            double curpos = 0;

            // From the horizontal bounds, compute the start and finish
            // time we're being asked to paint.
            double startPos = xDevToUser(bounds.x);
            double finishPos = xDevToUser(bounds.x + bounds.width);

            // Zoom ahead to the start of the chunk we're trying to display.
            if (i.hasNext() == false)
                return; // Nothing to paint.
            AudioData chunk = (AudioData)i.next();
            // This stops at the first chunk whose end reaches startPos, or at the last chunk.
            // curpos then holds that chunk's start time.
            while (i.hasNext() && curpos < startPos - chunk.length()) {
                curpos += chunk.length();
                chunk = (AudioData)i.next();
            }

            // When we've detected that the bounds have changed (as can be
            // guaranteed by this call) recalculate the bucket counter.
            if (_bucketMin.length != (int)bounds().getHeight())
                _redoBucketCounts(chunk.fft(_fftSize));

            // Now we've got our AudioData, draw it!
            while (curpos <= finishPos) {
                // A chunk is drawn whole even when it runs past finishPos.
                _drawChunk(g, chunk, (int)xUserToDev(curpos),
                           (int)xUserToDev(curpos + chunk.length()));

                if (i.hasNext() == false)
                    break;
                curpos += chunk.length();
                chunk = (AudioData)i.next();
            }
        }
    }

    private void _redoBucketCounts(AudioFreqData freqs)
    {
        int height = (int)bounds().getHeight();

        // If the _minFreq and _maxFreq values are too far apart, on can end
        // up with several indicies that map to a single pixel.  To get around
        // this, we'll space them out exponentially.
        double lo = freqs.freqToIndex(_minFreq);
        // lo must be positive for the division and the log. With lo = 4, a top index of 256 and a
        // height of 100, esize is ln 64, about 4.16, so each row covers about 0.042 of log space.
        double esize = Math.log(freqs.freqToIndex(_maxFreq) / lo);
        double logPerBucket = esize / height;

        _bucketMin = new int[height];
        _bucketMax = new int[height];
        for (int i = 0; i < height; ++i) {
            // Bucket i ends where bucket i+1 starts, so neighbouring rows share one boundary
            // index. The top row's upper bound is the index of _maxFreq.
            _bucketMin[i] = (int)Math.round(lo * Math.pow(Math.E, logPerBucket * i));
            _bucketMax[i] =
                (int)Math.round(lo * Math.pow(Math.E, logPerBucket * (i + 1)));
        }
    }

    private void _drawChunk(Graphics g, AudioData chunk,
                            int startX, int finishX)
    {
        AudioFreqData freqs = chunk.fft(_fftSize);
        float[] buckets = freqs.getAmplitudes();
        Color c = g.getColor();
        float[] color = c.getRGBColorComponents(null);

        int height = (int)bounds().getHeight();
        for (int y = 0; y < height; ++y) {
            // Pick the max of the bucket.
            double max = 0;
            // Both ends are inclusive, so _bucketMax[y] must be a valid index into the amplitude
            // array.
            for (int b = _bucketMin[y]; b <= _bucketMax[y]; ++b)
                if (buckets[b] > max)
                    max = buckets[b];

            // A value of 0 gives white and 1 gives the current colour. Above 1 the Color
            // constructor throws IllegalArgumentException, the catch below prints the numbers, and
            // that row is left undrawn.
            float value = (float)(Math.sqrt(Math.sqrt(max)) / _rangeMax);
            try {
                g.setColor
                    (new Color(1 - (1 - color[0]) * value,
                               1 - (1 - color[1]) * value,
                               1 - (1 - color[2]) * value));
                // The row is flipped so that row 0, the lowest frequency, is at the bottom.
                g.drawLine(startX, height - y, finishX, height - y);
            } catch (IllegalArgumentException ex) {
                System.out.println("" + max + " " + value);
            }
        }
        // Restores the caller's colour, which the loop has changed.
        g.setColor(c);
    }
}
