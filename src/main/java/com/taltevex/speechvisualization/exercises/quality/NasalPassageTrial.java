package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.Wizard;

/**
 * Trial for reading a nasal passage
 */
public class NasalPassageTrial extends Trial {
	/** Passage */
	private NasalPassage _passage;
	
	/** Page */
	protected NasalPassagePage _page;
	
	/** Visit status */
	private boolean _visited = false;
	
	/**
	 * Construct the nasal passage trial
	 * 
	 * @param ex Parent exercise
	 * @param p Passage
	 */
	public NasalPassageTrial(Exercise ex, NasalPassage p) {
		super(ex, p);
		
		_passage = p;
	}
	
	/**
	 * Get the nasal passage
	 *
	 * @return Passage
	 */
	public NasalPassage getPassage() {
		return _passage;
	}
	
	/**
	 * Get the time for the passage
	 * 
	 * @return Time
	 */
	public double getTime() {
		// These getters read from _page, which this class never assigns, so it must be set before
		// any of them is called.
		return _page.getTime();
	}
	
	/**
	 * Get the number of vowels in the passage
	 * 
	 * @return Vowels
	 */
	public int getVowels() {
		return _page.getPassageVowels();
	}
	
	/**
	 * Get the number of consonants in the passage
	 * 
	 * @return Consonants
	 */
	public int getConsonants() {
		return _page.getPassageConsonants();
	}
	
	/**
	 * Get the number of vowel errors in the passage
	 * 
	 * @return Vowel errors
	 */
	public int getVowelErrors() {
		return _page.getVowelErrors();
	}

	/**
	 * Get the number of consonant errors in the passage
	 * 
	 * @return Consonant errors
	 */
	public int getConsonantErrors() {
		return _page.getConsonantErrors();
	}

	/**
	 * Completion means only that the page has been entered once. The counts and time are not
	 * checked.
	 */
	public boolean isComplete() {
		return _visited;
	}
	
	public void onWizardEnter(Wizard w) {
		super.onWizardEnter(w);
		// The flag is set after the parent handles entry, and it is never reset.
		_visited = true;
	}
}
