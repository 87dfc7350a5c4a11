/*
 * Paints SoundGraphWidget into a BufferedImage on the event thread and checks its pixels. A
 * waveform column must span the tone's sample range, and the pitch line must sit where a log axis
 * from 40 to 10000 Hz places 220 Hz. A quiet-space highlight painted from mid-graph must cover the
 * silence only, and Highlighter extents must follow deletions from the clip. Positions are
 * computed from the graph's margins and timeToPixels rather than fixed pixel numbers.
 */
package com.taltevex.speechvisualization.uilib;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.graph.Highlighter;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.graph.QuietSpaceHighlighter;
import com.taltevex.speechvisualization.graph.WaveformGraph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SoundGraphWidgetTest {
    /** The Waveform/Pitch Graph of a tone: the waveform spans the tone's amplitude, the pitch line sits at its pitch. */
    @Test
    public void waveformAndPitchLineAreWhereTheMappingPutsThem() throws Exception {
        final short[] s = tone(1.0, 220, 8000);
        final AudioClip clip = new AudioClip(wav("graph", s));
        final Color pitchColor = Color.GREEN.darker();
        final BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        final SoundGraphWidget w = onEdt(() -> {
            // The argument is pixels per second: 100 gives 441 samples a pixel at 44100 samples a
            // second, so each column holds whole swings of the wave.
            SoundGraphWidget sg = new SoundGraphWidget(100.0);  // 441 samples, two periods, a pixel
            sg.add(new WaveformGraph(clip), Color.BLUE);          // as the Tools menu's graph window
            sg.add(new PitchGraph(clip, 40.0, 10000.0), pitchColor);
            sg.setSize(img.getWidth(), img.getHeight());
            Graphics g = img.getGraphics();
            g.setClip(0, 0, img.getWidth(), img.getHeight());
            sg.paint(g);
            g.dispose();
            return sg;
        });
        Insets m = w.getGraph().margins();
        int h = img.getHeight() - m.top - m.bottom;
        // x is the column at 0.5 s, in the middle of the tone.
        int x = (int) w.timeToPixels(0.5);
        short hi = 0, lo = 0;
        for (short v : s) { hi = (short) Math.max(hi, v); lo = (short) Math.min(lo, v); }
        // Amplitude maps linearly about the plot's middle: y = m.top + h/2 - v/32768·h/2. For h =
        // 200 and a peak of 8000 that is 100 - 24.4, cut to 75 rows below m.top.
        int top = m.top + (int) (h / 2 - hi / 32768.0 * h / 2), bottom = m.top + (int) (h / 2 - lo / 32768.0 * h / 2);
        // Every row strictly between the two extremes must be blue. The end rows are left out for
        // rounding, and the two checks below allow 3 rows of slack outside them.
        for (int y = top + 1; y < bottom; y++)
            assertEquals("waveform at row " + y, Color.BLUE.getRGB(), img.getRGB(x, y));
        assertNotEquals(Color.BLUE.getRGB(), img.getRGB(x, top - 3));
        assertNotEquals(Color.BLUE.getRGB(), img.getRGB(x, bottom + 3));

        // On the log axis, ln(220/40)/ln(10000/40) = 1.705/5.521 ≈ 0.309, so the line is expected
        // 0.309·h above the plot's bottom edge.
        int py = m.top + h - (int) ((Math.log(220) - Math.log(40)) / (Math.log(10000) - Math.log(40)) * h);
        int found = 0;
        // Every pitch-coloured pixel in the column must lie within 2 rows of py, and at least two
        // such pixels must appear.
        for (int y = 0; y < img.getHeight(); y++)
            if (img.getRGB(x, y) == pitchColor.getRGB()) {
                assertTrue("pitch line at row " + y + ", expected " + py, Math.abs(y - py) <= 2);
                found++;
            }
        assertTrue("no pitch line", found >= 2);
    }

    /** A repaint from mid-graph highlights the silence between two loud tones, and nothing of the tones. */
    @Test
    public void quietSpaceHighlightCoversTheSilenceOnly() throws Exception {
        // 0.5 s of tone, 22050 samples (0.5 s) of silence, then 0.5 s of tone again.
        final AudioClip clip = new AudioClip(wav("quiet", concat(tone(0.5, 100, 8000), new short[22050], tone(0.5, 100, 8000))));
        final BufferedImage img = new BufferedImage(1600, 100, BufferedImage.TYPE_INT_RGB);
        final SoundGraphWidget w = onEdt(() -> {
            SoundGraphWidget sg = new SoundGraphWidget(1000.0);  // 44 samples a pixel; the silence is x 500 to 1000
            sg.add(new QuietSpaceHighlighter(clip, (short) 1000, 0.004), Color.RED);  // quiet for 4 ms or more
            sg.setSize(img.getWidth(), img.getHeight());
            Graphics g = img.getGraphics();
            // The clip spans plot x 600 to 1100 and starts inside the silence. The highlight at
            // 800 must therefore be drawn even though the quiet stretch began left of the painted
            // area.
            g.setClip(sg.getGraph().margins().left + 600, 0, 500, img.getHeight());
            sg.paint(g);
            g.dispose();
            return sg;
        });
        Insets m = w.getGraph().margins();
        // y is the middle row of the plot.
        int y = m.top + (img.getHeight() - m.top - m.bottom) / 2;
        assertEquals(Color.RED.getRGB(), img.getRGB(m.left + 800, y));
        // x 1010 to 1089 is the second tone inside the painted clip; starting 10 pixels past the
        // 1000 boundary leaves room for the edge.
        for (int x = 1010; x < 1090; x++)
            assertNotEquals("tone at x " + x, Color.RED.getRGB(), img.getRGB(m.left + x, y));
    }

    /** Deleting audio from a highlight's start into it shortens the highlight by what was deleted. */
    @Test
    public void deletingFromAHighlightsStartShortensIt() throws Exception {
        AudioClip clip = new AudioClip(wav("marked", tone(2.0, 200, 9000)));
        Highlighter h = new Highlighter(clip);
        // The extent is given as start and length: 0.5 to 1.5 s.
        h.addExtent(new AudioExtent(0.5, 1.0));
        // Deleting 0.5 to 0.8 s takes 0.3 s from the extent's start, so it still starts at 0.5 and
        // shrinks from 1.0 to 0.7 s.
        clip.deleteAudio(new AudioExtent(0.5, 0.3));
        AudioExtent e = (AudioExtent) h.getExtents().get(0);
        assertEquals(0.5, e.getStart(), 1e-9);
        assertEquals(0.7, e.getLength(), 1e-9);
    }
}
