/*
 * Runs one reading passage as a single NasalPassagePage and exposes that page's counts to the
 * exercise. The constructor sets the assessment-note choices, keeps the passage and builds the
 * page. The page is seeded with the passage title, text and vowel and consonant totals. The
 * getters then read the time, totals and emission counts back from the page, which Paragraph uses
 * for its percentages.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.GuidedSession;

import java.util.HashMap;

import javax.swing.DefaultListModel;

public class ParagraphTrial extends NasalPassageTrial {
    private NasalPassage _passage; 
	protected NasalPassagePage _page;

    public ParagraphTrial(Exercise ex, NasalPassage p) {
        super(ex, p);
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
        // _passage must be assigned before the page is built, because the _Page constructor reads
        // its title, text and counts.
        _passage = p; 
		_page = new _Page();
        add(_page);
    }
    public NasalPassage getPassage() { return _passage; }
	/**
	 * Every getter delegates to the page, so values reflect what the page holds when called rather
	 * than a copy made here.
	 */
	public double getTime() { return _page.getTime(); }
	
	public int getVowels() { return _page.getPassageVowels(); }	
	public int getConsonants() { return _page.getPassageConsonants(); }
	public int getVowelErrors()	{ return _page.getVowelErrors(); }
	public int getConsonantErrors() { return _page.getConsonantErrors(); }
	
	private class _Page extends NasalPassagePage implements GuidedSession.HelpablePage {
		_Page() {
			// The four labels come in the order vowel count, consonant count, vowel emission,
			// consonant emission.
			super(ParagraphTrial.this, 15, 
				"Vowel Count:","Consonant Count:",
				"Nasal on Vowel:","Nasal on Consonant:");
			HashMap params = new HashMap();
			params.put("PASSAGE_TITLE", _passage.getTitle());
			setInstructions(ResourceFinder.readText(getExercise(), "Instructions.html", params));
			setPassageText(_passage.getText());
			// These seed the page totals that getVowels and getConsonants later return as the
			// divisors for Paragraph's percentages.
			setPassageVowels(_passage.getVowelCount());
			setPassageConsonants(_passage.getConsonantCount());
			// Paths use at most the first 10 characters of the title, so "The Zoo Passage" gives
			// "The Zoo Pa".
			setSaveLoadPaths(
					ParagraphTrial.this.getExercise(),
					_passage.getTitle().substring(0, Math.min(10, _passage.getTitle().length())));
					
		}
		public String getTitle() { return getExercise().getFullName(); }		
		/**
		 * Reads the help text from Help.html each time it is asked for.
		 */
		public String getHelpText() { return ResourceFinder.readText(getExercise(), "Help.html"); }
	}
}
