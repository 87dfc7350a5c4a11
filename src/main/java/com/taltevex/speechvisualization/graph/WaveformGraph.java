/*
 * Draws the clip's waveform as one vertical line per pixel column, spanning the lowest to highest
 * sample that SoundGraph's painter hands in for that column. The user height is 65536 with silence
 * at 32768, and the vertical scale marks dB levels above that centre.
 */
package com.taltevex.speechvisualization.graph;

import com.taltevex.libgraph.ArbitraryGraphScale;
import com.taltevex.libgraph.GraphScale;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;

import java.awt.Graphics;

public class WaveformGraph extends SoundGraph
{
    private static final double MIN_AMP = 32768.0;
    private static final double MAX_AMP = 32768.0;

    public WaveformGraph(AudioClip src)
    {
        super(src);
        setSize(getWidth(), MAX_AMP + MIN_AMP);
    }

    protected GraphScale makeScale()
    {
        // Set up the volume log scale.
        ArbitraryGraphScale gs = new ArbitraryGraphScale() {
                public String label(double v) {
                    return "" + Math.round(AudioData.pcmToDb(v - MAX_AMP)) + " dB";
                }
            };
        // Ticks sit above the centre line by their PCM level; label() removes the MAX_AMP offset
        // before converting to dB.
        gs.addPoint(MAX_AMP + 1);
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(60));
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(65));
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(70));
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(75));
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(80));
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(85));
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(90));
        gs.addPoint(MAX_AMP + AudioData.dbToPcm(95));
        return gs;
    }

    public void paintPixelColumn(Graphics g, int x, int height, short[] samples)
    {
        // Scan for the maximum and minimum values which we'll display.
        double min = 0;
        // Both start at 0, so each column reaches the zero line even if all its samples share a
        // sign.
        double max = 0;

        // Find the max, min.
        int i = 0;
        for (i = 0; i < samples.length; ++i) {
            if (samples[i] < min)
                min = samples[i];
            if (samples[i] > max)
                max = samples[i];
        }

        // Make the values correct for the current zoom.
        min = (min / MAX_AMP) * height / 2;
        max = (max / MAX_AMP) * height / 2;

        // Translate the range from [-height/2, height/2] to
        //                          [0, height].
        min = height / 2 - min;
        // Example: with height 100, max 16384 and min −16384 scale to ±25 and map to y 25 and 75;
        // larger values sit higher on screen.
        max = height / 2 - max;

        g.drawLine(x, (int)max, x, (int)min);
    }
}
