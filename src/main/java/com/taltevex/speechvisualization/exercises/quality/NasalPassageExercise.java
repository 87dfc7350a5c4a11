package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.exframework.Exercise;

import java.util.Iterator;

/**
 * Base class for exercises in which the client reads nasal passages and the
 * therapist counts the nasal errors on vowels and consonants.
 */
public abstract class NasalPassageExercise extends Exercise {
	/** Header of the vowel error column */
	private String _vowelErrLabel;

	/** Header of the vowel count column */
	private String _vowelLabel;

	/** Header of the consonant error column */
	private String _consonantErrLabel;

	/** Header of the consonant count column */
	private String _consonantLabel;

	/**
	 * @param sess Session
	 * @param vErrLabel Header for vowel errors
	 * @param vLabel Header for vowel counts
	 * @param cErrLabel Header for consonant errors
	 * @param cLabel Header for consonant counts
	 */
	public NasalPassageExercise(Session sess, String vErrLabel, String vLabel, String cErrLabel, String cLabel) {
		super(sess);
		_vowelErrLabel = vErrLabel;
		_vowelLabel = vLabel;
		_consonantErrLabel = cErrLabel;
		_consonantLabel = cLabel;
	}

	/**
	 * One row per finished passage with its error and sound counts; the
	 * summary gives the totals.
	 */
	public TabularReport makeReport() {
		TabularReport rpt = makeEmptyReport();
		Iterator i = getFinishedTrials().iterator();
		NasalPassageTrial t;
		int vowelErrSum = 0, vowelSum = 0, consonantErrSum = 0, consonantSum = 0;

		rpt.addColumn("passage", "Passage", String.class);
		rpt.addColumn("vowelErrors", _vowelErrLabel, Integer.class);
		rpt.addColumn("vowels", _vowelLabel, Integer.class);
		rpt.addColumn("consonantErrors", _consonantErrLabel, Integer.class);
		rpt.addColumn("consonants", _consonantLabel, Integer.class);

		while (i.hasNext()) {
			t = (NasalPassageTrial)i.next();
			rpt.addTrial(new String[] { "passage", "vowelErrors", "vowels", "consonantErrors", "consonants" },
				new Object[] {
					t.getPassage().getTitle(),
					new Integer(t.getVowelErrors()),
					new Integer(t.getVowels()),
					new Integer(t.getConsonantErrors()),
					new Integer(t.getConsonants())
				});

			vowelErrSum += t.getVowelErrors();
			vowelSum += t.getVowels();
			consonantErrSum += t.getConsonantErrors();
			consonantSum += t.getConsonants();
		}

		rpt.setSummary(_vowelErrLabel+": "+vowelErrSum+" of "+vowelSum+", "+
			_consonantErrLabel+": "+consonantErrSum+" of "+consonantSum);

		return rpt;
	}
}
