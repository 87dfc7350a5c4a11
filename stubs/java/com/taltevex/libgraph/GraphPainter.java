/* Stand-in for the graph library (com.taltevex.libgraph): the painter behind GraphView and GraphWidget. */
package com.taltevex.libgraph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Paints a graph into an area: the title on top, then the plot (the area less the graph's margins) with
 * gridlines, the graph and its legend, vertical scales at the plot's left, horizontal scales below it.
 * Works with or without a clip (e.g. on a bare BufferedImage).
 */
public class GraphPainter
{
    private static final Font SCALE_FONT = new Font("SansSerif", Font.PLAIN, 10);
    /** The scale font's metrics, for measuring labels away from any component. */
    static final FontMetrics SCALE_METRICS =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(SCALE_FONT);
    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);
    private static final Color GRID_COLOR = new Color(215, 215, 215);
    private static final int[] TICK_LENGTH = { 3, 5, 8 };
    private static final int TITLE_HEIGHT = 20;

    private volatile Graph _graph;
    private volatile String _title;
    private volatile boolean _hGrid, _vGrid;
    private volatile double _ppu;

    public GraphPainter(Graph g) { _graph = g; }

    public void setGraph(Graph g)
    {
        _graph = g;
        setPixelsPerUnit(_ppu);
    }

    public Graph getGraph() { return _graph; }
    public void setTitle(String t) { _title = t; }

    /** Lines across the plot at the vertical scales' labelled ticks. */
    public void setDrawHorizontalGridlines(boolean b) { _hGrid = b; }
    /** Lines across the plot at the horizontal scales' labelled ticks. */
    public void setDrawVerticalGridlines(boolean b) { _vGrid = b; }

    /** Fixed device pixels per user unit on x (GraphWidget's zoom); 0 stretches the graph over the plot's width. */
    public void setPixelsPerUnit(double ppu)
    {
        _ppu = ppu;
        Graph g = _graph;
        if (g != null && ppu > 0)
            g.map(ppu, g.bounds().getWidth(), g.bounds().getHeight());
    }

    /** The plot rectangle inside area (title and the graph's margins taken off). */
    public Rectangle plotArea(Rectangle area)
    {
        Graph g = _graph;
        Insets m = g == null ? new Insets(0, 0, 0, 0) : g.margins();
        int top = area.y + m.top + (_title == null ? 0 : TITLE_HEIGHT);
        return new Rectangle(area.x + m.left, top, Math.max(0, area.width - m.left - m.right),
                             Math.max(0, area.y + area.height - m.bottom - top));
    }

    public void paint(Graphics2D g, Rectangle area)
    {
        Graph gr = _graph;
        if (gr == null)
            return;
        Rectangle plot = plotArea(area);
        String title = _title;
        if (title != null) {
            g.setFont(TITLE_FONT);
            g.setColor(Color.black);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(title, area.x + (area.width - fm.stringWidth(title)) / 2, area.y + 4 + fm.getAscent());
        }
        double ppu = _ppu > 0 ? _ppu : plot.width / gr.getWidth();
        if (plot.width <= 0 || plot.height <= 0 || !(ppu > 0) || Double.isInfinite(ppu))
            return;
        gr.map(ppu, plot.width, plot.height);
        g.setFont(SCALE_FONT);
        List hs = gr.scales(false), vs = gr.scales(true);
        if (_vGrid)
            _grid(g, hs, false, plot, ppu);
        if (_hGrid)
            _grid(g, vs, true, plot, ppu);

        Graphics2D pg = (Graphics2D)g.create(plot.x, plot.y, plot.width, plot.height);
        try {
            gr.draw(pg);
            GraphLegend lg = gr.legend();
            if (lg != null)
                lg.paint(pg, new Rectangle(0, 0, plot.width, plot.height));
        } finally {
            pg.dispose();
        }

        for (int i = 0; i < hs.size(); ++i)
            _scale(g, (Object[])hs.get(i), false, plot, ppu, i * Graph.SCALE_HEIGHT);
        for (int i = 0, off = 0; i < vs.size(); off += Graph.scaleWidth((Object[])vs.get(i++)))
            _scale(g, (Object[])vs.get(i), true, plot, ppu, off);
    }

    private static List _ticks(Graphics2D g, Object[] sc, boolean vertical, Rectangle plot, double ppu)
    {
        Graph owner = (Graph)sc[1];
        GraphScale s = (GraphScale)sc[0];
        double ext = vertical ? owner.getHeight() : owner.getWidth();
        // A vertical scale's range spans the plot's height; a horizontal one follows the x mapping.
        double p = vertical ? plot.height / s.length(ext) : ppu;
        return s.ticks(p, ext, g.getFontMetrics(SCALE_FONT), vertical);
    }

    private static void _grid(Graphics2D g, List scales, boolean vertical, Rectangle plot, double ppu)
    {
        g.setColor(GRID_COLOR);
        for (int i = 0; i < scales.size(); ++i) {
            List t = _ticks(g, (Object[])scales.get(i), vertical, plot, ppu);
            for (int n = 0; n < t.size(); ++n) {
                GraphScale.Tick k = (GraphScale.Tick)t.get(n);
                int p = (int)Math.round(k.pos);
                if (k.label == null)
                    continue;
                if (vertical)
                    g.drawLine(plot.x, plot.y + plot.height - p, plot.x + plot.width - 1, plot.y + plot.height - p);
                else
                    g.drawLine(plot.x + p, plot.y, plot.x + p, plot.y + plot.height - 1);
            }
        }
    }

    /** Draws one scale off device pixels from the plot: vertical ones leftwards, horizontal ones downwards. */
    private static void _scale(Graphics2D g, Object[] sc, boolean vertical, Rectangle plot, double ppu, int off)
    {
        GraphScale s = (GraphScale)sc[0];
        g.setColor(s instanceof ColoredGraphScale ? ((ColoredGraphScale)s).getColor() : Color.black);
        FontMetrics fm = g.getFontMetrics();
        List t = _ticks(g, sc, vertical, plot, ppu);
        int bottom = plot.y + plot.height;
        int ax = plot.x - 1 - off, ay = bottom + off;
        if (vertical)
            g.drawLine(ax, plot.y, ax, bottom);
        else
            g.drawLine(plot.x, ay, plot.x + (int)Math.min(plot.width, ((Graph)sc[1]).getWidth() * ppu), ay);
        for (int n = 0; n < t.size(); ++n) {
            GraphScale.Tick k = (GraphScale.Tick)t.get(n);
            int p = (int)Math.round(k.pos), len = TICK_LENGTH[k.size];
            if (vertical) {
                g.drawLine(ax - len, bottom - p, ax, bottom - p);
                if (k.label != null)
                    g.drawString(k.label, ax - 10 - fm.stringWidth(k.label), bottom - p + fm.getAscent() / 2 - 1);
            } else {
                g.drawLine(plot.x + p, ay, plot.x + p, ay + len);
                if (k.label != null)
                    g.drawString(k.label, plot.x + p - fm.stringWidth(k.label) / 2, ay + 10 + fm.getAscent());
            }
        }
    }
}
