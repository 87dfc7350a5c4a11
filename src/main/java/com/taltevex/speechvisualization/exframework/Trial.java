package com.taltevex.speechvisualization.exframework;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.ui.AssessmentNotes;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Describes a <b>Trial</b> - a single attempt by a client to perform a task
 * (such as an exercise or response to a stimulus).
 * <p>
 * Trials can be complexly defined, e.g., go through many wizard pages, have
 * the therapist record many separate kinds of data, etc.  In addition,
 * the trial description has one additional requirement: it must report
 * whether the Trial is complete or not.
 */
public abstract class Trial extends Wizard.PageGroup
{
        private Exercise _exercise;
        private Stimulus _stimulus;
        private AssessmentNotes _aNotes;        // just one per trial
        private CMWindow _aNotesWin;
        private JButton _aNotesBtn;

        /**
         * The exercise must be non-null because getClient and getSession delegate to it. The
         * stimulus may be null, and getLabel allows for that.
         */
        protected Trial(Exercise ex, Stimulus stim)
        {
                _exercise = ex;
                _stimulus = stim;

                // Clearing _aNotesWin when the window closes lets the button open a fresh window
                // later. Returning true lets the close go ahead.
                _aNotes = new AssessmentNotes() {
                    public boolean onClose() {
                        _aNotesWin = null;
                        return true;    // do close the window
                    }
                };

                _aNotesBtn = new JButton("A: Assessment Notes...");
                _aNotesBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // At most one notes window per trial is open at a time. A click while one
                        // is open does nothing.
                        if (_aNotesWin == null) {
                            // Data is reloaded each time a new window is made, so it shows the
                            // current notes.
                            _aNotes.reloadData();
                            _aNotesWin = new CMWindow(_aNotes);
                            _aNotesWin.setVisible(true);
                        }
                    }
                });
        }

        public final Client getClient()
        {
            return _exercise.getClient();
        }

        public final Session getSession()
        {
            return _exercise.getSession();
        }

        public final Exercise getExercise()
        {
            return _exercise;
        }

        public final Stimulus getStimulus()
        {
            return _stimulus;
        }

        /**
         * Should return a human-readable label, e.g., "/ka/ trial" or
         * "Horizontal tracking".  Default is to use the stimulus label, if
         * set, or null (indicating no label).
         */
        public String getLabel()
        {
            return (_stimulus != null) ? _stimulus.getLabel() : null;
        }

        /**
         * Returns the assessment-notes area for this trial.  All trials
         * come with a single AssessmentNotes attached.
         */
        public final AssessmentNotes getAssessmentNotes()
        {
            return _aNotes;
        }

        /**
         * Return true if this trial is complete.
         */
        public abstract boolean isComplete();

        //
        //      Wizard overrides.  Subclasses must call these if they
        //      override them.
        //

        public void onWizardEnter(Wizard w)
        {
                w.getButtonPanel().add(_aNotesBtn);
        }
        public void onWizardFinish(Wizard w)
        {
                w.getButtonPanel().remove(_aNotesBtn);
                // Closes a notes window still open so it doesn't outlive the trial's pages.
                if (_aNotesWin != null)
                    _aNotesWin.close(true);
        }
        public void onWizardCancel(Wizard w)
        {
                w.getButtonPanel().remove(_aNotesBtn);
                if (_aNotesWin != null)
                    _aNotesWin.close(true);
        }
}
