/*
 * Records one chosen vowel on a single wizard page with three takes. When a take's audio changes,
 * its longest loud extent is highlighted, the take with the longest highlight is selected, and
 * that take's loudness and highlight length are copied into this trial's fields. SustainingVowels
 * reads those fields for its report and notes, and validation refuses to continue while the length
 * is not positive.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioproc.LoudnessExtents;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.ThreeTrialsPage;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class SustainingVowelsTrial extends Trial {
	private short _silenceLevel;
	private String _vowel;
	private double _length;
	private LoudnessInfo _info;


	public SustainingVowelsTrial(Exercise ex,Stimulus vowel) {
		super(ex,vowel);

		DefaultListModel lm = new DefaultListModel();
		// The silence threshold is captured once at construction and used for every later extent
		// search on this trial.
		_silenceLevel = SpeechVisualization.getOptions().getSilenceThreshold();

		lm.addElement("Normal");
		lm.addElement("Too Loud");
		lm.addElement("Too Quiet");
		lm.addElement("Too Much Fluctuation");
		lm.addElement("Inappropriate");
		lm.addElement("Absent");
		getAssessmentNotes().setModel(lm);

		_vowel = vowel.getLabel();
		// A LoudnessInfo exists from the start, so getLoudnessInfo does not return null before a
		// take is chosen. Completion still waits on a nonzero length.
		_info = new LoudnessInfo(ClientOptions.get(getClient()));
		add(new _VowelPage());
	}


	public String getLabel() { return "Vowel \""+_vowel+"\""; }

	public String getVowel() { return _vowel; }
	public double getProductionLength() { return _length; }
	public LoudnessInfo getLoudnessInfo() { return _info; }

    /**
     * Both a nonzero length and loudness data are required.
     */
    public boolean isComplete() {
        return _length!=0.0 && _info!=null;
    }


	private class _VowelPage extends ThreeTrialsPage {
		_VowelPage() {
			super(SustainingVowelsTrial.this,30,GraphPanel.ALL);
			HashMap params = new HashMap();

			params.put("VOWEL",_vowel);
			// The instructions template has its VOWEL placeholder filled with this trial's vowel.
			setInstructions(ResourceFinder.readText(SustainingVowelsTrial.this.getExercise(),"Instructions.html",params));
			setStimulus(SustainingVowelsTrial.this.getStimulus());
			setSaveLoadPaths(SustainingVowelsTrial.this.getExercise(),_vowel,_vowel,_vowel);
		}
		public String getTitle() { return SustainingVowelsTrial.this.getExercise().getFullName(); }
		public void onAudioChanged(SoundGraphWidget widget,AudioClip clip,int trial) {
			LoudnessExtents le = new LoudnessExtents(clip,_silenceLevel);
			LoudnessExtents.Extent e = le.longestExtent(true);

			if (e==null) {
				return;
			} else {
				widget.selection().setTo(e);
			}

			// pick the trial with the longest highlighted sound
			int longestTrial = 0;
			// Starting at take 0 just compares it with itself, and the strict comparison keeps the
			// earliest take on ties.
			for (int i=0;i<3;i++)
				if (getTrialWidget(i).selection().getLength()>getTrialWidget(longestTrial).selection().getLength())
					longestTrial = i;
			trialRadioButton(longestTrial).setSelected(true);

			// Recomputes right away, so the stored values reflect the newly changed audio of
			// whichever take is now selected.
			onTrialSelected(getSelectedTrial());
		}
		protected void onTrialSelected(int t) {
			_info = new LoudnessInfo(getClientOptions());
			// Loudness here is computed over the whole take's audio, whereas SZRatioTrial limits
			// it to the highlighted selection.
			_info.recalculate(getTrialAudio(t));
			// The length comes from the highlighted selection, not from the whole clip.
			_length = getTrialWidget(t).selection().getLength();
		}
		public void onWizardValidate(Wizard w) throws InterruptedException {
			super.onWizardValidate(w);
			// Validation runs after the base check and reports failure to the caller by throwing
			// InterruptedException after the message is shown.
			if (_length<=0) {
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
