/* Stand-in for the graph library (com.taltevex.libgraph): a graph drawn in one colour. */
package com.taltevex.libgraph;

import java.awt.Color;
import java.awt.Graphics;

/** A graph with a colour, set on the Graphics before paintGraph. */
public abstract class ColoredGraph extends Graph
{
    private volatile Color _color = Color.black;

    public ColoredGraph()
    {
    }

    public void setColor(Color c)
    {
        _color = c;
        fireRepaint();
    }

    public Color getColor() { return _color; }

    void prepare(Graphics g) { g.setColor(_color); }
}
