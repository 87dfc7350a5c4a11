/*
 * Displays a stack of sound graphs on a time axis and lets the user select a time span by pressing
 * and dragging the left mouse button. The span is drawn as a highlighted band, and a red vertical
 * line marks a play position. Mouse events flow from _SelectionListener into _SelectionExtent,
 * which clamps the span to the longest graph's length, repaints the old and new spans and notifies
 * SelectionListener objects. AudioClip listeners are kept in the same EventListenerList, so they
 * can be attached to every graph's audio, including graphs added later, and detached before graphs
 * are removed.
 */
package com.taltevex.speechvisualization.uilib;

import com.taltevex.libgraph.ColoredGraphScale;
import com.taltevex.libgraph.GraphScale;
import com.taltevex.libgraph.GraphStack;
import com.taltevex.libgraph.swing.GraphWidget;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.graph.SoundGraph;
import com.taltevex.speechvisualization.graph.TimeScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.Iterator;

import javax.swing.Scrollable;
import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputAdapter;

public class SoundGraphWidget extends GraphWidget implements Scrollable {
  private static final Color HIGHLIGHT_COLOR = new Color(192, 192, 255);
  private static final Color PLAY_MARKER_COLOR = Color.RED;

  // Selection extent that clamps itself to the available data and
  // repaints / notifies listeners whenever it changes.
  private class _SelectionExtent extends AudioExtent {
    public void setTo(AudioExtent e) {
      setTo(e.getStart(), e.getLength());
    }
    /**
     * Clamps the span to run from 0 to dataLength(): a negative start shortens the length by the
     * same amount, and a span past the end is cut back. For example, with 10 seconds of data,
     * start -2 and length 5 becomes start 0 and length 3, while start 8 and length 5 becomes
     * length 2.
     */
    public void setTo(double start, double length) {
      double oldstart = getStart();
      double oldlength = getLength();
      double maxLen = dataLength();
      if (start < 0) {
        length += start;
        start = 0;
      }
      if (start + length > maxLen)
        length = maxLen - start;
      super.setStart(start);
      super.setLength(length);
      _updateSelection(oldstart, oldlength);
    }
    /**
     * Keeps the current length but moves the start, clamping a negative start to 0 and trimming
     * the length if the span would run past the data.
     */
    public void setStart(double start) {
      double oldstart = getStart();
      double oldlength = getLength();
      double length = oldlength;
      double maxLen = dataLength();
      if (start < 0) start = 0;
      if (start + length > maxLen)
        length = maxLen - start;
      super.setStart(start);
      super.setLength(length);
      _updateSelection(oldstart, oldlength);
    }
    /**
     * Only the end is clamped here; the start is left as it is.
     */
    public void setLength(double len) {
      double oldstart = getStart();
      double oldlength = getLength();
      double maxLen = dataLength();
      if (oldstart + len > maxLen)
        len = maxLen - oldstart;
      super.setLength(len);
      _updateSelection(oldstart, oldlength);
    }
  }

  private class _SelectionListener extends MouseInputAdapter {
    /**
     * Time at which the left-button press landed; -1 marks a press from another button, so drags
     * after it are ignored.
     */
    private double dragStartPt;
    public void mousePressed(MouseEvent e) {
      if (e.getButton() == MouseEvent.BUTTON1) {
        requestFocus();
        // A press starts a zero-length selection, so listeners get selectionCleared; the anchor is
        // read back from the selection so that it holds the clamped start.
        _selection.setTo(pixelsToTime(e.getX()), 0);
        dragStartPt = _selection.getStart();
      } else {
        dragStartPt = -1;
      }
    }
    public void mouseDragged(MouseEvent e) {
      if (dragStartPt != -1) {
        double next = pixelsToTime(e.getX());
        // Dragging left of the anchor makes the pointer position the start, so the length stays
        // non-negative in both directions.
        if (next < dragStartPt)
          _selection.setTo(next, dragStartPt - next);
        else
          _selection.setTo(dragStartPt, next - dragStartPt);
        // Scrolls the enclosing view so the pointer stays visible while dragging past an edge.
        scrollRectToVisible(new Rectangle(e.getX(), e.getY(), 1, 1));
      }
    }
  }

