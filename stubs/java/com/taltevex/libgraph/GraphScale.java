/* Stand-in for the graph library (com.taltevex.libgraph): a scale of ticks and labels along one axis. */
package com.taltevex.libgraph;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * Ticks over [0, length] (length unset: the graph's extent on that axis); only values in that range are
 * used, so label is never called with a value below 0. A label overlapping the previous one is dropped.
 * On a vertical axis [0, length] spans the plot's height; on a horizontal one the graph's x mapping applies.
 */
public abstract class GraphScale
{
    /** Smallest distance between drawn ticks, and between labels (device pixels). */
    static final double MIN_TICK_GAP = 2, MIN_LABEL_GAP = 4;

    /** One laid-out tick: value, device offset from the axis origin, size 0 short, 1 medium, 2 long; label or null. */
    public static class Tick
    {
        public double value, pos;
        public int size;
        public String label;

        Tick(double v, double p, int s) { value = v; pos = p; size = s; }

        public String toString() { return value + "@" + pos + "/" + size + (label == null ? "" : " " + label); }
    }

    private volatile double _length = -1;
    /** The range labelWidth last measured (NaN: none, or the ticks changed since) and the width it found. */
    private volatile double _measuredLength = Double.NaN;
    private volatile int _measuredWidth;

    public String label(double v)
    {
        if (v == Math.rint(v))
            return Long.toString((long)v);
        return Double.toString(Math.round(v * 1000) / 1000.0);
    }

    public void setLength(double len) { _length = len; }

    /** The scale's range: its length if set, else the graph's extent. */
    double length(double extent) { return _length >= 0 ? _length : extent; }

    /** Whether a tick at v lies in [0, len] (allowing for rounding). */
    static boolean inRange(double v, double len) { return v >= 0 && v <= len * (1 + 1e-9) + 1e-9; }

    /** Called by subclasses when their tick candidates change: labelWidth measures anew. */
    void ticksChanged() { _measuredLength = Double.NaN; }

    /** Adds this scale's tick candidates in [0, len] in increasing order: Tick with size, label wanted if size 2. */
    abstract void candidates(double len, double ppu, List out);

    /**
     * The widest label the scale can draw over [0, length] (extent if no length was set), measured with fm
     * (always GraphPainter's scale metrics); kept until the range or the ticks change.
     */
    synchronized int labelWidth(double extent, FontMetrics fm)
    {
        double len = length(extent);
        if (len == _measuredLength)
            return _measuredWidth;
        List c = new ArrayList();
        int w = 0;
        if (len >= 0)
            candidates(len, 1e6, c);
        for (int i = 0; i < c.size(); ++i) {
            Tick t = (Tick)c.get(i);
            String s = t.size < 2 || !inRange(t.value, len) ? null : label(t.value);
            if (s != null)
                w = Math.max(w, fm.stringWidth(s));
        }
        _measuredWidth = w;
        _measuredLength = len;
        return w;
    }

    /**
     * Lays the scale out: ticks at ppu device pixels per unit over [0, length] (extent if no length was set),
     * no two drawn ticks closer than 2 px, labels measured with fm along the axis (vertical: by height)
     * and dropped where they would overlap the previous label. Returns a List of Tick in increasing order.
     */
    public List ticks(double ppu, double extent, FontMetrics fm, boolean vertical)
    {
        double len = length(extent);
        List c = new ArrayList(), out = new ArrayList();
        if (!(ppu > 0) || Double.isInfinite(ppu) || !(len >= 0))
            return out;
        candidates(len, ppu, c);
        double lastTick = Double.NEGATIVE_INFINITY, lastEnd = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < c.size(); ++i) {
            Tick t = (Tick)c.get(i);
            if (!inRange(t.value, len) || t.pos - lastTick < MIN_TICK_GAP - 1e-6)
                continue;
            lastTick = t.pos;
            out.add(t);
            if (t.size < 2)
                continue;
            String s = label(t.value);
            double half = s == null ? 0 : (vertical ? fm.getAscent() : fm.stringWidth(s)) / 2.0;
            if (s != null && t.pos - half >= lastEnd + MIN_LABEL_GAP) {
                t.label = s;
                lastEnd = t.pos + half;
            }
        }
        return out;
    }
}
