/*
 * Models one timing trial: it sets up the assessment-notes checklist, keeps the passage, and adds
 * a single timing page that shows the passage, its instructions and its help. Every measurement
 * getter delegates to that page, so the exercise's reports and notes read their timing results
 * through this class. The page reads the passage while it is being built, which fixes the order of
 * steps in the constructor.
 */
package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.GuidedSession;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;

import java.util.HashMap;

import javax.swing.DefaultListModel;

/**
 * Trial of a timing exercise: one passage shown on a timing page.
 */
public class TimingTrial extends Trial {
	private Passage _passage;
	private TimingPage _page;
   
	public TimingTrial(Exercise ex, Passage p) {
		super(ex,p);

        //Changing the Assessment Notes checkboxes
        DefaultListModel aboxes = new DefaultListModel();
        // Header entries split the checklist into labelled sections, and the plain strings after
        // each header are the checkable items in that section.
        aboxes.addElement(new CheckboxListWidget.Header("Rate"));
        aboxes.addElement("Rate is too fast");
        aboxes.addElement("Rate is too slow");
        aboxes.addElement("Rate is inconsistent");
        aboxes.addElement("Rate does not match content");
        aboxes.addElement(new CheckboxListWidget.Header("Rhythm"));
        aboxes.addElement("Rhythm is inappropriate");
        aboxes.addElement("Rhythm is jerky");
        aboxes.addElement("Rhythm is patterned and unusual");
        aboxes.addElement("Rhythm is awkward with poor phrasing");
        aboxes.addElement("Rhythm is disrupted by excessive delay before responding");
        aboxes.addElement(new CheckboxListWidget.Header("Phrasing"));
        aboxes.addElement("Sound/syllable/word repetitions");
        aboxes.addElement("Single-word revisions");
        aboxes.addElement("Dysfluent-clottering-like speech (not stuttering)");
        aboxes.addElement("Word-by-word reading");
        aboxes.addElement(new CheckboxListWidget.Header("Accuracy"));
        aboxes.addElement("Noticeable reading or speech errors due to rapid rate");
        aboxes.addElement("Noticeable slowing of reading or speech due to problems with decoding");
        aboxes.addElement("Noticeable omission of punctuation and appropriate phrasing");
        aboxes.addElement("Accurate reading due to slowed reading rate");
        aboxes.addElement(new CheckboxListWidget.Header("Tone"));
        aboxes.addElement("Appropriately slow and sad for context");
        aboxes.addElement("Inappropriately slow and sad for context");
        aboxes.addElement("Appropriately bright, fast, and cheery for context");
        aboxes.addElement("Inappropriately bright, fast, and cheery for context");
        aboxes.addElement("Inappropriately boring for context");
        aboxes.addElement(new CheckboxListWidget.Header("Miscues and Reading Errors"));
        aboxes.addElement("Comprehensive reading evaluation is indicated");
        aboxes.addElement("Multiple self-corrections");
        aboxes.addElement("Used finger to keep place");
        aboxes.addElement("Frequently lost place");
        aboxes.addElement("Disregarded punctuation");
        aboxes.addElement("Frequent omissions, additions, reversals of sounds and/or syllables");
        aboxes.addElement("Frequent omissions, additions, reversals of whole words and/or phrases");
        aboxes.addElement("Poor enunciation/mumbling");
        aboxes.addElement(new CheckboxListWidget.Header("Stuttering-like Dysfluencies"));
        aboxes.addElement("Part word repetition");
        aboxes.addElement("Whole word repetition");
        aboxes.addElement("Secondary facial or body movements");
        aboxes.addElement("Appears to anticipate dysfluency");
        aboxes.addElement("Avoids speaking");
        // The whole model replaces the assessment-notes list for this trial, so adding or removing
        // a line above changes the checkboxes shown.
        getAssessmentNotes().setModel(aboxes);

		// The passage must be assigned before the page is built, because the _Page constructor
		// reads the title and text from _passage.
		_passage = p;
		_page = new _Page();
		add(_page);
	}

	public Passage getPassage() { return _passage; }

	/**
	 * Time and every rate or ratio below come only from the page, so they hold whatever the page
	 * has recorded so far.
	 */
	public double getTime() { return _page.getTime(); }

	public int getNumWords() { return _page.getNumWords(); }

	public int getNumMistakes() { return _page.getNumMistakes(); }

	public double getRate() { return _page.getReadingRate(); }

	public double getCorrectRate() { return _page.getCorrectRate(); }

	public double getArticulatoryRate() { return _page.getArticulatoryRate(); }

	public double getPauseTime() { return _page.getPauseTime(); }

	public double getPauseRatio() { return _page.getPauseRatio(); }

	/**
	 * A trial counts as complete once the page reports any nonzero time, so a time of exactly zero
	 * leaves it incomplete.
	 */
	public boolean isComplete() { return (getTime() != 0); }

	private class _Page extends TimingPage implements GuidedSession.HelpablePage {
		_Page() {
			super(TimingTrial.this, 15);

			HashMap params = new HashMap();
			params.put("PASSAGE_TITLE", _passage.getTitle());
			// The instructions template gets the passage title through the PASSAGE_TITLE key.
			setInstructions(ResourceFinder.readText(TimingTrial.this.getExercise(), "Instructions.html", params));
			setPassageText(_passage.getText());
			// The save and load key is the first ten characters of the title, or the whole title
			// if it is shorter: "The Rainbow Passage" gives "The Rainbo" and "My Kitty" stays "My
			// Kitty". Titles that share their first ten characters therefore share a key.
			setSaveLoadPaths(TimingTrial.this.getExercise(), _passage.getTitle().substring(0, Math.min(10, _passage.getTitle().length())));
		}

		/**
		 * The page title is the exercise's full name, not the passage title.
		 */
		public String getTitle() { return TimingTrial.this.getExercise().getFullName(); }

		public String getHelpText() { return ResourceFinder.readText(TimingTrial.this.getExercise(), "Help.html"); }
	}
}