  public static interface SelectionListener extends EventListener {
    public void selectionChanged(AudioExtent sel);
    public void selectionCleared();
  }

  /**
   * Always a _SelectionExtent, so any set call on it clamps, repaints and notifies.
   */
  private AudioExtent _selection;
  /**
   * Play marker time; a negative value means no marker is drawn.
   */
  private double      _markerPos;
  private GraphStack  _graphs;

  /**
   * Holds both SelectionListener and AudioClip.Listener entries, told apart by the class they were
   * registered under.
   */
  private EventListenerList _listeners;

  public SoundGraphWidget() {
    // Default horizontal zoom is 40 pixels per second.
    this(40.0);
  }

  public SoundGraphWidget(double pixels) {
    // The horizontal scale is a TimeScale, so x user coordinates on the stack are times.
    super(new GraphStack() { public GraphScale makeHorizontalScale() { return new TimeScale(); } });
    _SelectionListener sl = new _SelectionListener();
    _selection = new _SelectionExtent();
    _markerPos = -1.0;
    _graphs = (GraphStack)getGraph();

    _listeners = new EventListenerList();

    addMouseListener(sl);
    addMouseMotionListener(sl);
    fillContainerVertically();

    setHorizontalZoom(pixels);

    _graphs.setHorizontalScalePolicy(1);
    _graphs.setVerticalScalePolicy(2);
  }

  // Add the graph and also add any AudioClip listeners
  public void add(SoundGraph g) {
    // Listeners registered before this graph arrived are attached to its audio, so every graph
    // reports to the same set.
    synchronized (this) {
      Object[] l = _listeners.getListeners(AudioClip.Listener.class);
      _graphs.add(g);
      for (int i = 0; i < l.length; i++)
        g.audio().addListener((AudioClip.Listener)l[i]);
    }
  }

  public void add(SoundGraph graph, Color color) {
    GraphScale gs = graph.getVerticalScale();
    if (gs instanceof ColoredGraphScale)
      ((ColoredGraphScale)gs).setColor(color);
    graph.setColor(color);
    add(graph);
  }

  /**
   * Detaches the stored AudioClip listeners from each graph's audio first, so removed clips no
   * longer call into them.
   */
  public void removeAllGraphs() {
    synchronized (this) {
      // remove all audio listeners from the graphs
      Iterator i = _graphs.getGraphs().iterator();
      Object[] l = _listeners.getListeners(AudioClip.Listener.class);
      while (i.hasNext()) {
        SoundGraph g = (SoundGraph)i.next();
        for (int n = 0; n < l.length; n++)
          g.audio().removeListener((AudioClip.Listener)l[n]);
      }
      _graphs.removeAll();
    }
  }

  public void addSelectionListener(SelectionListener l) {
    _listeners.add(SelectionListener.class, l);
  }

  public void removeSelectionListener(SelectionListener l) {
    _listeners.remove(SelectionListener.class, l);
  }

  /**
   * The listener is recorded as well as attached to the current graphs, so a later add(SoundGraph)
   * attaches it too.
   */
  public void addAudioListener(AudioClip.Listener l) {
    synchronized (this) {
      Iterator i = _graphs.getGraphs().iterator();
      _listeners.add(AudioClip.Listener.class, l);
      while (i.hasNext()) {
        SoundGraph g = (SoundGraph)i.next();
        g.audio().addListener(l);
      }
    }
  }

  public void removeAudioListener(AudioClip.Listener l) {
    synchronized (this) {
      Iterator i = _graphs.getGraphs().iterator();
      _listeners.remove(AudioClip.Listener.class, l);
      while (i.hasNext()) {
        SoundGraph g = (SoundGraph)i.next();
        g.audio().removeListener(l);
      }
    }
  }

