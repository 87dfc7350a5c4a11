package com.taltevex.speechvisualization.graph;

import com.taltevex.libgraph.ColoredGraph;
import com.taltevex.libgraph.GraphLegend;
import com.taltevex.libgraph.GraphScale;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioio.AudioProducer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.util.NoSuchElementException;

/**
 * Ties a graph to an AudioClip and keeps the graph's width equal to the clip length in seconds.
 * The default paint hands each pixel column's samples to paintPixelColumn.
 */
public abstract class SoundGraph extends ColoredGraph
{
    private AudioClip _src;

    public SoundGraph(AudioClip src)
    {
        _src = src;
        _src.addListener(new AudioClip.Listener() {
                public void startedRecording(AudioClip clip, AudioProducer src)
                {
                    // Don't much care at this point.
                }

                public void finishedRecording(AudioClip clip)
                {
                    // Don't much care at this point.
                }

                public void audioAppended(AudioClip clip, double length)
                {
                    setSize(length, getHeight());
                }

                public void audioDeleted(AudioClip clip, AudioExtent extent)
                {
                    // After a deletion the width is reset from the clip's full length and the
                    // whole graph is repainted.
                    setSize(_src.length(), getHeight());
                    fireRepaint();
                }
            });

        // The height starts at 1, and subclasses call setSize again for their own vertical range.
        setSize(_src.length(), 1);
    }

    public final AudioClip audio()
    {
        return _src;
    }

    public double length()
    {
        return _src.length();
    }

    /**
     * Used as the vertical scale. Subclasses here return null when they need none.
     */
    protected abstract GraphScale makeScale();

    protected GraphScale makeHorizontalScale()
    {
        return new TimeScale();
    }

    protected GraphScale makeVerticalScale()
    {
        return makeScale();
    }

    protected GraphLegend makeLegend()
    {
        return null;            // No legend currently used.
    }

    protected void paintGraph(Graphics g)
    {
        synchronized (this) {
            Dimension2D size = bounds();
            Rectangle bounds = g.getClipBounds();
            int height = (int)size.getHeight();
    
            // Get the AudioClip object's samples per second, convert to
            // samples per pixel.
            int sampsPerPixel =
                (int)(_src.getSamplesPerSecond() / widthUserToDev(1));
            int x;
            short[] samps = new short[sampsPerPixel];

            // There are two optimization cases in this method.
            // 1.  If the audio source provides MANY samples per pixel, then
            //     we can batch reads, and minimize the call overhead of
            //     paintPixelColumn.
            // 2.  If the audio source provide FEWER samples per pixel, then
            //     we can batch the column painting operation. (So we
            //     render many columns that all look the same, rather than
            //     many columns that show a small portion of one sample.)

            // Find the time range that we're looking for.
            AudioExtent range =
                new AudioExtent(xDevToUser(bounds.x), widthDevToUser(bounds.width));
            AudioClip.SampleIterator iter = _src.sampleIterator(range);

            // A more efficient iteration when we have several
            // samples per pixel...
            if (sampsPerPixel != 0) {
                x = 0;
                for (x = bounds.x; x < bounds.x + bounds.width; ++x) {
                    // A short read is padded with zeros so the column never sees leftover samples
                    // from the previous column. A read of 0 ends painting.
                    int s = iter.readNextN(samps, 0, sampsPerPixel);
                    if (s == 0)
                        break;
                    for (; s < sampsPerPixel; ++s)
                        samps[s] = 0;
                    paintPixelColumn(g, x, height, samps);
                }
            } else {
                // An efficient iteration when we have several pixels
                // per sample...
                x = 0;
                int w = 0;
                // Number of pixels covered by one sample.
                int pixelsPerSamp =
                    (int)(widthUserToDev(1) / _src.getSamplesPerSecond());
                samps = new short[1];
                try {
                    for (x = bounds.x; x < bounds.x + bounds.width; x = w) {
                        samps[0] = iter.next();
                        // Apply the same value to multiple paints.
                        for (w = x; w < x + pixelsPerSamp; ++w)
                            paintPixelColumn(g, w, height, samps);
                    }
                } catch (NoSuchElementException ex) {
                }
            }
        }
    }

    /**
     * Draws nothing by default. Subclasses override it to draw one column.
     */
    public void paintPixelColumn(Graphics g, int x, int height, short[] samples)
    {
    }
}
