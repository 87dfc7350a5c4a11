/*
 * One practice trial of a sentence drill: it keeps the stimulus label as the phrase and holds one
 * page showing the instructions, the stimulus and a score panel. The score panel's listener writes
 * the correct flag, and any audio change marks the trial complete. The page's wizard check refuses
 * to continue until the trial is complete. TX3Exercise reads the phrase and score when building
 * its report and notes.
 */
package com.taltevex.speechvisualization.exercises.pitch.tx3;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exercises.pitch.PitchPMPage;
import com.taltevex.speechvisualization.exercises.pitch.PitchTrial;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.uilib.ScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class TX3Trial extends PitchTrial {

    // Instance data
    private String _phrase;
    /**
     * Starts true, so a trial whose score panel is never changed counts as correct.
     */
    private boolean _correct;
    /**
     * Set only by the page's onAudioChanged and never cleared.
     */
    private boolean _isDone;


    // Construction
    public TX3Trial(Exercise ex, Stimulus phrase) {
        super(ex, phrase);

        _phrase = phrase.getLabel();
        _correct = true;
        _isDone = false;
        add(new _Page());
    }


    // Public methods
    public String getPhrase() { return _phrase; }

    public boolean isCorrect() { return _correct; }

    public boolean isComplete() { return _isDone; }


    // Private classes
    private class _Page extends PitchPMPage {

        // Instance data
        private ScorePanel _sp;


        // Construction
        _Page() {
            super(TX3Trial.this);
            HashMap params = new HashMap();

            // Build parameter list and get text
            params.put("INTONATION", ((TX3Exercise)TX3Trial.this.getExercise()).getIntonation());
            params.put("PHRASE", _phrase);

            // Build score panel and assemble page
            _sp = new ScorePanel();
            // Copies the panel's state into the trial on every item change, so the trial's score
            // follows the most recent change.
            _sp.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        _correct = _sp.isCorrect();
                    }
                });
            UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);
            setInstructions(ResourceFinder.readText(TX3Trial.this.getExercise(),
                                                    "Instructions.html", params));
            setStimulus(TX3Trial.this.getStimulus());
            // The save/load name uses at most the first eight characters of the phrase: a
            // five-character label is used whole, and a longer one is cut to eight.
            setSaveLoadPaths(TX3Trial.this.getExercise(),
                             _phrase.substring(0, Math.min(8, _phrase.length())));
        }


        // Overrides
        public String getTitle() { return TX3Trial.this.getExercise().getFullName(); }

        /**
         * Left empty, so a change in audio extent triggers no recalculation on this page.
         */
        public void recalculate(AudioExtent ext) {}

        public void onAudioChanged() { _isDone = true; }

        public void onWizardValidate(Wizard w) throws InterruptedException {
            // Completion depends only on recorded audio, not on scoring. After the error dialog,
            // the thrown InterruptedException tells the wizard that validation failed.
            if (!TX3Trial.this.isComplete()) {
                JOptionPane
                    .showMessageDialog(getWidget(),
                   "Please record some sound and score it as correct or incorrect.",
                   "Can't Continue", JOptionPane.ERROR_MESSAGE);

                throw new InterruptedException();
            }
        }
    }
}
