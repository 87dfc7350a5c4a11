/* Stand-in for the graph library (com.taltevex.libgraph.swing): a component showing a graph stretched to fit. */
package com.taltevex.libgraph.swing;

import com.taltevex.libgraph.Graph;
import com.taltevex.libgraph.GraphPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/** Shows a graph with its title and scales, the graph stretched over the plot area inside the border. */
public class GraphView extends JComponent
{
    private final GraphPainter _painter = new GraphPainter(null);
    private final Graph.Host _host = new Graph.Host() {
            public void graphResized(Graph g) { repaint(); }
            public void graphChanged(Graph g, Rectangle2D r) { repaint(); }
        };

    public GraphView()
    {
        setOpaque(true);
        setBackground(Color.white);
        setPreferredSize(new Dimension(400, 300));
    }

    public void setGraph(Graph g)
    {
        Graph old = _painter.getGraph();
        if (old != null)
            old.removeHost(_host);
        _painter.setGraph(g);
        if (g != null)
            g.addHost(_host);
        repaint();
    }

    public void setTitle(String t)
    {
        _painter.setTitle(t);
        repaint();
    }

    public GraphPainter getPainter() { return _painter; }

    protected void paintComponent(Graphics g)
    {
        Insets in = getInsets();
        Rectangle r = new Rectangle(in.left, in.top, getWidth() - in.left - in.right,
                                    getHeight() - in.top - in.bottom);
        g.setColor(getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            _painter.paint(g2, r);
        } finally {
            g2.dispose();
        }
    }
}
