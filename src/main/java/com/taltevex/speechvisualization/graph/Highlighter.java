package com.taltevex.speechvisualization.graph;

import com.taltevex.libgraph.GraphScale;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a list of highlighted time extents over a clip, shifts them when audio is deleted, and
 * paints them in XOR mode.
 */
public class Highlighter extends SoundGraph
{
    /**
     * addExtent drops entries that the new extent contains and folds overlapping ones into it with
     * swallow before storing it.
     */
    private LinkedList _extents;

    // Initialization.
    public Highlighter(AudioClip clip)
    {
        super(clip);
        _extents = new LinkedList();

        clip.addListener(new AudioClip.Adapter() {
                public void audioDeleted(AudioClip src, AudioExtent extn) {
                    _audioDeleted(extn);
                }
            });
    }

    protected GraphScale makeScale()
    {
        return null;
    }

    // Access.
    public List getExtents()
    {
        // This is a live read-only view of the list, not a copy.
        return Collections.unmodifiableList(_extents);
    }

    public synchronized void addExtent(AudioExtent extent)
    {
        // If some bozo tries to add an existing region,...
        Iterator i = _extents.iterator();
        // An extent already inside an existing one changes nothing and triggers no repaint.
        while (i.hasNext()) {
            AudioExtent e = (AudioExtent)i.next();
            if (e.contains(extent))
                return;
        }

        // First, decide if this would subsume, or be contained by,
        // any existing highlighted regions.
        i = _extents.iterator();
        while (i.hasNext()) {
            AudioExtent e = (AudioExtent)i.next();
            if (extent.contains(e))
                i.remove();
            else if (extent.overlaps(e)) {
                // The caller's own extent object is changed here and stored, so later changes to
                // it by the caller alter the highlight.
                extent.swallow(e);
                i.remove();
            }
        }

        _extents.add(extent);
        fireRepaint
            (new Rectangle2D.Double(extent.getStart(), getYOrigin(),
                                    extent.getLength(), getHeight()));
    }

    public synchronized void removeExtent(AudioExtent extent)
    {
        Iterator i = _extents.iterator();
        while (i.hasNext()) {
            AudioExtent e = (AudioExtent)i.next();
            if (extent.contains(e))
                i.remove();             // Simplest case.
            else if (e.contains(extent)) {
                // Split the current element by the selected extent.
                AudioExtent pre = new AudioExtent();
                AudioExtent post = new AudioExtent();
                // e has to leave the list before addExtent is called. Otherwise e would contain
                // pre and post, and both would be dropped as already highlighted.
                i.remove();
                pre.setStart(e.getStart());
                pre.setEnd(extent.getStart());
                post.setStart(extent.getEnd());
                post.setEnd(e.getEnd());

                addExtent(pre);
                addExtent(post);
                // addExtent has changed the list, so the old iterator is stale. Scanning restarts
                // from the head, and reentrant locking allows the nested synchronized calls.
                i = _extents.iterator();
            }
            else if (extent.overlaps(e)) {
                e.puke(extent); // Wow, what a suave name.
            }
        }

        // Only the span that was removed is repainted.
        fireRepaint(new Rectangle2D.Double(extent.getStart(), getYOrigin(),
                                           extent.getLength(), getHeight()));
    }

    public synchronized void clearExtents()
    {
        _extents.clear();
        fireRepaint();
    }

    // Painting.
    protected synchronized void paintGraph(Graphics g)
    {
        // Figure out what parts need to be drawn.
        Iterator i = _extents.iterator();
        int h = (int)bounds().getHeight();

        // Draw all regions in an xor-mode color.
        g.setXORMode(Color.white);
        while (i.hasNext()) {
            AudioExtent r = (AudioExtent)i.next();
            int start = (int)xUserToDev(r.getStart());
            int end = (int)xUserToDev(r.getEnd());
            g.fillRect(start, 0, end - start, h);
        }
        g.setPaintMode();
    }

    /**
     * Runs from the clip listener whenever audio is deleted.
     */
    private synchronized void _audioDeleted(AudioExtent extn)
    {
        Iterator i = _extents.iterator();
        while (i.hasNext()) {
            AudioExtent e = (AudioExtent)i.next();
            if (extn.contains(e))
                i.remove();             // Simplest case.
            else if (e.overlaps(extn))
                e.puke(extn);

            // One extent might cause multiple types of movements (i.e., if it
            // overlaps one and its beyond the other), so don't do an else if
            // here!
            if (e.getStart() >= extn.getEnd())
                e.setStart(e.getStart() - extn.getLength());
        }

        // Everything after the deletion point may have moved, so the repaint runs from there to
        // the right edge.
        fireRepaint
            (new Rectangle2D.Double(extn.getStart(), getYOrigin(),
                                    getWidth() - extn.getStart(), getHeight()));
    }
}
