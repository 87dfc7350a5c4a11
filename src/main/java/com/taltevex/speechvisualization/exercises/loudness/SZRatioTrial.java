/*
 * Collects the /s/ and /z/ recordings through two wizard pages, /s/ first, each offering three
 * takes. When a take's audio changes, its longest loud extent is highlighted automatically and the
 * take with the longest highlight is selected. Selecting a take, or changing the highlight of the
 * selected take, calls recalculate, which copies that take's highlight length and loudness into
 * this trial's fields. SZRatio later reads those fields, and each page's validation refuses to
 * continue while its length is not positive.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.LoudnessExtents;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.ThreeTrialsPage;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class SZRatioTrial extends Trial {
	/**
	 * Both lengths stay 0.0 until recalculate runs, and isComplete treats 0.0 as not yet measured.
	 */
	private double _sLength,_zLength;
	private LoudnessInfo _sLoudness,_zLoudness;


	public SZRatioTrial(SZRatio exercise) {
		super(exercise,null);
		// Choices offered for the clinician's assessment notes on this trial.
		DefaultListModel lm = new DefaultListModel();

		lm.addElement("Normal");
		lm.addElement("Too Loud");
		lm.addElement("Too Quiet");
		lm.addElement("Too Much Fluctuation");
		lm.addElement("Inappropriate");
		lm.addElement("Absent");
		getAssessmentNotes().setModel(lm);

		add(new _SPage(this));
		add(new _ZPage(this));
	}


	public double getSLength() { return _sLength; }
	public LoudnessInfo getSLoudness() { return _sLoudness; }

	public double getZLength() { return _zLength; }
	public LoudnessInfo getZLoudness() { return _zLoudness; }

    /**
     * Both sounds need a nonzero highlight, so a take with an empty selection counts as
     * unmeasured.
     */
    public boolean isComplete() {
        return _sLength!=0.0 && _zLength!=0.0;
    }

	//---------------------------------------------------------------------------------------------------
	private abstract class _SZPage extends ThreeTrialsPage {
		/**
		 * Read once when the page is built, so later changes to the silence threshold do not
		 * affect an open page.
		 */
		private short _silenceLevel = SpeechVisualization.getOptions().getSilenceThreshold();
		_SZPage(Trial t) {
			super(t,30,GraphPanel.ALL);
			// Each of the three take widgets gets its own listener, and n is a final copy of i so
			// the anonymous class can capture it.
			for (int i=0;i<3;i++) {
				final int n = i;
				getTrialWidget(i).addSelectionListener(new SoundGraphWidget.SelectionListener() {
					public void selectionChanged(AudioExtent e) {
						// Only highlight edits on the selected take update the stored values, so
						// editing another take never overwrites them.
						if (n==getSelectedTrial()) {
							recalculate();
						}
					}
					public void selectionCleared() {
					}
				});
			}
		}
		public void setupGraphs(SoundGraphWidget widget,AudioClip audio) {
			super.setupGraphs(widget,audio);
		}
		protected void onTrialSelected(int trial) {
			recalculate();
		}
		protected void onAudioChanged(SoundGraphWidget widget,AudioClip clip,int trial) {
			LoudnessExtents le = new LoudnessExtents(clip,_silenceLevel);
			LoudnessExtents.Extent e = le.longestExtent(true);

			// When no loud extent is found, the highlight and the selected take are left as they
			// were.
			if (e==null) {
				return;
			} else {
				widget.selection().setTo(e);
			}

			// pick the trial with the longest highlighted sound
			int longestTrial = 0;
			// Take 0 is the starting candidate, and the strict comparison keeps the earliest take
			// on ties, so lengths 2.1, 3.4 and 3.4 select take 1.
			for (int i=1;i<3;i++)
				if (getTrialWidget(i).selection().getLength()>getTrialWidget(longestTrial).selection().getLength())
					longestTrial = i;
			trialRadioButton(longestTrial).setSelected(true);
		}
		/**
		 * Each subclass writes the selected take's length and loudness into its own pair of
		 * enclosing-trial fields.
		 */
		public abstract void recalculate();
	}


	//---------------------------------------------------------------------------------------------------
	private class _SPage extends _SZPage {
		_SPage(Trial t) {
			super(t);
			setInstructions(ResourceFinder.readText(this,"SInstructions.html"));
			setStimulus(new LoudnessStimulus("s"));
			setSaveLoadPaths(SZRatioTrial.this.getExercise(),"s","s","s");
		}
		public String getTitle() { return SZRatioTrial.this.getExercise().getFullName() + " -- /s/"; }
		public void recalculate() {
			// The length comes from the highlight, and loudness is computed only over that
			// highlighted part of the audio. A new LoudnessInfo replaces the previous result each
			// time.
			_sLength = getTrialWidget(getSelectedTrial()).selection().getLength();
			_sLoudness = new LoudnessInfo(getClientOptions());
			_sLoudness.recalculate(getTrialAudio(getSelectedTrial()),getTrialWidget(getSelectedTrial()).selection());
		}
		public void onWizardValidate(Wizard w) throws InterruptedException {
			super.onWizardValidate(w);
			// Validation runs after the base check and reports failure to the caller by throwing
			// InterruptedException after the message is shown.
			if (_sLength<=0) {
				JOptionPane.showMessageDialog(null,
				                              "The trial you picked does not have any sound highlighted.\n"+
				                                "Please record or highlight some sound, or pick a different trial.",
				                              "Can't Continue",
				                              JOptionPane.ERROR_MESSAGE);
				throw new InterruptedException();
			}
		}
	}


	//---------------------------------------------------------------------------------------------------
	private class _ZPage extends _SZPage {
		_ZPage(Trial t) {
			super(t);
			setInstructions(ResourceFinder.readText(this,"ZInstructions.html"));
			setStimulus(new LoudnessStimulus("z"));
			setSaveLoadPaths(SZRatioTrial.this.getExercise(),"z","z","z");
		}
		public String getTitle() { return SZRatioTrial.this.getExercise().getFullName() + " -- /z/"; }
		public void recalculate() {
			// Same as the /s/ page, but this writes the /z/ fields that SZRatio divides by.
			_zLength = getTrialWidget(getSelectedTrial()).selection().getLength();
			_zLoudness = new LoudnessInfo(getClientOptions());
			_zLoudness.recalculate(getTrialAudio(getSelectedTrial()),getTrialWidget(getSelectedTrial()).selection());
		}
		public void onWizardValidate(Wizard w) throws InterruptedException {
			super.onWizardValidate(w);
			if (_zLength<=0) {
				JOptionPane.showMessageDialog(null,
				                              "The trial you picked does not have any sound highlighted.\n"+
				                                "Please record or highlight some sound, or pick a different trial.",
				                              "Can't Continue",
				                              JOptionPane.ERROR_MESSAGE);
				throw new InterruptedException();
			}
		}
	}
}
