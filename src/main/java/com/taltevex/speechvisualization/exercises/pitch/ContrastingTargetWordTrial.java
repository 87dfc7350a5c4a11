package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.uilib.ScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 *  A trial within an exercise focused on practicing producing 
 *  target words within sentences with raised pitch to
 *  introduce contrastive stress (similar to practicing loudness).
 *
 */
public class ContrastingTargetWordTrial extends PitchTrial
{
	private ContrastingPhrase _phrase;
	/**
	 * Each phrase counts as correct until its ScorePanel reports otherwise through an item event.
	 */
	private boolean _normalCorrect = true;
	private boolean _stressedCorrect = true;
	/**
	 * Set only by the pages' recalculate; isComplete needs both to be true.
	 */
	private boolean _normalDone = false;
	private boolean _stressedDone = false;


	/**
	 *  Create a new instance of the <CODE>ContrastingTargetWordTrial</CODE>
	 *  class.
	 *
	 * @param  ex                 The exercise that contains this trial.
	 * @param  phrase             The phrase/word that we are testing in
	 *                            this trial.
	 */
	public ContrastingTargetWordTrial(Exercise ex, ContrastingPhrase phrase) {
		super(ex, phrase);
		_phrase = phrase;

		// Create the two pages.
		add(new _NormalPage());
		// Pages are added in order, normal phrase first and then the stressed one.
		add(new _StressedPage());
	}


	/**
	 *  Get the combined stimulus object associated with this trial.
	 *
	 * @return  The combined stimulus object associated with this trial.
	 */
	public ContrastingPhrase getPhrase() {
		return _phrase;
	}


	/**
	 *  Was the unstressed phrase scored as correct?
	 * @see  #isComplete()
	 * @return  <CODE>true</CODE> if the unstressed phrase was scored as correct
	 */
	public boolean isNormalCorrect() {
		return _normalCorrect;
	}


	/**
	 *  Was the stressed phrase scored as correct?
	 * @see  #isComplete()
	 * @return  <CODE>true</CODE> if the stressed phrase was scored as correct
	 */
	public boolean isStressedCorrect() {
		return _stressedCorrect;
	}


	public boolean isComplete() {
		return _normalDone && _stressedDone;
	}


	private class _NormalPage extends PitchPMPage
	{
		private ScorePanel _sp;


		_NormalPage() {
			super(ContrastingTargetWordTrial.this);
			
			// Set up our instructions
			HashMap vars = ClientOptions.get(getExercise().getSession().getClient()).makeParams();
			// PHRASE is the HTML phrase text substituted into the instruction template.
			vars.put("PHRASE", _phrase.getNormalPhrase().phrase());
			setInstructions(ResourceFinder.readText(getExercise(), "InstrNormal.html", vars));
			setStimulus(_phrase.getNormalPhrase());

			// Create and embed our scoring panel.
			_sp = new ScorePanel();
			_sp.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Copies the panel's state on every item change, so the last choice made is
					// the score that is kept.
					_normalCorrect = _sp.isCorrect();
				}
			});
			UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);

			// The "-normal" and "-stressed" suffixes keep the two recordings for one label under
			// separate paths.
			setSaveLoadPaths(getExercise(), _phrase.getLabel() + "-normal");
		}


		public String getTitle() {
			return getExercise().getFullName();
		}


		public void recalculate(AudioExtent e) {
			// Any recalculation marks the page done; the extent itself is not examined.
			_normalDone = true;
		}


		public void onWizardValidate(Wizard w) throws InterruptedException {
			if (!_normalDone) {
				JOptionPane.showMessageDialog(getWidget(),
				                              "Please record some sound and score it using the C and I\n" +
				                              "buttons to continue.",
				                              "Can't Continue", JOptionPane.ERROR_MESSAGE);

				// Throwing after the dialog keeps the wizard on this page.
				throw new InterruptedException();
			}
		}
	}


	private class _StressedPage extends PitchPMPage
	{
		private ScorePanel _sp;


		_StressedPage() {
			super(ContrastingTargetWordTrial.this);

			HashMap vars = ClientOptions.get(getExercise().getSession().getClient()).makeParams();
			vars.put("PHRASE", _phrase.getStressedPhrase().phrase());
			setInstructions(ResourceFinder.readText(getExercise(), "InstrStressed.html", vars));
			setStimulus(_phrase.getStressedPhrase());

			// Create and embed our scoring panel.
			_sp = new ScorePanel();
			_sp.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					_stressedCorrect = _sp.isCorrect();
				}
			});
			UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);

			// Matches the "-normal" suffix on the other page, so the two recordings do not share a
			// path.
			setSaveLoadPaths(getExercise(), _phrase.getLabel() + "-stressed");
		}


		public String getTitle() {
			return getExercise().getFullName();
		}


		public void recalculate(AudioExtent e) {
			_stressedDone = true;
		}


		public void onWizardValidate(Wizard w) throws InterruptedException {
			if (!_stressedDone) {
				JOptionPane.showMessageDialog(getWidget(),
				                              "Please record some sound and score it using the C and I\n" +
				                              "buttons to continue.",
				                              "Can't Continue", JOptionPane.ERROR_MESSAGE);

				throw new InterruptedException();
			}
		}
	}
}
