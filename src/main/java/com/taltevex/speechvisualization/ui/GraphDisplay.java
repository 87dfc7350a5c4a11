/*
 * Builds window contents that stack two audio graph panels, reference on top and practice below,
 * under one shared zoom slider, and leaves how each graph is prepared for a clip to a subclass
 * through setupGraphs. The constructor builds the widgets first, then routes both panels' setup
 * requests to setupGraphs and their play and record requests into fields that remember the latest
 * player and recorder. Slider drags and value changes rescale both graphs together while trying to
 * keep each view's left edge at the same time position. Closing stops the remembered recorder and
 * player.
 */
package com.taltevex.speechvisualization.ui;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.audioctrl.AudioPlayer;
import com.taltevex.speechvisualization.audioctrl.AudioRecorder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

public abstract class GraphDisplay extends JPanel implements CMWindow.Contents,
        CMWindow.Closable {
    public GraphDisplay() {
        _ZoomMouseListener ml = new _ZoomMouseListener();

        // Must run before any wiring below, because it creates the slider and both panels and
        // those fields stay null until it returns.
        _initGUI();

        // Forward graph setup requests from both panels to the subclass.
        _wPractice.addSetupGraphsListener(new GraphPanel.SetupGraphsListener() {
            public void setupGraphs(GraphPanel src,
                                    SoundGraphWidget graphWidget,
                                    AudioClip clip) {
                GraphDisplay.this.setupGraphs(graphWidget, clip);
            }
        });
        _wReference.addSetupGraphsListener(new GraphPanel.SetupGraphsListener() {
            public void setupGraphs(GraphPanel src,
                                    SoundGraphWidget graphWidget,
                                    AudioClip clip) {
                GraphDisplay.this.setupGraphs(graphWidget, clip);
            }
        });

        // Keep the panels' recorder and player, so that closing stops them.
        GraphPanel.ProcessListener pl = new GraphPanel.ProcessListener() {
            public void playRequested(GraphPanel src, AudioPlayer player) {
                _player = player;
            }
            public void recordRequested(GraphPanel src, AudioRecorder recorder) {
                _recorder = recorder;
            }
        };
        _wPractice.addProcessListener(pl);
        _wReference.addProcessListener(pl);

        // Listen for zoom adjustments using the slider.
        _wZoomLevel.addMouseListener(ml);
        _wZoomLevel.addMouseMotionListener(ml);
        _wZoomLevel.addChangeListener(ml);

        // Reflects zoom level in graph when window opens.
        _wPractice.getGraphWidget().setPixelsPerSec(_wZoomLevel.getValue());
        _wReference.getGraphWidget().setPixelsPerSec(_wZoomLevel.getValue());
    }

    // CMWindow.Contents interface
    public JComponent getWidget() {
        return this;
    }

    public Dimension getInitialSize() {
        return new Dimension(700, 500);
    }

    public abstract void setupGraphs(SoundGraphWidget sgw, AudioClip clip);

    // CMWindow.Closable interface
    public boolean onClose() {
        // Both fields stay null until a panel has asked to record or play, so a window closed
        // before that stops nothing.
        if (_recorder != null)
            _recorder.stopProcess();
        if (_player != null)
            _player.stopProcess();
        // Returns true in every case, after any stops.
        return true;
    }

    public void onChildClosed(CMWindow child) {
    }

    //
    // Zoom function
    //

    // Specialized MouseListener that adjusts the graph zoom level while the
    // slider is dragged, and whenever its value changes otherwise.
    private class _ZoomMouseListener extends MouseInputAdapter
            implements ChangeListener {
        /**
         * Stores each view's left-edge time once per press, so every drag step rescales from the
         * same starting time rather than from a position already moved by earlier steps.
         */
        public void mousePressed(MouseEvent e) {
            if (e.getButton() != MouseEvent.BUTTON1) // left mouse button only
                return;

            // Notes where scroll pane is when operation starts, so we can
            // reposition it to that spot after transforming the graph widget.
            pStart = _startPoint(_wPractice.getGraphWidget());
            rStart = _startPoint(_wReference.getGraphWidget());
        }

        public void mouseDragged(MouseEvent e) {
            _zoom(_wPractice.getGraphWidget(), _wZoomLevel.getValue(), pStart);
            _zoom(_wReference.getGraphWidget(), _wZoomLevel.getValue(), rStart);
        }

        // A click on the track or a key moves the slider without a drag.
        public void stateChanged(ChangeEvent e) {
            _zoom(_wPractice.getGraphWidget(), _wZoomLevel.getValue(),
                  _startPoint(_wPractice.getGraphWidget()));
            _zoom(_wReference.getGraphWidget(), _wZoomLevel.getValue(),
                  _startPoint(_wReference.getGraphWidget()));
        }

        private double pStart;
        private double rStart;

        /**
         * Converts the left pixel of the visible area into a time, which does not depend on the
         * zoom level, unlike a pixel offset.
         */
        private final double _startPoint(SoundGraphWidget graphWidget) {
            return graphWidget.pixelsToTime(graphWidget.getVisibleRect().x);
        }

        private final void _zoom(SoundGraphWidget graphWidget,
                                 double zoom, double start) {
            Rectangle r = graphWidget.getVisibleRect();
            // The x position is computed from the stored time before setPixelsPerSec changes the
            // scale.
            r.x = (int) graphWidget.timeToPixels(start);
            graphWidget.setPixelsPerSec(zoom);
            // Reuses the old visible width and height and only moves x, so the view scrolls
            // horizontally toward the start time.
            graphWidget.scrollRectToVisible(r);
        }

    }

    //
    // GUI Definition
    //

    private void _initGUI() {
        setLayout(new GridBagLayout());
        JLabel zoomLabel = new JLabel();
        zoomLabel.setText("Zoom:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        add(zoomLabel, gridBagConstraints);
        _wZoomLevel = new JSlider();
        // Slider values are used directly as pixels per second, so zoom ranges from 5 to 1000.
        _wZoomLevel.setMaximum(1000);
        _wZoomLevel.setMinimum(5);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 1;
        add(_wZoomLevel, gridBagConstraints);
        JSplitPane splitPane = new JSplitPane();
        // A weight of 0.5 gives each panel half of any extra height when the window is resized.
        splitPane.setResizeWeight(0.5);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridx = 0;
        add(splitPane, gridBagConstraints);
        _wReference = new GraphPanel();
        _wReference.setVisibleButtons(29);
        // In a vertical split the left component is drawn on top.
        splitPane.setLeftComponent(_wReference);
        _wPractice = new GraphPanel();
        _wPractice.setVisibleButtons(29);
        splitPane.setRightComponent(_wPractice);
    }

    private JSlider _wZoomLevel;
    private GraphPanel _wPractice;
    private GraphPanel _wReference;

    /**
     * Written only by the process listener and read only in onClose.
     */
    private AudioRecorder _recorder;
    private AudioPlayer _player;
}
