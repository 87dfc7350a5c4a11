/* Stand-in for the graph library (com.taltevex.libgraph): a scale with evenly spaced ticks. */
package com.taltevex.libgraph;

import java.util.List;
import java.util.TreeMap;

/**
 * Ticks at the multiples of the major (long, labelled, gridlines), mid (medium) and minor (short) increments;
 * an increment of 0 (the default) has no ticks. Mid and minor ticks closer than 2 px are left out;
 * major ticks closer than that are thinned to a multiple of the increment.
 */
public class LinearGraphScale extends ColoredGraphScale
{
    private volatile double _major, _mid, _minor;

    public void setMajorIncrement(double d) { _major = d; ticksChanged(); }
    public void setMidIncrement(double d) { _mid = d; ticksChanged(); }
    public void setMinorIncrement(double d) { _minor = d; ticksChanged(); }

    void candidates(double len, double ppu, List out)
    {
        double[] inc = { _minor, _mid, _major };
        TreeMap m = new TreeMap();
        for (int k = 0; k < 3; ++k) {
            double step = inc[k];
            if (!(step > 0))
                continue;
            if (step * ppu < MIN_TICK_GAP - 1e-6) {
                if (k < 2)
                    continue;
                step *= Math.ceil(MIN_TICK_GAP / (step * ppu));
            }
            for (long i = 0; i * step <= len * (1 + 1e-9) + 1e-9; ++i) {
                double v = i * step;
                m.put(new Long(Math.round(v * 1e6)), new Tick(v, v * ppu, k));
            }
        }
        out.addAll(m.values());
    }
}
