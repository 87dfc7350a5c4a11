/*
 * Tracks the loudness of a speaker's recordings for a volume maintenance exercise and gives the
 * clinician a checklist of loudness, respiration and stridor notes. The single page offers three
 * recording slots, and each slot has its own LoudnessInfo and a label that shows quiet, normal and
 * loud time. Those are recalculated whenever a slot's audio changes, grows, loses a range or gets
 * a selection. Choosing a slot makes its LoudnessInfo the trial's result, which isComplete and
 * getLoudnessInfo then report. Validation stops the wizard if the chosen slot holds no sound.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.ThreeTrialsPage;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.text.DecimalFormat;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *  A trial within the Volume Maintenance exercise.
 *
 */
public class VolMaintTrial extends Trial
{
	/**
	 * Points at one of the page's three per-slot objects, set only when a slot is selected; it
	 * stays null until then.
	 */
	private LoudnessInfo _loudnessInfo;

	/**
	 *  Create a new instance of the <CODE>VolMaintTrial</CODE> class.
	 *
	 * @param  ex  The exercise in which this trial resides.
	 */
	public VolMaintTrial(Exercise ex) {
		super(ex, null);

		// Set up the initial set of assessment notes for this exercise.
		DefaultListModel lm = new DefaultListModel();

		// Header entries split the checklist into titled groups, and the plain strings after each
		// header belong to that group until the next header.
		lm.addElement(new CheckboxListWidget.Header("Loudness"));
		lm.addElement("Overall, whole utterance is too soft");
		lm.addElement("Overall, whole utterance is too loud");
		lm.addElement("Too much fluctuation");
		lm.addElement("Inappropriate");
		lm.addElement("Single words in sentences are too loud or too quiet and interfere with the whole message being communicated");
		lm.addElement("Sentences start out with appropriate loudness, but by the end of the sentence the volume drops off and the final portion is unintelligible");
		lm.addElement("Sentences start out with appropriate loudness, but by the end the person is \"pushing\" out the sentence on reserve air and didn't plan ahead for the length of the sentence.  Voice sounds strained or drops to vocal fry.");
		lm.addElement("Unable to emphasize words in a sentence by increasing the loudness");
		lm.addElement("Changing physical position improves volume");
		lm.addElement("Responds positively to external cueing");
		lm.addElement("Does not respond to external cueing");
		lm.addElement("Absent, no vocalization observed");

		lm.addElement(new CheckboxListWidget.Header("Respiration"));
		lm.addElement("Forced expiration/inspiration");
		lm.addElement("Grunt at end of expiration");
		lm.addElement("Audible inspiration");
		lm.addElement("Initiated respiration at an atypical point in the respiration cycle");
		lm.addElement("All pauses contain inspiration");
		lm.addElement("Exaggerated respiratory movements");
		lm.addElement("Produces few words per breath");
		lm.addElement("Improves respiration with position change");
		lm.addElement("Unaware of speech breating pattern");

		lm.addElement(new CheckboxListWidget.Header("Stridor -- Audible Breathing as a Result of"));
		lm.addElement("Asthma");
		lm.addElement("Nasal blockage");
		lm.addElement("Laryngeal neoplasms");
		lm.addElement("Laryngeal webs");
		lm.addElement("Vocal fold abductor weakness or paralysis");

		// Replaces whatever model the assessment notes widget had, so these entries are the full
		// checklist for this trial.
		getAssessmentNotes().setModel(lm);

		// Add our page to the wizard.
		add(new VolMaintPage());
	}


	/**
	 *  Get the <CODE>LoudnessInfo</CODE> object describing the
	 *  loudness characteristics of the sound recorded in this trial.
	 *
	 * @return  The <CODE>LoudnessInfo</CODE> object describing the
	 *  loudness characteristics of the sound recorded in this trial.
	 */
	public LoudnessInfo getLoudnessInfo() {
		return _loudnessInfo;
	}


	/**
	 *  Is this trial complete?
	 * @return  <CODE>true</CODE> if this trial is complete
	 */
	public boolean isComplete() {
		// Complete only once a slot has been selected and that slot's recording has positive
		// length; a null check comes first because nothing is selected at start.
		return _loudnessInfo != null && _loudnessInfo.getSoundLength() > 0;
	}


	/**
	 * Page that holds three side-by-side recordings; each index 0 to 2 has its own LoudnessInfo
	 * and JLabel at the same position in the two arrays.
	 */
	private class VolMaintPage extends ThreeTrialsPage
	{
		private LoudnessInfo[] _info;
		private JLabel[] _labels;


		VolMaintPage() {
			super(VolMaintTrial.this, 30, 29);

			// Instruction text is read from the exercise's Instructions.html resource.
			setInstructions(ResourceFinder.readText(getExercise(), "Instructions.html"));

			_info = new LoudnessInfo[3];
			_labels = new JLabel[3];

			for (int i = 0; i < 3; ++i) {
				JPanel p = getTrialPanel(i).getRightContainer();

				// Every slot gets a separate LoudnessInfo built from the current client's options,
				// so analysing one slot never alters another.
				_info[i] = new LoudnessInfo(ClientOptions.get(getExercise().getSession().getClient()));
				_labels[i] = new JLabel("");

				// The right-hand container is emptied first so the summary label is its only
				// content.
				p.removeAll();
				UIUtils.embedWidget(p, _labels[i]);

				// Appends and deletions go to _Progress, and selections go to _SelListener; both
				// capture the slot index i so updates reach the right array entry.
				getTrialWidget(i).addAudioListener(new _Progress(i));
				getTrialWidget(i).addSelectionListener(new _SelListener(i));
			}

			if (getExercise() != null) {
				setSaveLoadPaths(getExercise(), "recording", "recording", "recording");
			}
		}

