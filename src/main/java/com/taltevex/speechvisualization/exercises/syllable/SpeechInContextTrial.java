/*
 * Represents one timed reading of a passage. The trial owns a single timing page that takes the
 * measurements, and every measurement getter passes straight through to that page. The constructor
 * also fills the assessment-notes checklist with grouped observations, each group starting with a
 * Header entry. The inner page takes its instructions, passage text and save/load naming from the
 * passage and the owning exercise.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exercises.timing.Passage;
import com.taltevex.speechvisualization.exercises.timing.TimingPage;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.GuidedSession;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;

import java.util.HashMap;

import javax.swing.DefaultListModel;

public class SpeechInContextTrial extends Trial
{
	private Passage		_passage;
	private TimingPage	_page;
	
	public					SpeechInContextTrial(Exercise ex, Passage p)
	{
		super(ex, p);

		// Header entries split the checklist into Rate, Rhythm, Phrasing, Accuracy and
		// Stuttering-like Dysfluencies groups; plain strings are the observations that can be
		// checked.
		DefaultListModel aboxes = new DefaultListModel();
		aboxes.addElement(new CheckboxListWidget.Header("Rate"));
		aboxes.addElement("Rate is too fast AND affects overall stress or sequencing");
		aboxes.addElement("Rate is too slow AND affects overall stress or sequencing");
		aboxes.addElement("Rate is inconsistent AND affects overall stress or sequencing");
		aboxes.addElement(new CheckboxListWidget.Header("Rhythm"));
		aboxes.addElement("Rhythm is inappropriate");
		aboxes.addElement("Rhythm is jerky");
		aboxes.addElement("Rhythm is patterned and unusual");
		aboxes.addElement("Rhythm is awkward with poor phrasing");
		aboxes.addElement("Rhythm is disrupted by excessive delay before responding");
		aboxes.addElement(new CheckboxListWidget.Header("Phrasing"));
		aboxes.addElement("Sound/syllable/word repetitions");
		aboxes.addElement("Single-word revisions");
		aboxes.addElement("Dysfluent\u201a\u00c4\u00eccluttering-like speech (not stuttering)");
		aboxes.addElement("Word-by-word reading");
		aboxes.addElement(new CheckboxListWidget.Header("Accuracy"));
		aboxes.addElement("Noticeable syllable stress errors due to rapid rate");
		aboxes.addElement("Noticeable syllable sequencing errors due to rapid rate");
		aboxes.addElement("Noticeable slowing of reading or speech due to problems with decoding");
		aboxes.addElement("Noticeable omission of punctuation and appropriate phrasing");
		aboxes.addElement("Accurate reading due to slowed reading rate");
		aboxes.addElement(new CheckboxListWidget.Header("Stuttering-like Dysfluencies"));
		aboxes.addElement("(Be aware that syllable stress and sequencing practice might require a different approach for individuals with fluency disorders.)");
		aboxes.addElement("Part word repetition");
		aboxes.addElement("Whole word repetition");
		aboxes.addElement("Secondary facial or body movements");
		aboxes.addElement("Appears to anticipate dysfluency");
		aboxes.addElement("Avoids speaking");
		getAssessmentNotes().setModel(aboxes);
		
		// _passage must be set before _Page is built, because the _Page constructor reads it; with
		// the order reversed it would find a null passage.
		_passage = p;
		_page = new _Page();
		add(_page);
	}
	

	public Passage			getPassage()
	{
		return _passage;
	}


	public double			getTime()
	{
		return _page.getTime();
	}
	
	
	public int				getNumWords()
	{
		return _page.getNumWords();
	}
	

	public int				getNumMistakes()
	{
		return _page.getNumMistakes();
	}
	

	/**
	 * The trial's rate is the page's reading rate, and the exercise tests this single value
	 * against both the reading and the speech bounds.
	 */
	public double			getRate()
	{
		return _page.getReadingRate();
	}
	
	
	public double			getCorrectRate()
	{
		return _page.getCorrectRate();
	}
	
	
	public double			getArticulatoryRate()
	{
		return _page.getArticulatoryRate();
	}
	
	
	public double			getPauseTime()
	{
		return _page.getPauseTime();
	}
	

	public double			getPauseRatio()
	{
		return _page.getPauseRatio();
	}
	
	
	/**
	 * A trial counts as complete only once the page reports a nonzero time; while the time is
	 * still 0.0 it is treated as not done.
	 */
	public boolean			isComplete()
	{
		return getTime() != 0.0;
	}
	
	
	private class _Page extends TimingPage implements GuidedSession.HelpablePage
	{
		_Page()
		{
			super(SpeechInContextTrial.this, 15);
			HashMap params = new HashMap();
			
			// PASSAGE_TITLE is substituted into the instructions template.
			params.put("PASSAGE_TITLE", _passage.getTitle());
			
			setInstructions(ResourceFinder.readText(SpeechInContextTrial.this.getExercise(), "Instructions.html", params));
			setPassageText(_passage.getText());
			// Save/load names use at most the first 10 characters of the title, and Math.min keeps
			// substring in range for shorter titles. For example, "Pussycat, Pussycat" yields
			// "Pussycat, ".
			setSaveLoadPaths(SpeechInContextTrial.this.getExercise(), 
				_passage.getTitle().substring(0, Math.min(10, _passage.getTitle().length())));
		}
		
		public String getTitle() 
		{
			return SpeechInContextTrial.this.getExercise().getFullName();
		}

		public String getHelpText() 
		{
			return ResourceFinder.readText(SpeechInContextTrial.this.getExercise(), "Help.html");
		}
	}
}
