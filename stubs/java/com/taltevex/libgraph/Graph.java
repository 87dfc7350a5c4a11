/* Stand-in for the graph library (com.taltevex.libgraph): a drawable with a user-space extent mapped onto a device plot area. */
package com.taltevex.libgraph;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A graph: user extent [0, width] x [0, height]; x maps to device pixels at the host's pixels per unit
 * (x = 0 at the plot's left edge), y spans the plot's full height. Scales are made lazily, once.
 */
public abstract class Graph
{
    /** Height of one horizontal scale's slot, padding (device pixels). */
    static final int SCALE_HEIGHT = 26, PAD = 8;

    /** What a component showing a graph is told (from any thread). */
    public interface Host
    {
        /** The graph's extent or scales changed. */
        void graphResized(Graph g);
        /** The x range of r (user units; null = everything) must be redrawn at full height. */
        void graphChanged(Graph g, Rectangle2D r);
    }

    private volatile double _width, _height, _ppu = 1;
    private volatile Dimension2D _bounds = new Dimension(0, 0);
    private final List _hosts = new CopyOnWriteArrayList();
    private final Object _scaleLock = new Object();
    private boolean _hMade, _vMade, _legendMade;
    private GraphScale _hScale, _vScale;
    private GraphLegend _legend;

    public void setSize(double w, double h)
    {
        _width = w;
        _height = h;
        for (Iterator i = _hosts.iterator(); i.hasNext(); )
            ((Host)i.next()).graphResized(this);
    }

    public double getWidth() { return _width; }
    public double getHeight() { return _height; }
    public double getYOrigin() { return 0; }

    /** The plot area's device size, as set by the host before painting. */
    public Dimension2D bounds() { return _bounds; }

    public double xUserToDev(double x) { return x * _ppu; }
    public double xDevToUser(double x) { return x / _ppu; }
    public double widthUserToDev(double w) { return w * _ppu; }
    public double widthDevToUser(double w) { return w / _ppu; }

    /** x in the host component's coordinates (scale margins included) at the host's current pixels per unit. */
    public double xUserToDev(Dimension2D hostSize, double x) { return margins().left + xUserToDev(x); }
    public double xDevToUser(Dimension2D hostSize, double x) { return xDevToUser(x - margins().left); }

    public void fireRepaint() { fireRepaint(null); }

    public void fireRepaint(Rectangle2D userRect)
    {
        for (Iterator i = _hosts.iterator(); i.hasNext(); )
            ((Host)i.next()).graphChanged(this, userRect);
    }

    public void addHost(Host h) { _hosts.add(h); }
    public void removeHost(Host h) { _hosts.remove(h); }

    public GraphScale getHorizontalScale()
    {
        synchronized (_scaleLock) {
            if (!_hMade) { _hMade = true; _hScale = makeHorizontalScale(); }
            return _hScale;
        }
    }

    public GraphScale getVerticalScale()
    {
        synchronized (_scaleLock) {
            if (!_vMade) { _vMade = true; _vScale = makeVerticalScale(); }
            return _vScale;
        }
    }

    GraphLegend legend()
    {
        synchronized (_scaleLock) {
            if (!_legendMade) { _legendMade = true; _legend = makeLegend(); }
            return _legend;
        }
    }

    protected GraphScale makeHorizontalScale() { return null; }
    protected GraphScale makeVerticalScale() { return null; }
    protected GraphLegend makeLegend() { return null; }

    /** Draws the graph; g's clip is the region to draw, in plot-local coordinates. */
    protected abstract void paintGraph(Graphics g);

    /** The scales shown on an axis: pairs {GraphScale, owning Graph}. */
    List scales(boolean vertical)
    {
        List l = new ArrayList();
        GraphScale s = vertical ? getVerticalScale() : getHorizontalScale();
        if (s != null)
            l.add(new Object[] { s, this });
        return l;
    }

    /** Device width of a vertical scale's slot {GraphScale, owning Graph}: its widest label, tick and gaps. */
    static int scaleWidth(Object[] sc)
    {
        return ((GraphScale)sc[0]).labelWidth(((Graph)sc[1]).getHeight(), GraphPainter.SCALE_METRICS) + 10 + PAD;
    }

    /** Device space around the plot: scales at the left and bottom, padding above and right. */
    public Insets margins()
    {
        List vs = scales(true);
        int left = 0;
        for (int i = 0; i < vs.size(); ++i)
            left += scaleWidth((Object[])vs.get(i));
        return new Insets(PAD, Math.max(PAD, left),
                          PAD + scales(false).size() * SCALE_HEIGHT, PAD);
    }

    /** Sets the mapping: pixels per unit on x and the plot's device size. */
    void map(double ppu, double w, double h)
    {
        _ppu = ppu;
        _bounds = new Dimension((int)w, (int)h);
    }

    double pixelsPerUnit() { return _ppu; }

    void prepare(Graphics g) { g.setColor(java.awt.Color.black); }

    /** Paints with the guards paintGraph relies on: a non-empty clip inside the extent, a finite positive scale. */
    void draw(Graphics g)
    {
        double ppu = _ppu, w = getWidth() * ppu;
        Rectangle c = g.getClipBounds();
        if (c == null || !(ppu > 0) || Double.isInfinite(ppu) || !(w >= 1))
            return;
        Graphics cg = g.create();
        try {
            cg.clipRect(0, c.y, (int)Math.ceil(w), c.height);
            Rectangle cc = cg.getClipBounds();
            if (cc == null || cc.isEmpty())
                return;
            prepare(cg);
            paintGraph(cg);
        } finally {
            cg.dispose();
        }
    }
}
