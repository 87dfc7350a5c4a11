/*
 * A stimulus that carries a passage's text along with its vowel and consonant counts. The label
 * passed to the constructor serves as its title.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.speechvisualization.exframework.Stimulus;

public class NasalPassage extends Stimulus {

	public NasalPassage(String title, String text, int vowels, int consonants) {
		super(title);
		_text = text;
		_numVowels = vowels;
		_numConsonants = consonants;
	}


	/**
	 * The title is simply the stimulus label, so it cannot differ from it.
	 */
	final public String getTitle() {
		return getLabel();
	}

	final public String getText() {
		return _text;
	}

	final public int getVowelCount() {
		return _numVowels;
	}

	final public int getConsonantCount() {
		return _numConsonants;
	}

	/**
	 * Returns the title so that list widgets show the passage by its name.
	 */
	public String toString() {
		return getTitle();
	}


	//
	// Member data
	//

	private String _text;
	private int _numVowels;
	private int _numConsonants;

}
