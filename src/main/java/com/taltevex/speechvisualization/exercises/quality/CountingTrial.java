/*
 * Runs one counting trial as a single wizard page. The clinician records the number sequence and
 * enters the nasal-emission count in a spinner panel. The page keeps the trial's state in the
 * outer fields: entering the page marks the trial visited, a change to the audio allows the page
 * to be left, and every spinner change copies the count into the trial.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.NasalSpinnerScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CountingTrial extends Trial {

	public CountingTrial(Exercise ex, Stimulus word) {
		super(ex, word);
		_nasalEmissions = 0;
		_isDone = false;
		// Sets the choices offered in the assessment-notes list for this trial.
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
			
		_word = word.getLabel();
		add(new _Page());
	}

	public String getWord() {
		return _word;
	}

	public int getNasalEmissions() {
		return _nasalEmissions;
	}

	/**
	 * Completion depends only on whether the page was entered, not on whether audio was recorded.
	 */
	public boolean isComplete() {
		return _visited;
	}

	//
	// Member data
	//
	private String           _word;
	/**
	 * Holds the last value the spinner reported, and stays 0 if the spinner is never changed.
	 */
	private int              _nasalEmissions;
	/**
	 * Set by onAudioChanged; onWizardValidate checks it before letting the page be left.
	 */
	private boolean          _isDone;
	private boolean  _visited = false;


	//
	// _Page class
	//
	private class _Page extends QualityPMPage {

		_Page() {
			super(CountingTrial.this);

			HashMap params = new HashMap();
			params.put("WORD", _word);

			_sp = new NasalSpinnerScorePanel();
			// Each spinner change copies the panel's count into the trial, which is where
			// getNasalEmissions and the exercise's report read it.
			_sp.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						_nasalEmissions = _sp.numNasalEmissions();
					}
				});
			UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);

			setInstructions(ResourceFinder.readText(CountingTrial.this.getExercise(), "Instructions.html", params));
			setStimulus(CountingTrial.this.getStimulus());
			// The save/load name is the label cut to at most 8 characters, so a 5-character label
			// is used whole.
			setSaveLoadPaths(CountingTrial.this.getExercise(), _word.substring(0, Math.min(8, _word.length())));
		}

		public String getTitle() {
			return CountingTrial.this.getExercise().getFullName();
		}

		/**
		 * Nothing is recalculated from the audio, because the count comes only from the spinner.
		 */
		public void recalculate(AudioExtent e) {
		}

		public void onAudioChanged() {
			_isDone = true;
		}

		public void onWizardEnter(Wizard w) {
			super.onWizardEnter(w);
			_visited = true;
		}

		/**
		 * Throwing InterruptedException after the dialog keeps the wizard on this page until some
		 * audio has been recorded.
		 */
		public void onWizardValidate(Wizard w) throws InterruptedException {
			if (!_isDone) {
				JOptionPane.showMessageDialog(getWidget(), "Please record the number sequence and count the nasal emissions.", "Can't Continue", JOptionPane.ERROR_MESSAGE);
				throw new InterruptedException();
			}
		}

		//
		// MEMBER DATA
		//

		private NasalSpinnerScorePanel _sp;
	}

}
