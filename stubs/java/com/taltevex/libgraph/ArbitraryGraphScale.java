/* Stand-in for the graph library (com.taltevex.libgraph): a scale with ticks at given values. */
package com.taltevex.libgraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ticks at the values added; each is a label candidate (labelled ticks long, the rest medium). */
public class ArbitraryGraphScale extends ColoredGraphScale
{
    private final List _points = new ArrayList();

    public synchronized void addPoint(double v)
    {
        _points.add(new Double(v));
        ticksChanged();
    }

    synchronized void candidates(double len, double ppu, List out)
    {
        List l = new ArrayList(_points);
        Collections.sort(l);
        for (int i = 0; i < l.size(); ++i) {
            double v = ((Double)l.get(i)).doubleValue();
            out.add(new Tick(v, v * ppu, 2));
        }
    }

    public List ticks(double ppu, double extent, java.awt.FontMetrics fm, boolean vertical)
    {
        List l = super.ticks(ppu, extent, fm, vertical);
        for (int i = 0; i < l.size(); ++i) {
            Tick t = (Tick)l.get(i);
            if (t.label == null)
                t.size = 1;
        }
        return l;
    }
}
