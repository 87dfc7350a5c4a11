/*
 * Runs one drill stimulus as a trial with a single page laid out as a three-by-two grid. Column 0
 * holds the monotone, rising and falling models, and column 1 holds the client's recordings with a
 * score panel on each row. A recording in column 1 marks its row done, and the wizard will not
 * advance until all three rows are done. Score panel changes update _correct, which
 * IntonationDrill reads through isCorrect when it builds reports and notes.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exui.ThreeByTwoPage;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.ScorePanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

/**
 * A Trial for the Module2 drills.
 *
 */
public class IDTrial extends PitchTrial
{
    private Stimulus    _drill;
    /**
     * Every variant starts out as correct, so a row the client never scores is reported as
     * correct; only a score panel change can clear it.
     */
    private boolean[]   _correct = { true, true, true };
    /**
     * Set per row by onAudioChanged and checked by isComplete; nothing here resets an entry once
     * it is true.
     */
    private boolean[]   _done = { false, false, false };

    /**
     * These index _correct and _done and also number the grid rows, in the same order as the row
     * titles set in _Page.
     */
    public static final int MONOTONE = 0;
    public static final int RISING = 1;
    public static final int FALLING = 2;

    public IDTrial(Exercise ex, Stimulus drill)
    {
        super(ex, drill);
        _drill = drill;
        add(new _Page());
    }

    public String getDrill()
    {
        return _drill.getLabel();
    }

    /**
     * which must be MONOTONE, RISING or FALLING; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean isCorrect(int which)
    {
        return _correct[which];
    }

    public boolean isComplete()
    {
        return _done[MONOTONE] && _done[RISING] && _done[FALLING];
    }

    /**
     * The cast is unchecked, so this trial must belong to an IntonationDrill or a
     * ClassCastException is thrown.
     */
    private String _modelPrefix()
    {
        return ((IntonationDrill)getExercise()).getModelPrefix();
    }

    /**
     * For prefix "Tx1" and variant "R" the name is "Tx1_R_<ident>", while the label stays the
     * drill's own text.
     */
    private Stimulus _stimulus(String variant)
    {
        return new PitchStimulus(
                _modelPrefix() + "_" + variant + "_" + _drill.getIdent(),
                _drill.getLabel());
    }

    //=========================================================================
    /**
     * Our main page
     */
    private class _Page extends ThreeByTwoPage
    {
        _Page()
        {
            super(IDTrial.this, 80, 11, GraphPanel.REC_PLAY_SAVE);
            setInstructions(((IntonationDrill)IDTrial.this.getExercise()).
                    getInstructions(IDTrial.this.getStimulus()));
            setRowTitle(0, "Monotone:");
            setRowTitle(1, "Rising:");
            setRowTitle(2, "Falling:");
            // Adds one score panel per row in the right container of column 1, and each listener
            // is bound to its row index.
            for (int i = 0; i < 3; i++) {
                ScorePanel sp = new ScorePanel();
                sp.addItemListener(new _ScoreListener(sp, i));
                UIUtils.embedWidget(getGraphPanel(1, i).getRightContainer(), sp);
            }
            // The three names carry the suffixes -m, -r and -f, matching the monotone, rising and
            // falling row order.
            setSaveLoadPaths(IDTrial.this.getExercise(), _drill.getLabel() + "-m", _drill.getLabel() + "-r", _drill.getLabel() + "-f");
        }
        public String getTitle()
        {
            return IDTrial.this.getExercise().getFullName();
        }
        /**
         * Each variant's model is loaded on its own; a null result leaves that row's model panel
         * untouched, while the other rows still load.
         */
        public void setupDefaultModel()
        {
            AudioClip model = loadDefaultModel(_stimulus("M"));
            if (model != null) {
                getGraphPanel(0, MONOTONE).setAudio(model);
            }

            model = loadDefaultModel(_stimulus("R"));
            if (model != null) {
                getGraphPanel(0, RISING).setAudio(model);
            }

            model = loadDefaultModel(_stimulus("F"));
            if (model != null) {
                getGraphPanel(0, FALLING).setAudio(model);
            }
        }
        /**
         * Sets the trial's stimulus to the variant matching the clicked panel before delegating,
         * so the superclass call sees that variant; any panel outside column 0 gets null.
         */
        public void onLoadModel(GraphPanel gp)
        {
            if (gp == getGraphPanel(0, MONOTONE)) {
                setStimulus(_stimulus("M"));
            }
            else if (gp == getGraphPanel(0, RISING)) {
                setStimulus(_stimulus("R"));
            }
            else if (gp == getGraphPanel(0, FALLING)) {
                setStimulus(_stimulus("F"));
            }
            else {
                setStimulus(null);
            }
            super.onLoadModel(gp);
        }
        public void setupGraphs(
                SoundGraphWidget widget, AudioClip thisClip)
        {
            super.setupGraphs(widget, thisClip);
            // Overlays a pitch trace on the graphs the superclass has already set up.
            widget.add(
                    new PitchGraph(thisClip, 40.0, 10000.0),
                    Color.GREEN.darker());
        }
        public void onAudioChanged(
                SoundGraphWidget widget, AudioClip thisClip, int col, int row)
        {
            // Only column 1 counts toward completion, so loading a model never marks a row done.
            if (col != 1) {
                return;  // Model, not current
            }
            _done[row] = true;
        }
        /**
         * Throwing InterruptedException after the error dialog is how this page stops the wizard
         * from moving on.
         */
        public void onWizardValidate(Wizard w) throws InterruptedException
        {
            if (!IDTrial.this.isComplete()) {
                JOptionPane.showMessageDialog(getWidget(),
                        "Please record all three intonations before continuing.",
                        "Can't Continue",
                        JOptionPane.ERROR_MESSAGE);
                throw new InterruptedException();
            }
        }
    }

    private class _ScoreListener implements ItemListener
    {
        private ScorePanel  _sp;
        private int         _i;
        _ScoreListener(ScorePanel sp, int i)
        {
            _sp = sp;
            _i = i;
        }
        /**
         * Copies the panel's current verdict on every item change, so the last selection wins.
         */
        public void itemStateChanged(ItemEvent e)
        {
            _correct[_i] = _sp.isCorrect();
        }
    }
}
