package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.speechvisualization.exframework.Stimulus;

/**
 * Class that describes a passage
 */
public class Passage extends Stimulus {
	private String _text;
	private int _numWords;

	public Passage(String label, String text) {
		super(label);

		_text = text;
		_numWords = countWords(_text);
	}

	/**
	 * The given word count is taken as is and is not checked against the text.
	 */
	public Passage(String label, String text, int numWords) {
		super(label);

		_text = text;
		_numWords = numWords;
	}

	public final String getTitle() { return getLabel(); }
	public final String getText() { return _text; }
	public final int getWordCount() { return _numWords; }
      

	public String toString() {
		return getTitle()+" ("+getWordCount()+" words)";
	}

	/**
	 * Returns the number of words in the text, where a word is a run of
	 * letters and apostrophes.
	 */
	public static int countWords(String text) {
		int numWords = 0;
		boolean inWord = false;

		// Null text throws a NullPointerException here, and empty text gives 0. For example,
		// "Don't stop" counts 2, "well-known" counts 2 because a hyphen ends a word, and "42"
		// counts 0.
		char c[] = text.toCharArray();
		for (int i = 0; i < c.length; i++)
			if (Character.isLetter(c[i]) || c[i] == '\'')
				inWord = true;
			else {
				if (inWord) numWords++;
				inWord = false;
			}

		// A word that runs to the end of the text is never closed inside the loop, so it is
		// counted here.
		if (inWord) numWords++;

		return numWords;
	}

}
