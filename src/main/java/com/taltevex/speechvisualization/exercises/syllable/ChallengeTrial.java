/*
 * Holds one challenging-word trial. A single page shows the word's instructions and stimulus, lets
 * the clinician tally correct and incorrect attempts, and offers preset assessment notes about
 * speech rate and sequencing accuracy. The tally panel pushes its counts into the trial's fields
 * through a change listener, and Challenge reads them back when reporting. The trial counts as
 * complete once its page has been entered in the wizard, whether or not anything was tallied.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.TallyButtonScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChallengeTrial extends Trial
{
	private String _word;
	/**
	 * Mirror the tally panel's counts and are updated on each panel change; both stay 0 if the
	 * panel is never used.
	 */
	private int _correctCount;
	private int _incorrectCount;
	private boolean _isDone;
	private boolean _visited = false;

	public ChallengeTrial(Exercise ex, Stimulus word)
	{
		super(ex, word);
		_correctCount = 0;
		_incorrectCount = 0;
		_isDone = false;
		// Preset choices placed in this trial's assessment notes list.
		DefaultListModel lm = new DefaultListModel();
		lm.addElement("Speech rate was slow and sequencing was inaccurate.");
		lm.addElement("Speech rate was slow but sequencing was accurate.");
		lm.addElement("Speech rate was fast and sequencing was inaccurate.");
		lm.addElement("Speech rate was inconsistent");
		lm.addElement("Accuracy was inconsistent");
		getAssessmentNotes().setModel(lm);
		_word = word.getLabel();
		add(new _Page());
	}

	public String getWord() {
		return _word;
	}

	public int getCorrectCount() {
		return _correctCount;
	}

	public int getIncorrectCount() { 
		return _incorrectCount;
	}

	/**
	 * True after the page's onWizardEnter has run at least once, even with zero tallies.
	 */
	public boolean isComplete() {
		return _visited;
	}
	
	private class _Page extends SyllablePMPage 
	{
		private TallyButtonScorePanel _sp;

		_Page()	{
			super(ChallengeTrial.this);
			// Supplies WORD for substitution into Instructions.html.
			HashMap params = new HashMap();
			params.put("WORD",_word);
			_sp = new TallyButtonScorePanel("Correct", "Incorrect");
			// Copies both counts on every change, so the getters always reflect the panel's
			// current state.
			_sp.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					_correctCount = _sp.numCorrect();
					_incorrectCount = _sp.numIncorrect();
				}
			});
			UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);
			setInstructions(ResourceFinder.readText(ChallengeTrial.this.getExercise(),"Instructions.html", params));
			setStimulus(ChallengeTrial.this.getStimulus()); 
			// Uses at most the first 10 characters of the word for save/load paths, so
			// "introduction" becomes "introducti". Math.min keeps short words such as "ask" from
			// throwing StringIndexOutOfBoundsException.
			setSaveLoadPaths(ChallengeTrial.this.getExercise(),_word.substring(0, Math.min(10,_word.length())));
		}


		public String getTitle() {
			return ChallengeTrial.this.getExercise().getFullName();
		}

		public void recalculate(AudioExtent s) {
		}

		public void onAudioChanged() {
			_isDone = true;
		}

		/**
		 * Calls the superclass first, then marks the trial as visited.
		 */
		public void onWizardEnter(Wizard w) {
			super.onWizardEnter(w);
			_visited = true;
		}

		public void onWizardValidate(Wizard w) throws InterruptedException {  }

	}
}
