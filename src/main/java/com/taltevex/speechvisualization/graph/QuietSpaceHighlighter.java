package com.taltevex.speechvisualization.graph;

import com.taltevex.libgraph.GraphScale;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

/**
 * A QuietSpaceHighlighter is a passive Graph item that automatically draws
 * "space" above the regions in a clip to show areas of sufficiently low volume.
 */
public class QuietSpaceHighlighter extends SoundGraph
{
    /**
     * Compared with the absolute value of each sample. The bar's half-height is this fraction of
     * Short.MAX_VALUE times the height, so 3276 with a height of 200 gives 19 px.
     */
    private short _vol_threshold;
    /**
     * A positive value draws quiet stretches at least this long, a negative value draws those no
     * longer than its magnitude, and 0 draws all of them.
     */
    private double _time_threshold;

    public QuietSpaceHighlighter(AudioClip src, short vol_threshold,
                                 double time_threshold)
    {
        super(src);
        _vol_threshold = vol_threshold;
        _time_threshold = time_threshold;
    }

    protected GraphScale makeScale()
    {
        return null;
    }

    public void paintGraph(Graphics g)
    {
        synchronized (this) {
            // Scan the samples of the painted region for quiet stretches.
            Dimension2D size = bounds();
            Rectangle bounds = g.getClipBounds();
            int height = (int)size.getHeight();
            int line_height =
                (int)((double)_vol_threshold / Short.MAX_VALUE * height);
            double secPerPixel = 1 / widthUserToDev(1);
            int sampsPerPixel = (int)(secPerPixel * 
                                        audio().getSamplesPerSecond());

            AudioClip.SampleIterator iter =
                audio().sampleIterator
                (new AudioExtent(xDevToUser(bounds.x),
                                              widthDevToUser(bounds.width)));
            // sampCount is measured in device pixels times sampsPerPixel, so sampCount /
            // sampsPerPixel is the x of a sample. With 80 samples per pixel and bounds.x = 10, it
            // starts at 800.
            int sampCount = bounds.x * sampsPerPixel;
            while (iter.hasNext()) {
                // Taken before reading, so startQuiet points at the first quiet sample.
                int startQuiet = sampCount;
                short samp = iter.next();
                ++sampCount;

                // What time range are we looking at?
                if (sampCount > (bounds.x + bounds.width) * sampsPerPixel)
                    break;              // Not visible.

                // Find the transition into the quiet part...
                if (Math.abs(samp) >= _vol_threshold)
                    continue;
                // and now the transition out of the quiet part.
                while (iter.hasNext() && Math.abs(samp) < _vol_threshold) {
                    samp = iter.next();
                    ++sampCount;
                }

                // Less than a pixel's worth isn't interesting.
                if (sampCount - startQuiet < sampsPerPixel ||
                    sampCount < bounds.x * sampsPerPixel)
                    continue;           // Ignore.

                // Ok, now... is this thing quiet enough for the specified
                // time period?
                double quietLength =
                    (double)(sampCount - startQuiet) /
                    audio().getSamplesPerSecond();
                if ((_time_threshold > 0 && quietLength < _time_threshold) ||
                    (_time_threshold < 0 && quietLength > -_time_threshold))
                    continue;           // Ignore.
                // The bar is centred vertically, and its x values come from sample counts divided
                // by sampsPerPixel.
                g.fillRect(startQuiet / sampsPerPixel,
                           height / 2 - line_height,
                           (sampCount/sampsPerPixel) - (startQuiet/sampsPerPixel),
                           line_height * 2);
            }
        }
    }
}