		public String getTitle() {
			return getExercise().getFullName();
		}

		public void onWizardValidate(Wizard w) throws InterruptedException {
			super.onWizardValidate(w);

			// The base validation runs first, then the slot the user picked must contain sound;
			// otherwise an error dialog is shown and InterruptedException keeps the wizard on this
			// page.
			if (_info[getSelectedTrial()].getSoundLength() <= 0) {
				JOptionPane.showMessageDialog(getWidget().getTopLevelAncestor(), "The trial you picked does not have any sound recorded.\nPlease record some sound to continue.", "No Sound Recorded", JOptionPane.ERROR_MESSAGE);
				throw new InterruptedException();
			}
		}

		protected void onTrialSelected(int t) {
			// Selecting a slot exposes that slot's analysis as the trial's result, without copying
			// it.
			_loudnessInfo = _info[t];
		}

		protected void onAudioChanged(SoundGraphWidget widget, AudioClip audio, int t) {
			_recalculate(t);
		}

		/**
		 * Full recalculation over the whole clip of slot t; if that yields any sound, the slot's
		 * radio button is selected so freshly recorded audio becomes the chosen trial.
		 */
		private void _recalculate(int t) {
			_info[t].recalculate(getTrialAudio(t));
			_updateLabel(_info[t], _labels[t]);

			if (_info[t].getSoundLength() > 0) {
				trialRadioButton(t).setSelected(true);
			}
		}

		/**
		 * Recalculates slot t over only the selected extent and, unlike the whole-clip version,
		 * leaves the chosen slot as it is.
		 */
		private void _recalculate(int t, AudioExtent extn) {
			_info[t].recalculate(getTrialAudio(t), extn);
			_updateLabel(_info[t], _labels[t]);
		}

		private void _updateLabel(LoudnessInfo info, JLabel label) {
			if (info.getSoundLength() > 0) {
				double quiet = info.getQuietLength();
				double normal = info.getNormalLength();
				double loud = info.getLoudLength();

				// Each category is shown as seconds and as a share of total sound; for 10 s total
				// with 2.5 s quiet, 6 s normal and 1.5 s loud, the label reads "2.5s (25%) Quiet;
				// 6s (60%) Normal; 1.5s (15%) Loud".
				double pctQuiet = quiet / info.getSoundLength() * 100;
				double pctNormal = normal / info.getSoundLength() * 100;
				double pctLoud = loud / info.getSoundLength() * 100;

				// "#.#" keeps at most one decimal place and drops a trailing zero, so 6.0 prints
				// as "6".
				DecimalFormat f = new DecimalFormat("#.#");

				label.setText(
				f.format(quiet) + "s (" + f.format(pctQuiet) + "%) Quiet; " +
				f.format(normal) + "s (" + f.format(pctNormal) + "%) Normal; " +
				f.format(loud) + "s (" + f.format(pctLoud) + "%) Loud"
				);
			}
			else
				label.setText("");
		}


		/**
		 * Listener for one slot that recomputes loudness over the user's selection; clearing the
		 * selection changes nothing.
		 */
		private class _SelListener implements SoundGraphWidget.SelectionListener
		{
			private int t;

			_SelListener(int tr) { t = tr; }
			public void selectionChanged(AudioExtent sel) { _recalculate(t, sel); }
			public void selectionCleared() {}
		}


		/**
		 * Keeps a slot's loudness figures current while audio arrives, remembering the last clip
		 * and its length so appends can be merged piece by piece.
		 */
		private class _Progress extends AudioClip.Adapter
		{
			private AudioClip _clip;
			private int _trial;
			private double _length;

			_Progress(int trial) {
				_trial = trial;
			}

			public void audioAppended(AudioClip clip, double len) {
				// A clip not seen before is analysed in full; the same clip merges only the new
				// tail, e.g. a length of 2.0 growing to 2.5 merges the extent starting at 2.0 of
				// length 0.5.
				if (_clip != clip) {
					_info[_trial].recalculate(clip);
				} else {
					_info[_trial].merge(clip, new AudioExtent(_length, len - _length));
				}

				// The clip and length are stored after the merge so the next append starts where
				// this one ended.
				_clip = clip;
				_length = len;
				_updateLabel(_info[_trial], _labels[_trial]);
			}

			public void audioDeleted(AudioClip clip, AudioExtent extent) {
				// A deletion can change any part of the clip, so the whole clip is reanalysed and
				// the stored length is reset to its current length.
				_info[_trial].recalculate(clip);
				_clip = clip;
				_length = clip.length();
				_updateLabel(_info[_trial], _labels[_trial]);
			}
		}
	}
}
