package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.speechvisualization.ClientOptions;

/**
 * Typical reading, speech and articulation rates, against which the timing
 * exercises compare a client's results.
 * <p>
 * Reading rates go by the client's grade level.  They are the oral reading
 * fluency norms of J. Hasbrouck and G. Tindal, "Oral Reading Fluency Norms:
 * A Valuable Assessment Tool for Reading Teachers", The Reading Teacher 59(7),
 * 2006: words correct per minute in fall and spring at the 10th, 25th, 50th,
 * 75th and 90th percentiles.  Grade 1 is normed from winter on, so its winter
 * figures stand for fall; the norms end with grade 8, with which older
 * students and adults are compared.  Kindergarten has none (all 0).
 * <p>
 * Speech rates go by the client's age.  They are conversational speaking
 * rates in syllables per minute: ages 3 to 5 from M. Pindzola, M. Jenkins and
 * K. Lokken, "Speaking Rates of Young Children", Language, Speech, and Hearing
 * Services in Schools 20, 1989; ages 6 to 12 and adults as tabulated in
 * B. Guitar, "Stuttering: An Integrated Approach to Its Nature and Treatment".
 * <p>
 * Articulation rates (speaking time without pauses) are given for adults
 * only: 4.4 to 5.9 syllables per second in spontaneous speech, from
 * F. Goldman-Eisler, "Psycholinguistics: Experiments in Spontaneous Speech",
 * 1968.  Children get 0, meaning no articulation-rate norms.
 * <p>
 * Syllable rates are turned into words per minute at 1.4 syllables per word.
 */
public class TypicalRateTable {
	/** Syllables per word, to turn syllable rates into word rates */
	private static final double SYLLABLES_PER_WORD = 1.4;

	/** Reading rates: [grade - 1][10th, 25th, 50th, 75th, 90th percentile][fall, spring] */
	private static final int[][][] READING_RATES = {
		{ { 6, 15 }, { 12, 28 }, { 23, 53 }, { 47, 82 }, { 81, 111 } },		// grade 1 (winter for fall)
		{ { 11, 31 }, { 25, 61 }, { 51, 89 }, { 79, 117 }, { 106, 142 } },	// grade 2
		{ { 21, 48 }, { 44, 78 }, { 71, 107 }, { 99, 137 }, { 128, 162 } },	// grade 3
		{ { 45, 72 }, { 68, 98 }, { 94, 123 }, { 119, 152 }, { 145, 180 } },	// grade 4
		{ { 61, 83 }, { 85, 109 }, { 110, 139 }, { 139, 168 }, { 166, 194 } },	// grade 5
		{ { 68, 93 }, { 98, 122 }, { 127, 150 }, { 153, 177 }, { 177, 204 } },	// grade 6
		{ { 79, 98 }, { 102, 123 }, { 128, 150 }, { 156, 177 }, { 180, 202 } },	// grade 7
		{ { 77, 97 }, { 106, 124 }, { 133, 151 }, { 161, 177 }, { 185, 199 } }	// grade 8
	};

	/** The lowest age of each speech-rate band */
	private static final int[] SPEECH_AGES = { 0, 4, 5, 6, 8, 10, 12, 18 };

	/** The group each band's norms were measured on */
	private static final String[] SPEECH_GROUPS = {
		"3-year-olds", "4-year-olds", "5-year-olds", "6-year-olds",
		"8-year-olds", "10-year-olds", "12-year-olds", "adults"
	};

	/** Conversational speech rates per band: { min, max } syllables per minute */
	private static final int[][] SPEECH_RATES = {
		{ 116, 163 }, { 117, 183 }, { 120, 186 }, { 140, 175 },
		{ 150, 180 }, { 165, 215 }, { 165, 220 }, { 162, 230 }
	};

	/** Articulation rates per band: { min, max } syllables per second (0: none) */
	private static final double[][] ARTIC_RATES = {
		{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
		{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 4.4, 5.9 }
	};

	/**
	 * Returns the reading rates for the client's grade:
	 * [10th, 25th, 50th, 75th, 90th percentile][0 = fall, 1 = spring],
	 * in words per minute; all 0 for kindergarten.
	 */
	public static int[][] getReadingRates(Client c) {
		int grade = ClientOptions.get(c).getGradeLevel();

		if (grade <= 0) return new int[5][2];
		return READING_RATES[Math.min(grade, 8) - 1];
	}

	/** The lowest typical reading rate: the 25th percentile in fall. */
	public static int getMinReadingRate(Client c) { return getReadingRates(c)[1][0]; }

	/** The highest typical reading rate: the 75th percentile in spring. */
	public static int getMaxReadingRate(Client c) { return getReadingRates(c)[3][1]; }

	/** The lowest typical conversational speech rate, in words per minute. */
	public static int getMinSpeechRate(Client c) { return _perMinute(SPEECH_RATES[_band(c)][0]); }

	/** The highest typical conversational speech rate, in words per minute. */
	public static int getMaxSpeechRate(Client c) { return _perMinute(SPEECH_RATES[_band(c)][1]); }

	/** The lowest typical articulation rate, in words per minute; 0 if there are no norms. */
	public static int getMinArticRate(Client c) { return _perMinute(ARTIC_RATES[_band(c)][0] * 60); }

	/** The highest typical articulation rate, in words per minute; 0 if there are no norms. */
	public static int getMaxArticRate(Client c) { return _perMinute(ARTIC_RATES[_band(c)][1] * 60); }

	/** The group whose speech-rate norms apply to the client, e.g. "6-year-olds". */
	public static String getSpeechRateGroup(Client c) { return SPEECH_GROUPS[_band(c)]; }

	/** Finds the speech-rate band of the client's age. */
	private static int _band(Client c) {
		int band = 0;

		while (band + 1 < SPEECH_AGES.length && c.getAge() >= SPEECH_AGES[band + 1]) band++;
		return band;
	}

	/** Turns syllables per minute into words per minute. */
	private static int _perMinute(double syllables) {
		return (int)Math.round(syllables / SYLLABLES_PER_WORD);
	}
}
