/*
 * Builds the trial for one nasal passage. It replaces the assessment-notes list with voice and
 * speech quality observations, then adds a single page that shows the passage and collects counts
 * and errors. The count and error getters all delegate to that page, and the exercise reads them
 * when writing its notes.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.GuidedSession;

import java.util.HashMap;

import javax.swing.DefaultListModel;

/**
 * Trial for speech in context.
 */
public class SpeechInContextTrial extends NasalPassageTrial {
	
	private NasalPassage _passage;
	protected NasalPassagePage _page;

public SpeechInContextTrial(Exercise ex, NasalPassage p) 
{
	super(ex,p);

	// add model for assessment notes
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

	// Must be set before the page is built, because the _Page constructor reads the passage's
	// title, text and counts.
	_passage = p;
	_page    = new _Page();
	add(_page);
}

public NasalPassage getPassage() 
{ 
	return _passage; 
}

public double getTime()
{ 
	return _page.getTime(); 
}

/**
 * These return whatever the page holds at the time of the call.
 */
public int getVowels() { return(_page.getPassageVowels()); }
public int getConsonants() { return(_page.getPassageConsonants()); }
public int getVowelErrors() { return(_page.getVowelErrors()); }
public int getConsonantErrors() { return(_page.getConsonantErrors()); }


private class _Page extends NasalPassagePage implements GuidedSession.HelpablePage {

	_Page() {
		super(SpeechInContextTrial.this,15,"Vowel Count:", "m,n,ng Count:","Nasal on Vowel:", "Denasal m,n,ng:");

		HashMap params = new HashMap();
		params.put("PASSAGE_TITLE", _passage.getTitle());
		setInstructions(ResourceFinder.readText(SpeechInContextTrial.this.getExercise(), "Instructions.html", params));
      setPassageText(_passage.getText());
		setPassageVowels(_passage.getVowelCount());
	   setPassageConsonants(_passage.getConsonantCount());
		// Save and load paths use at most the first 10 characters of the title, so "The Muffin
		// Man" becomes "The Muffin" and "Kalamazoo" is used whole.
		setSaveLoadPaths(SpeechInContextTrial.this.getExercise(), _passage.getTitle().substring(0,Math.min(10,_passage.getTitle().length())));
	}

	@Override
	public String getTitle() 
	{
		// The page is titled with the exercise's full name, not with the passage title.
		return(SpeechInContextTrial.this.getExercise().getFullName());
	}

	@Override
	public String getHelpText() 
	{
		return(ResourceFinder.readText(SpeechInContextTrial.this.getExercise(), "Help.html"));
	}

}
	
} // end of SpeechInContextTrial


// end of file
