/* Stand-in for the graph library (com.taltevex.libgraph): an overlay of graphs. */
package com.taltevex.libgraph;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Child graphs drawn over one another in the order added. The width is the largest child's; children share
 * the stack's pixels per unit on x, and each maps its own y range onto the plot's full height.
 * Scale policy per axis: 0 none, 1 the stack's own scale, 2 each child's scale side by side (none skipped).
 */
public class GraphStack extends Graph
{
    private final List _graphs = new ArrayList();
    private volatile int _hPolicy = 1, _vPolicy = 1;
    private final Host _childHost = new Host() {
            public void graphResized(Graph g) { _resize(); }
            public void graphChanged(Graph g, Rectangle2D r) { fireRepaint(r); }
        };

    public GraphStack()
    {
        setSize(0, 1);
    }

    public void add(Graph g)
    {
        synchronized (_graphs) {
            _graphs.add(g);
        }
        g.addHost(_childHost);
        _resize();
    }

    public List getGraphs()
    {
        synchronized (_graphs) {
            return Collections.unmodifiableList(new ArrayList(_graphs));
        }
    }

    public void removeAll()
    {
        List l = getGraphs();
        synchronized (_graphs) {
            _graphs.clear();
        }
        for (int i = 0; i < l.size(); ++i)
            ((Graph)l.get(i)).removeHost(_childHost);
        _resize();
    }

    public void setHorizontalScalePolicy(int p) { _hPolicy = p; _resize(); }
    public void setVerticalScalePolicy(int p) { _vPolicy = p; _resize(); }

    private void _resize()
    {
        List l = getGraphs();
        double w = 0;
        for (int i = 0; i < l.size(); ++i)
            w = Math.max(w, ((Graph)l.get(i)).getWidth());
        setSize(w, getHeight());
    }

    List scales(boolean vertical)
    {
        int p = vertical ? _vPolicy : _hPolicy;
        if (p != 2)
            return p == 1 ? super.scales(vertical) : new ArrayList();
        List r = new ArrayList(), l = getGraphs();
        for (int i = 0; i < l.size(); ++i)
            r.addAll(((Graph)l.get(i)).scales(vertical));
        return r;
    }

    void map(double ppu, double w, double h)
    {
        super.map(ppu, w, h);
        List l = getGraphs();
        for (int i = 0; i < l.size(); ++i)
            ((Graph)l.get(i)).map(ppu, w, h);
    }

    /** Draws the children in order, without holding the stack's lock (they synchronise on themselves). */
    protected void paintGraph(Graphics g)
    {
        List l = getGraphs();
        for (int i = 0; i < l.size(); ++i)
            ((Graph)l.get(i)).draw(g);
    }
}