  public double getPixelsPerSec() {
    return getHorizontalZoom();
  }

  public void setPixelsPerSec(double zoom) {
    setHorizontalZoom(zoom);
  }

  // Maybe these should provide a copy instead, so internal data
  // is protected?  Alternatively, if we had an immutable interface to AudioExtent,
  // we could return a cast of selection().
  public final AudioExtent selection() {
    // Callers get the live extent, so setting it from outside also clamps, repaints and notifies.
    return _selection;
  }

  public final double getMarkerPosition() {
    return _markerPos;
  }
  
  /**
   * Only the one-pixel columns at the old and new positions are repainted; a negative position
   * hides the marker and skips scrolling.
   */
  public final void setMarkerPosition(double pos) {
    double oldpos = _markerPos;
    _markerPos = pos;
    repaint((int)timeToPixels(oldpos), 0, 1, getHeight());
    repaint((int)timeToPixels(_markerPos), 0, 1, getHeight());
    if (_markerPos >= 0.0)
      scrollRectToVisible(new Rectangle((int)timeToPixels(pos), 1, 1, 1));        
  }

  // Return the greatest length among all sound graphs
  public final double dataLength() {
    synchronized (this) {
      Iterator i = _graphs.getGraphs().iterator();
      // With no graphs the result is 0, and any selection is then clamped to end at time 0.
      double max = 0;
      while (i.hasNext()) {
        SoundGraph g = (SoundGraph)i.next();
        double l = g.length();
        if (l > max)
          max = l;
      }
      return max;
    }
  }

  public final double timeToPixels(double time) {
    // The result depends on the current component size and zoom, so it changes after resizing.
    return _graphs.xUserToDev(getSize(), time);
  }

  public final double pixelsToTime(double x) {
    return _graphs.xDevToUser(getSize(), x);
  }

  protected void fireSelectionChanged(AudioExtent newSel) {
    Object[] l = _listeners.getListeners(SelectionListener.class);
    // A selection of zero or negative length is reported as selectionCleared instead of
    // selectionChanged.
    for (int i = 0; i < l.length; i++)
      if (newSel.getLength() > 0)
        ((SelectionListener)l[i]).selectionChanged(newSel);
      else
        ((SelectionListener)l[i]).selectionCleared();
  }

  private void _updateSelection(double oldstart, double oldlen) {
    synchronized (this) {
      double start = _selection.getStart();
      double length = _selection.getLength();
      // The old span is repainted to erase its highlight, then the new span is repainted to draw
      // it.
      repaint((int)timeToPixels(oldstart), 0, (int)(timeToPixels(oldstart + oldlen) - timeToPixels(oldstart)), getHeight());
      repaint((int)timeToPixels(start), 0, (int)(timeToPixels(start + length) - timeToPixels(start)), getHeight());
    }
    // Listeners are called after the synchronized block ends, so they run without holding the
    // widget's lock.
    fireSelectionChanged(_selection);
  }

  public void update(Graphics g) {
    // Calls paint directly, skipping the default clearing of the background.
    paint(g);
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    synchronized (this) {
      Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
      if (_selection.getLength() > 0) {
        int start = (int)timeToPixels(_selection.getStart());
        int end   = (int)timeToPixels(_selection.getEnd());
        // XOR drawing with white tints the graphs under the highlight instead of covering them.
        g.setXORMode(Color.WHITE);
        g.setColor(HIGHLIGHT_COLOR);
        g.fillRect(start, bounds.y, end - start, bounds.height);
        g.setPaintMode();
      }
      if (_markerPos >= 0.0) {
        int x = (int)timeToPixels(_markerPos);
        g.setColor(PLAY_MARKER_COLOR);
        // The marker runs the full height of the widget.
        g.drawLine(x, bounds.y, x, bounds.height);            
      }
    }
  }
}
