/*
 * Shared logic for the timing exercises: each passage becomes a TimingTrial, and finished trials
 * feed a tabular report and objective notes. makeParams turns one trial's results, together with
 * the client's typical-rate ranges from TypicalRateTable, into string keys for the notes
 * templates. makeONotes renders one of those templates, and subclasses may override it to pick a
 * different file.
 */
package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for timing exercises
 */
public abstract class TimingExercise extends Exercise {
	public TimingExercise(Session sess) { super(sess); }

	public String getStimulusPrompt() { return "Please select the passages you want to use:"; }

	/**
	 * The cast requires every stimulus given to this exercise to be a Passage.
	 */
	protected Trial makeTrial(Stimulus p) { return new TimingTrial(this, (Passage)p); }

	public TabularReport makeReport() {
		TabularReport rpt = makeEmptyReport();
		Iterator i = getFinishedTrials().iterator();
		TimingTrial t;
		double timeSum = 0;
		int wordsSum = 0;
		DecimalFormat nf = new DecimalFormat("#.#");

		rpt.addColumn("passage", "Passage", String.class);
		rpt.addColumn("numWords", "# Words", Integer.class);
		rpt.addColumn("mistakes", "# Mistakes", Integer.class).defaultTypicalRange(0.0, 100.0);
		rpt.addColumn("time", "Time (sec)", Double.class);
		// Rate columns get a default typical range of 0 to 500 words per minute, while the
		// mistakes and pause-percent columns use 0 to 100.
		rpt.addColumn("rate", "Rate (WPM)", Double.class).defaultTypicalRange(0.0, 500.0);
		rpt.addColumn("correctRate", "Correct Rate (WCPM)", Double.class).defaultTypicalRange(0.0, 500.0);
		rpt.addColumn("pauseTime", "Pause Time (sec)", Double.class);
		rpt.addColumn("articRate", "Articulatory Rate (WPM)", Double.class).defaultTypicalRange(0.0, 500.0);
		rpt.addColumn("pausePct", "Pause %", Double.class).defaultTypicalRange(0.0, 100.0);

		while (i.hasNext()) {
			t = (TimingTrial)i.next();
			rpt.addTrial(new String[] { "passage", "numWords", "mistakes", "time", "rate", "correctRate", "articRate", "pauseTime", "pausePct" },
				new Object[] {
					t.getPassage().getTitle(),
					new Integer(t.getNumWords()),
					new Integer(t.getNumMistakes()),
					new Double(t.getTime()),
					new Double(t.getRate()),
					new Double(t.getCorrectRate()),
					new Double(t.getArticulatoryRate()),
					new Double(t.getPauseTime()),
					new Double(t.getPauseRatio() * 100)
				});

			timeSum += t.getTime();
			wordsSum += t.getNumWords();
		}

		// The average is weighted by time across all finished trials, not averaged per trial: 300
		// words over 120 seconds gives 300 / 2 = 150 WPM. With no finished trials this is 0 / 0.0,
		// which yields NaN instead of throwing.
		rpt.setSummary("Avg Rate: "+nf.format(wordsSum / (timeSum / 60.0))+" WPM");

		return rpt;
	}

	/**
	 * Each finished trial adds its title, a newline, its trimmed notes and a blank line, in the
	 * order the trials are returned.
	 */
	public String makeObjectiveNotes() {
		Iterator i = getFinishedTrials().iterator();
		TimingTrial t;
		String notes = "";

		while (i.hasNext()) {
			t = (TimingTrial)i.next();
			notes += t.getPassage().getTitle()+":\n"+
				makeONotes(t).trim()+"\n\n";
		}

		return notes;
	}

