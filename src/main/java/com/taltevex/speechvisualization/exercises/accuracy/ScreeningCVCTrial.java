/*
 * Holds one screening trial: an assessment-notes checklist, the stimulus word, and four incorrect
 * flags that ScreeningCVC reads for its report and notes. The constructor fills the notes model,
 * records the word, then adds a single page. That page's score panel copies its checkbox state
 * into the flags on every item change. The page also loads instructions with the word passed as
 * WORD, sets save/load paths and the stimulus, and marks the trial complete once the wizard enters
 * it.
 */
package com.taltevex.speechvisualization.exercises.accuracy;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;
import com.taltevex.speechvisualization.uilib.MultiCheckBoxScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.DefaultListModel;

public class ScreeningCVCTrial extends Trial {

	public ScreeningCVCTrial(Exercise ex, Stimulus word) { 
		super(ex, word);
		
		// These are the entries for the assessment-notes model, in order. The two
		// CheckboxListWidget.Header elements mark where sections start among the plain string
		// entries.
		DefaultListModel lm = new DefaultListModel();
		lm.addElement("Speech was unintelligible");
		lm.addElement("Speech characterized by weak articulatory contacts");
		lm.addElement("Speech was very difficult to understand");
		lm.addElement("Speech in conversation is significantly poorer than in isolation");
		lm.addElement("Speech was consistently accurate");
		lm.addElement("Speech was intelligible with careful listening");
		lm.addElement("Speech was mostly accurate but errors were observed");
		lm.addElement("Speech was frequently accurate but noticeably in error");
		lm.addElement("Speech was infrequently accurate, but occasional accuracy was possible");
		lm.addElement("Speech contained multiple sound omissions, deletions and/or substitutions");
		lm.addElement("Speech characterized by vowelization");
		lm.addElement("Gestures supplemented speech");
		lm.addElement("Tongue protrusion");
		lm.addElement("Mouth open at rest");
		lm.addElement("Speech improved with external prompting");
		lm.addElement(new CheckboxListWidget.Header("Types of Errors:"));
		lm.addElement("Initial consonant errors");
		lm.addElement("Medial consonant errors");
		lm.addElement("Final consonant errors");
		lm.addElement("Vowel production errors");
		lm.addElement("Evaluation of consonant clusters is indicated as observed in conversational speech");
		lm.addElement(new CheckboxListWidget.Header("Phonological Process Errors:"));
		lm.addElement("Vowel production errors");
		lm.addElement(" Syllable reduction");
		lm.addElement(" Cluster reduction  ");
		lm.addElement(" Prevocalic singleton obstruent omissions");
		lm.addElement(" Postvocalic singleton obstruent omissions ");
		lm.addElement(" Stridency deletion  ");
		lm.addElement(" Velar deviations  ");
		lm.addElement(" Liquid/1/deviations  ");
		lm.addElement(" Liquid/r,\u025a /deviations  ");
		lm.addElement(" Nasal deviations ");
		lm.addElement(" Glide deviations ");
		getAssessmentNotes().setModel(lm);

		// This must be assigned before the page is built. _Page reads _word for the WORD parameter
		// and calls substring on it, which would throw NullPointerException if the field were
		// still null.
		_word = word.getLabel();
		add(new _Page());
	}
	
	private String _word;
	/**
	 * The flags stay false until the score panel fires its first item event, and the isXIncorrect
	 * getters return them unchanged.
	 */
	private boolean _wordIncorrect = false;
	private boolean _initialIncorrect = false;
	private boolean _vowelIncorrect = false;
	private boolean _finalIncorrect = false;
	/**
	 * Only onAudioChanged sets this flag; isComplete reports _visited instead.
	 */
	private boolean _isDone = false;
	
	/**
	 * This is the trial's only wizard page. As an inner class, it writes the enclosing trial's
	 * flag fields directly.
	 */
	private class _Page extends AccuracyPMPage {
		private MultiCheckBoxScorePanel _sp;
		_Page() {
			super(ScreeningCVCTrial.this);
			HashMap params = new HashMap();
			params.put("WORD", _word);

			_sp = new MultiCheckBoxScorePanel();
			// Any item change copies all four panel states, so after each event the flags match
			// the panel as a whole.
			_sp.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					_wordIncorrect = _sp.wInc();
					_initialIncorrect = _sp.iInc();
					_vowelIncorrect = _sp.vInc();
					_finalIncorrect = _sp.fInc();
				}
			});
			UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);
			setInstructions(ResourceFinder.readText(ScreeningCVCTrial.this.getExercise(), "Instructions.html", params));
			// The save/load key is the word cut to at most 8 characters. A 10-character word keeps
			// its first 8, and "peep" stays whole. Math.min keeps substring from throwing
			// StringIndexOutOfBoundsException on shorter words.
			setSaveLoadPaths(ScreeningCVCTrial.this.getExercise(), _word.substring(0, Math.min(8, _word.length())));
			setStimulus(ScreeningCVCTrial.this.getStimulus());
		}

		/**
		 * The audio extent is not analysed; scoring comes only from the checkboxes.
		 */
		public void recalculate(AudioExtent e) { }
		public void onAudioChanged() { _isDone = true; }
		public String getTitle() { return ScreeningCVCTrial.this.getExercise().getFullName(); }
		/**
		 * The superclass handling runs first, then the visit is recorded, so entering the page
		 * once is enough to make isComplete true.
		 */
		public void onWizardEnter(Wizard w) { super.onWizardEnter(w); _visited = true; }
		/**
		 * Validation runs no checks.
		 */
		public void onWizardValidate(Wizard w) throws InterruptedException { }
	}
	
	public String getWord() { return _word; }
	public boolean isWordIncorrect() { return _wordIncorrect; }
	public boolean isInitialIncorrect() { return _initialIncorrect; }
	public boolean isVowelIncorrect() { return _vowelIncorrect; }
	public boolean isFinalIncorrect() { return _finalIncorrect; }
	private boolean _visited = false;
	/**
	 * Returns true once the page has been entered, even if no box was checked and no audio
	 * changed.
	 */
	public boolean isComplete() { return _visited; }
}
