/*
 * Implements one trial of the /i, u/ contrast task on a two-row page showing unpinched and pinched
 * models, where attempts are scored with tally buttons. The constructor fills the assessment-notes
 * list, stores the stimulus label as the word and then adds the page. The page uses the word for
 * its instructions and its save/load names, while the models come from fixed Dx3 names. Listeners
 * on the tally panels copy their counts into the shared _correct and _incorrect arrays, which the
 * exercise reads back. The trial counts as complete once the page has been entered.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.TwoByTwoPage;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.TallyButtonScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContrastTrial extends Trial {
    private String _word;
    private HashMap _soundMap;
    public static final int UNPINCHED = 0;
    public static final int PINCHED = 1;
    /**
     * These counters are indexed by UNPINCHED (0) and PINCHED (1) and always hold the tally
     * panels' latest totals.
     */
    private int[] _correct = new int[] { 0, 0 };
    private int[] _incorrect = new int[] { 0, 0 };
    /**
     * Each row's flag is set when audio in column 1 changes; isComplete does not read it.
     */
    private boolean[] _done = new boolean[] { false, false };
    private boolean _visited = false;
    
    public ContrastTrial(Exercise ex, Stimulus s) {
        super(ex, s);
        DefaultListModel lm = new DefaultListModel();
        lm.addElement("Breathy");
       lm.addElement("Rough");
       lm.addElement("Strained");
       lm.addElement("Break/shift/tremulous");
       lm.addElement("Register Break");
       lm.addElement("Diplophonia");
       lm.addElement("Articulatory errors");
       lm.addElement("Glottal Attack");
       lm.addElement("Phrasing errors");
       lm.addElement("Poor breath support");
       lm.addElement("Poor posture");
       lm.addElement("Incorrect phrasing");
       lm.addElement("High rate of speech errors");
       lm.addElement("Production of non-speech sounds");
       lm.addElement("Audible inhalation or snorts");
       lm.addElement("Acceptable yet noticeable level of nasality for culture or regional dialect.");
       getAssessmentNotes().setModel(lm);
        // The word must be stored before the page is built, because the page constructor reads it.
        _word = s.getLabel();
        add(new _Page());
    }

    public String getWord() {
        return _word;
    }
    
    /**
     * which must be UNPINCHED or PINCHED; any other index throws ArrayIndexOutOfBoundsException.
     */
    public int getCorrectCount(int which) {
        return _correct[which];
    }
    
    public int getIncorrectCount(int which) {
        return _incorrect[which];
    }
    
    /**
     * Completion depends only on the page having been entered, not on scores or recordings.
     */
    public boolean isComplete() {
        return _visited;
    }
    
    /**
     * This yields Dx3_U or Dx3_P with nothing appended, so every word uses the same two models.
     */
    private String _modelPrefix(int part) {
        return "Dx3_" + (part == PINCHED ? "P" : "U");
    }
    
    private QualityStimulus _stimulus(int part) {
        return new QualityStimulus(_modelPrefix(part));
    }
    
    /**
     * The page is a grid addressed as getGraphPanel(column, row). Column 0 receives the models and
     * column 1 carries the score panels; row 0 is unpinched and row 1 is pinched.
     */
    private class _Page extends TwoByTwoPage {
        _Page() {
            super(ContrastTrial.this, 80, 11, GraphPanel.REC_PLAY_SAVE);
            HashMap params = new HashMap();
            // These keys fill placeholders in the Instructions.html resource.
            params.put("WORD", _word);
            params.put("UNPINCHED", _stimulus(UNPINCHED).getLabel());
            params.put("PINCHED", _stimulus(PINCHED).getLabel());
            setInstructions(ResourceFinder.readText(getExercise(), "Instructions.html", params));
            setRowTitle(0, "Unpinched");
            setRowTitle(1, "Pinched");
            // Adds one tally panel per row, embeds it beside that row's column 1 graph, and binds
            // its listener to the matching count index.
            for (int i = 0; i < 2; i++) {
                TallyButtonScorePanel sp = new TallyButtonScorePanel("C", "I");
                sp.addChangeListener(new _ScoreListener(sp, i));
                UIUtils.embedWidget(getGraphPanel(1, i).getRightContainer(), sp);
            }
            // Save/load file names use at most the first 8 characters of the word
            setSaveLoadPaths(getExercise(), _word.substring(0, Math.min(8, _word.length())) + "-unpinched", _word.substring(0, Math.min(8, _word.length())) + "-pinched");
        }
        
        public String getTitle() {
            return getExercise().getFullName();
        }
    
        public void setupDefaultModel() {
            // A null model leaves that panel without audio.
            AudioClip m = loadDefaultModel(_stimulus(UNPINCHED));
            if (m != null) {
                getGraphPanel(0, 0).setAudio(m);
            }
            m = loadDefaultModel(_stimulus(PINCHED));
            if (m != null) {
                getGraphPanel(0, 1).setAudio(m);
            }
        }
       
        /**
         * Chooses the stimulus for the model panel being loaded, or clears it for any other panel,
         * so it is in place when super.onLoadModel runs.
         */
        public void onLoadModel(GraphPanel gp) {
            if (gp == getGraphPanel(0, 0)) {
                setStimulus(_stimulus(UNPINCHED));
            } else if (gp == getGraphPanel(0, 1)) {
                setStimulus(_stimulus(PINCHED));
            } else {
                setStimulus(null);
            }
            super.onLoadModel(gp);
        }

        public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
            super.setupGraphs(widget, audio);
            // Adds a pitch trace, drawn in darker green, over the base page's graphs.
            widget.add(new PitchGraph(audio, 40.0, 10000.0), Color.GREEN.darker());
        }
        
        public void onAudioChanged(SoundGraphWidget widget, AudioClip audio, int col, int row) {
            // Only changes in column 1 mark a row as done.
            if (col != 1) return;
            _done[row] = true;
        }
        
        public void onWizardEnter(Wizard w) {
            super.onWizardEnter(w);
            // Setting the flag after the base handling makes isComplete true from the first entry
            // onward.
            _visited = true;
        }

        public void onWizardValidate(Wizard w) throws InterruptedException {
            
        }
    }
    
    /**
     * On each change, copies one tally panel's totals into slot _i, overwriting the previous
     * values so the arrays never double-count.
     */
    private class _ScoreListener implements ChangeListener {
        private TallyButtonScorePanel _sp;
        private int _i;
        
        _ScoreListener(TallyButtonScorePanel sp, int i) {
            _sp = sp;
            _i = i;
        }
        
        public void stateChanged(ChangeEvent e) {
            _correct[_i] = _sp.numCorrect();
            _incorrect[_i] = _sp.numIncorrect();
        }
    }
}