	/**
	 * Fills a map with all kinds of parameters that may be needed to evaluate
	 * a trial. This means calculating all sorts of things that can be of use
	 * in the evaluation text, such as the typical rates, the typical rate group,
	 * and the user's results.
	 */
	protected Map makeParams(TimingTrial t) {
		int minReadingRate, maxReadingRate, minSpeechRate, maxSpeechRate,
			minArticRate, maxArticRate, readingRates[][];
		Client c = getSession().getClient();
		ClientOptions co = ClientOptions.get(c);
		// Starts from the client options map, so the keys below are added to it and replace any
		// option keys with the same name.
		Map params = co.makeParams();
		DecimalFormat nf = new DecimalFormat("#.#");

		// Look up the typical rates for this client
		minReadingRate = TypicalRateTable.getMinReadingRate(c); maxReadingRate = TypicalRateTable.getMaxReadingRate(c);
		minSpeechRate = TypicalRateTable.getMinSpeechRate(c); maxSpeechRate = TypicalRateTable.getMaxSpeechRate(c);
		minArticRate = TypicalRateTable.getMinArticRate(c); maxArticRate = TypicalRateTable.getMaxArticRate(c);
		readingRates = TypicalRateTable.getReadingRates(c);

		// Fill params with all kinds of messages
		params.put("TIME", ""+nf.format(t.getTime() / 60.0));
		params.put("NUM_WORDS", ""+t.getNumWords());
		params.put("NUM_CORRECT", ""+(t.getNumWords() - t.getNumMistakes()));
		params.put("MISTAKES", ""+t.getNumMistakes());
		// For 120 words with 6 mistakes this gives 114 / 120 * 100 = 95. A zero word count divides
		// in floating point and produces NaN rather than an exception.
		params.put("CORRECT_PCT", nf.format(((double)(t.getNumWords() - t.getNumMistakes())/t.getNumWords()) * 100.0));
		params.put("RATE", nf.format(t.getRate()));
		params.put("RATE_CORRECT", nf.format(t.getCorrectRate()));
		params.put("RATE_ARTIC", nf.format(t.getArticulatoryRate()));
		params.put("PAUSE_TIME", nf.format(t.getPauseTime()));
		params.put("PAUSE_PCT", nf.format(t.getPauseRatio() * 100.0));
		params.put("AGE_RANGE", TypicalRateTable.getSpeechRateGroup(c));
		params.put("MIN_READING_RATE", ""+minReadingRate); params.put("MAX_READING_RATE", ""+maxReadingRate);
		params.put("MIN_SPEECH_RATE", ""+minSpeechRate); params.put("MAX_SPEECH_RATE", ""+maxSpeechRate);
		params.put("MIN_ARTIC_RATE", ""+minArticRate); params.put("MAX_ARTIC_RATE", ""+maxArticRate);

		// Four reading rate percentiles, each for fall and spring
		params.put("READING_PERCENTILE_10_FALL", ""+readingRates[0][0]);
		// Rows 0, 1, 3 and 4 feed the 10th, 25th, 75th and 90th percentile keys, with column 0 for
		// fall and column 1 for spring.
		params.put("READING_PERCENTILE_10_SPRING", ""+readingRates[0][1]);
		params.put("READING_PERCENTILE_25_FALL", ""+readingRates[1][0]);
		params.put("READING_PERCENTILE_25_SPRING", ""+readingRates[1][1]);
		params.put("READING_PERCENTILE_75_FALL", ""+readingRates[3][0]);
		params.put("READING_PERCENTILE_75_SPRING", ""+readingRates[3][1]);
		params.put("READING_PERCENTILE_90_FALL", ""+readingRates[4][0]);
		params.put("READING_PERCENTILE_90_SPRING", ""+readingRates[4][1]);
		
		// Both bounds are inclusive, so with a range of 120 to 180 a rate of exactly 180 is
		// typical. Both keys test the same trial rate against different ranges.
		params.put("READING_TYPICAL", (minReadingRate <= t.getRate() && t.getRate() <= maxReadingRate? "typical":"atypical"));
		params.put("SPEECH_TYPICAL", (minSpeechRate <= t.getRate() && t.getRate() <= maxSpeechRate? "typical":"atypical"));

		// The comparisons are strict, so a rate on a boundary is described as average, which
		// agrees with the inclusive typical test above.
		if (t.getRate() < minSpeechRate) params.put("SPEECH_RATE_DESCR", "a slower");
		else if (t.getRate() > maxSpeechRate) params.put("SPEECH_RATE_DESCR", "a faster");
		else params.put("SPEECH_RATE_DESCR", "an average");

		if (t.getRate() < minReadingRate) params.put("READING_RATE_DESCR", "a slower");
		else if (t.getRate() > maxReadingRate) params.put("READING_RATE_DESCR", "a faster");
		else params.put("READING_RATE_DESCR", "an average");

		return params;
	}

	/**
	 * Return an objective evaluation string for the given trial.
	 */
	protected String makeONotes(TimingTrial t) {
		Client c = getSession().getClient();
		Map params = makeParams(t);

		// When the client's minimum articulatory rate is zero or less, the no-articulation
		// template is tried first. Any exception while reading it is swallowed and control falls
		// through to the general template.
		if (TypicalRateTable.getMinArticRate(c) <= 0)
			try {
				return ResourceFinder.readText(this,"O-NoArtic.txt", params);
			} catch (Exception e) { }

		return ResourceFinder.readText(this,"O.txt", params);
	}
}
