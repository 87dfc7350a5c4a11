/* Stand-in for the graph library (com.taltevex.libgraph): a graph's legend. */
package com.taltevex.libgraph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** A legend, painted by the graph painter over the plot area it is given. */
public abstract class GraphLegend
{
    public abstract void paint(Graphics2D g, Rectangle area);
}
