/* Stand-in for the graph library (com.taltevex.libgraph.swing): a scrollable, zoomable component showing a graph. */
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
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows a graph at a fixed horizontal zoom (device pixels per user unit), scales at the left and bottom.
 * Opaque white (for XOR drawing), focusable; follows its graph's changes from any thread.
 */
public class GraphWidget extends JComponent implements Scrollable
{
    private static final int PREFERRED_HEIGHT = 200;

    private final Graph _graph;
    private final GraphPainter _painter;
    private volatile double _zoom = 1;
    private boolean _fillVertically;

    public GraphWidget(Graph g)
    {
        _graph = g;
        _painter = new GraphPainter(g);
        _painter.setPixelsPerUnit(_zoom);
        setOpaque(true);
        setBackground(Color.white);
        setFocusable(true);
        g.addHost(new Graph.Host() {
                public void graphResized(Graph gr)
                {
                    if (SwingUtilities.isEventDispatchThread()) {
                        revalidate();
                        repaint();
                    } else {
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() { graphResized(_graph); }
                            });
                    }
                }

                public void graphChanged(Graph gr, Rectangle2D r)
                {
                    if (r == null) {
                        repaint();
                        return;
                    }
                    Dimension size = getSize();
                    int x0 = (int)Math.floor(_graph.xUserToDev(size, r.getX()));
                    int x1 = (int)Math.ceil(_graph.xUserToDev(size, r.getX() + r.getWidth()));
                    repaint(x0 - 1, 0, x1 - x0 + 2, getHeight());
                }
            });
    }

    public Graph getGraph() { return _graph; }

    /** Sets the device pixels per user unit on x; revalidates and repaints. */
    public void setHorizontalZoom(double pixelsPerUnit)
    {
        _zoom = pixelsPerUnit;
        _painter.setPixelsPerUnit(pixelsPerUnit);
        revalidate();
        repaint();
    }

    public double getHorizontalZoom() { return _zoom; }

    /** From now on the widget takes the viewport's full height. */
    public void fillContainerVertically()
    {
        _fillVertically = true;
        revalidate();
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        Insets m = _graph.margins(), in = getInsets();
        return new Dimension((int)Math.ceil(m.left + _graph.getWidth() * _zoom + m.right) + in.left + in.right,
                             PREFERRED_HEIGHT + in.top + in.bottom);
    }

    protected void paintComponent(Graphics g)
    {
        Rectangle c = g.getClipBounds();
        g.setColor(getBackground());
        if (c != null)
            g.fillRect(c.x, c.y, c.width, c.height);
        else
            g.fillRect(0, 0, getWidth(), getHeight());
        Insets in = getInsets();
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            _painter.paint(g2, new Rectangle(in.left, in.top, getWidth() - in.left - in.right,
                                             getHeight() - in.top - in.bottom));
        } finally {
            g2.dispose();
        }
    }

    //
    // Scrollable
    //

    public Dimension getPreferredScrollableViewportSize()
    {
        Dimension d = getPreferredSize();
        return new Dimension(Math.min(d.width, 400), d.height);
    }

    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction)
    {
        return Math.max(1, (orientation == SwingConstants.HORIZONTAL ? visible.width : visible.height) / 10);
    }

    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
    {
        return Math.max(1, orientation == SwingConstants.HORIZONTAL ? visible.width : visible.height);
    }

    /** Fills a wider viewport; scrolls in a narrower one. */
    public boolean getScrollableTracksViewportWidth()
    {
        return getParent() instanceof JViewport && getParent().getWidth() > getPreferredSize().width;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        return _fillVertically
            || (getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height);
    }
}
