/* Stand-in for the graph library (com.taltevex.libgraph): a scale drawn in one colour. */
package com.taltevex.libgraph;

import java.awt.Color;

/** A scale whose ticks and labels are drawn in its colour (default black). */
public abstract class ColoredGraphScale extends GraphScale
{
    private volatile Color _color = Color.black;

    public void setColor(Color c) { _color = c; }
    public Color getColor() { return _color; }
}
