package com.taltevex.speechvisualization.graph;

import static org.junit.Assert.*;

import com.taltevex.libgraph.Graph;
import com.taltevex.libgraph.GraphScale;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exercises.pitch.Phonetogram;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ScalesTest {
    private static final FontMetrics FM = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
        .getFontMetrics(new Font("SansSerif", Font.PLAIN, 10));

    /** The time, pitch, volume and phonetogram scales at small and large sizes: labels apart, none below 0. */
    @Test
    public void labelsDoNotOverlapAndNoneIsBelowZero() {
        for (double pps : new double[] { 5, 40, 400 })
            check(new TimeScale(), pps, 10, false);
        Phonetogram p = new Phonetogram();
        Graph[] vertical = { new PitchGraph(new AudioClip(), 40.0, 10000.0), new WaveformGraph(new AudioClip()), p };
        for (Graph g : vertical)
            for (int px : new int[] { 80, 400 })
                check(g.getVerticalScale(), px / g.getHeight(), g.getHeight(), true);
        check(p.getHorizontalScale(), 400 / p.getWidth(), p.getWidth(), false);
    }

    private static void check(GraphScale s, double ppu, double extent, boolean vertical) {
        List ticks = s.ticks(ppu, extent, FM, vertical);
        GraphScale.Tick prev = null;
        HashSet texts = new HashSet();
        for (Object o : ticks) {
            GraphScale.Tick t = (GraphScale.Tick) o;
            assertTrue(t + " below 0", t.value >= 0);
            if (t.label == null) continue;
            assertFalse(t.label, t.label.startsWith("-"));
            assertTrue("label repeated: " + t.label, texts.add(t.label));
            if (prev != null)
                assertTrue(prev + " overlaps " + t, t.pos - prev.pos >= (size(prev, vertical) + size(t, vertical)) / 2);
            prev = t;
        }
        assertTrue("too few labels: " + ticks, texts.size() >= 2);
    }

    private static double size(GraphScale.Tick t, boolean vertical) {
        return vertical ? FM.getAscent() : FM.stringWidth(t.label);
    }
}
