package com.taltevex.speechvisualization.exercises.voicing;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.BreathinessDetector;
import com.taltevex.speechvisualization.audioproc.GlottalDetector;
import com.taltevex.speechvisualization.graph.Highlighter;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handler for the set of controls that have to do with voicing (glottals &
 * breathiness).
 *
 * Should be initialized in the constructor.
 *
 * Subclasses should override onGlottalPctChanged and onBreathyPctChanged,
 * which will be called every time the percent changes.
 */
public abstract class VoicingAccessories {

    /** Graph panel where we will be called.  Set by constructor */
    private GraphPanel _panel;

    /** Stat pane where readouts will appear.  Set by constructor */
    private VoicingStatPane _statPane;

    /** Audio clip that is currently loaded - set by reset() */
    private AudioClip _audio;

    /** Glottal attack highlighter - set by reset() */
    private Highlighter _glottal;

    /** Breathiness highlighter - set by reset() */
    private Highlighter _breathy;
    
    /**
     * Creates the VoicingAccessories and sets up event handlers.
     *
     * @param panel The graph panel we monitor, and where the buttons will go.
     * @param statContainer the container for the stat pane widget.
     */
    public VoicingAccessories(final GraphPanel panel,
            final JPanel statContainer) {
        super();

        final JButton addGlottal = new JButton("Glottal");
        final JButton addBreathy = new JButton("Breathy");
        final JButton rmMarks = new JButton("Remove");
        final JButton restore = new JButton("Rescore");

        // Initialize basic stuff
        _panel = panel;
        // The pane is built here but embedded into statContainer only at the end, after its
        // spinner listeners are attached.
        _statPane = new VoicingStatPane();

        // reset must run before any listener can fire, because every handler below reads _glottal,
        // _breathy and _audio. The handlers read those fields at event time, so they also see
        // highlighters replaced by a later reset.
        reset(panel.getAudio());

        addGlottal.setBackground(Color.RED);
        addBreathy.setBackground(Color.ORANGE);
        
        addGlottal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                final SoundGraphWidget gw = _panel.getGraphWidget();
                // A zero-length selection adds nothing, but the readouts are still refreshed. The
                // Breathy and Remove buttons instead return without refreshing.
                if (gw.selection().getLength() > 0)
                    _glottal.addExtent(new AudioExtent(gw.selection()));

                _updateNumbers();
            }
        });

        addBreathy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                final SoundGraphWidget gw = _panel.getGraphWidget();
                if (gw.selection().getLength() == 0) return;
                _breathy.addExtent(new AudioExtent(gw.selection()));

                _updateNumbers();
            }
        });

        rmMarks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                final SoundGraphWidget gw = _panel.getGraphWidget();
                if (gw.selection().getLength() == 0) return;
                // One selection clears marks of both kinds at once.
                _glottal.removeExtent(gw.selection());
                _breathy.removeExtent(gw.selection());

                _updateNumbers();
            }
        });

        restore.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               // Rescore discards hand-made marks, since the detector passes clear both
               // highlighters before refilling them.
               recalculate();
           } 
        });

        _panel.getGraphWidget().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Only a left click selects a mark. Glottal marks are checked first, so where both
                // kinds cover the click time the glottal mark wins. Both ends of a mark count as
                // inside it.
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    final SoundGraphWidget gw = _panel.getGraphWidget();
                    double t = gw.pixelsToTime(evt.getX());
                    Iterator i = _glottal.getExtents().iterator();
                    while (i.hasNext()) {
                        AudioExtent r = (AudioExtent) i.next();
                        if (r.getStart() <= t && t <= r.getEnd()) {
                            gw.selection().setTo(r);
                            return;
                        }
                    }
                    i = _breathy.getExtents().iterator();
                    while (i.hasNext()) {
                        AudioExtent r = (AudioExtent) i.next();
                        if (r.getStart() <= t && t <= r.getEnd()) {
                            gw.selection().setTo(r);
                            return;
                        }
                    }
                }
            }
        });
        
        
        // Replaces the left container's layout so the buttons sit in one row, with a 4-pixel gap
        // before Rescore.
        _panel.getLeftContainer().setLayout(
                 new BoxLayout(_panel.getLeftContainer(), BoxLayout.X_AXIS));
        _panel.getLeftContainer().add(addGlottal);
        _panel.getLeftContainer().add(addBreathy);
        _panel.getLeftContainer().add(rmMarks);
        _panel.getLeftContainer().add(Box.createHorizontalStrut(4));
        _panel.getLeftContainer().add(restore);

        // Stat pane
        _statPane.getGlottalPercent().addChangeListener(new ChangeListener () {
            public void stateChanged (final ChangeEvent e) {
                // The spinners hold a percent and the callbacks take a fraction, so 25 becomes
                // 0.25. These listeners also fire when _updateNumbers writes a changed value, so a
                // subclass may receive the same percentage twice.
                onGlottalPctChanged(((Number) _statPane.getGlottalPercent().getValue()).doubleValue() / 100.0);
            }
        });
        _statPane.getBreathyPercent().addChangeListener(new ChangeListener () {
            public void stateChanged (final ChangeEvent e) {
                onBreathyPctChanged(((Number) _statPane.getBreathyPercent().getValue()).doubleValue() / 100.0);
            }
        });

        UIUtils.embedWidget(statContainer, _statPane);
    }

    /**
     * @return the glottal highlighter
     */
    public Highlighter getGlottal() { return _glottal; }

    /**
     * @return the breathy highlighter
     */
    public Highlighter getBreathy() { return _breathy; }

    /**
     * Resets the highlighters (for new audio, generally)
     *
     * @param audio The new audio input
     */
    public void reset(AudioClip audio) {
        // New highlighters drop every existing mark. The stat pane and callbacks keep their old
        // values until recalculate or a button runs.
        _audio = audio;
        _glottal = new Highlighter(audio);
        _breathy = new Highlighter(audio);
        
        _glottal.setColor(Color.RED);
        _breathy.setColor(Color.ORANGE);
    }

    /// Callback invoked when the glottal percentage changes
    /// If you need to also track other state (such as length), you will have
    /// to compute that yourself.
    ///
    /// @param pct The glottal percentage (from 0.0 to 1.0)
    protected abstract void onGlottalPctChanged(double pct);

    /// Callback invoked when the breathiness percentage changes
    ///
    /// @param pct The breath percentage (from 0.0 to 1.0)
    protected abstract void onBreathyPctChanged(double pct);

    /// Callback invoked when the duration of glottal attacks changes
    ///
    /// @param time... um, the duration of glottal attacks, in seconds
    ///        (portion of the total sample time)
    protected abstract void onGlottalTimeChanged(double time);

    /// Callback invoked when the duration of breathiness changes
    ///
    /// @param time... um, the duration of breathiness, in seconds (portion of
    /// the total sample time)
    protected abstract void onBreathyTimeChanged(double time);

    /// Callback invoked when the number of glottals changes
    ///
    /// @param n The number of glottal attacks
    protected abstract void onNumGlottalsChanged(int n);

    /// Callback invoked when the total sample time is calculated
    ///
    /// @param time The total sample time
    protected abstract void onSampleTimeChanged(double time);

    /**
     * Assuming the audio has changed, this redetermines the glottal and
     * breathy extents and fires the corresponding callbacks.
     */
    public void recalculate() {
        // Both detectors must run before _updateNumbers, which totals the extents they leave
        // behind.
        _findGlottal();
        _findBreathy();
        _updateNumbers();
    }

    private void _findGlottal() {
        final GlottalDetector gd = new GlottalDetector(_audio);

        gd.analyze();

        // Cleared first so each run replaces the marks instead of adding to them.
        _glottal.clearExtents();
        Iterator i = gd.glottalList();
        while (i.hasNext()) {
            Double g = (Double) i.next();
            // Every glottal mark is built from one reported time and the same
            // GlottalDetector.getGlottalLength().
            _glottal.addExtent(new AudioExtent(g.doubleValue(), GlottalDetector.getGlottalLength()));
        }
    }

    private void _findBreathy() {
        final BreathinessDetector bd = new BreathinessDetector(_audio);

        CMLogger.logDebug("Called findBreathy");
        bd.analyze();

        // Cleared first so each run replaces the marks instead of adding to them.
        _breathy.clearExtents();
        Iterator i = bd.breathyExtents();
        while (i.hasNext()) {
            AudioExtent e = (AudioExtent) i.next();
            _breathy.addExtent(e);
        }
    }
    
    private void _updateNumbers() {
        // At most one decimal is shown: 3.27 becomes "3.3" and 12.0 becomes "12".
        final DecimalFormat nf = new DecimalFormat("#.#");
        int numGlottals = 0;
        double glottalTime = 0.0;
        double breathyTime = 0.0;
        double sampleTime = _audio.length();
        Iterator i = _glottal.getExtents().iterator();
        while (i.hasNext()) {
            final AudioExtent e = (AudioExtent) i.next();
            ++numGlottals;
            glottalTime += e.getLength();
        }
        i = _breathy.getExtents().iterator();
        while (i.hasNext()) {
            final AudioExtent e = (AudioExtent) i.next();
            breathyTime += e.getLength();
        }

        // Fractions of the whole clip: 1.5 s of glottal marks in a 6 s clip gives 0.25, which the
        // spinner shows as 25.
        final double glottalPct = glottalTime / sampleTime;
        final double breathyPct = breathyTime / sampleTime;

        _statPane.getGlottalPercent().setValue(new Double(glottalPct * 100.0));
        _statPane.getBreathyPercent().setValue(new Double(breathyPct * 100.0));
        _statPane.getSampleTime().setText(nf.format(sampleTime) + "s");

        // The callbacks fire in this fixed order after the stat pane is written, so the glottal
        // count arrives last.
        onGlottalPctChanged(glottalPct);
        onBreathyPctChanged(breathyPct);
        onGlottalTimeChanged(glottalTime);
        onBreathyTimeChanged(breathyTime);
        onSampleTimeChanged(sampleTime);
        onNumGlottalsChanged(numGlottals);
    }
}
