/*
 * Defines the challenging-words exercise. It offers a fixed list of syllable stimuli for the user
 * to choose from and builds one ChallengeTrial per chosen stimulus. Afterwards it reads the
 * correct and incorrect tallies back from the finished trials. Those tallies feed two outputs: a
 * per-word table with a totals summary, and objective notes filled from a template with counts and
 * percentages. Both outputs cast each finished trial to ChallengeTrial, so they rely on makeTrial
 * being the source of every trial.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

public class Challenge extends Exercise
{	
	/**
	 * Title string shown for the exercise, with its three parts joined by semicolons into one
	 * line.
	 */
	public final static String TITLE = 
		"Tx 2: Challenging Words - Syllable Stress; " +
		"Sound Sequencing; " +
		"Syllable Sequencing";
	
	public Challenge(Session sess) {
		super(sess);
	}
	
	public String getStimulusPrompt() {
		return "Please select the words you want to use:";
	}
	
	/**
	 * Each entry pairs a Tx2_-prefixed key with the plain word. The 28 words are added in
	 * alphabetical order, ignoring case, and the list keeps that order.
	 */
	public StimulusList makeStimulusList() {
		StimulusList l = new StimulusList();
		l.add(new SyllableStimulus("Tx2_aluminum", "aluminum"));
		l.add(new SyllableStimulus("Tx2_ambulance", "ambulance"));
		l.add(new SyllableStimulus("Tx2_ask", "ask"));
		l.add(new SyllableStimulus("Tx2_athlete", "athlete"));
		l.add(new SyllableStimulus("Tx2_chimney", "chimney"));
		l.add(new SyllableStimulus("Tx2_cinnamon", "cinnamon"));
		l.add(new SyllableStimulus("Tx2_escape", "escape"));
		l.add(new SyllableStimulus("Tx2_espresso", "espresso"));
		l.add(new SyllableStimulus("Tx2_February", "February"));
		l.add(new SyllableStimulus("Tx2_height", "height"));
		l.add(new SyllableStimulus("Tx2_hundred", "hundred"));
		l.add(new SyllableStimulus("Tx2_introduction", "introduction"));
		l.add(new SyllableStimulus("Tx2_irrelevant", "irrelevant"));
		l.add(new SyllableStimulus("Tx2_larynx", "larynx"));
		l.add(new SyllableStimulus("Tx2_length", "length"));
		l.add(new SyllableStimulus("Tx2_library", "library"));
		l.add(new SyllableStimulus("Tx2_nuclear", "nuclear"));
		l.add(new SyllableStimulus("Tx2_perspire", "perspire"));
		l.add(new SyllableStimulus("Tx2_picture", "picture"));
		l.add(new SyllableStimulus("Tx2_pitcher", "pitcher"));
		l.add(new SyllableStimulus("Tx2_preferable", "preferable"));
		l.add(new SyllableStimulus("Tx2_prescription", "prescription"));
		l.add(new SyllableStimulus("Tx2_probably", "probably"));
		l.add(new SyllableStimulus("Tx2_Realtor", "Realtor"));
		l.add(new SyllableStimulus("Tx2_recognize", "recognize"));
		l.add(new SyllableStimulus("Tx2_regular", "regular"));
		l.add(new SyllableStimulus("Tx2_suppose", "suppose"));
		l.add(new SyllableStimulus("Tx2_theater", "theater"));
		return l;
	}

	/**
	 * Every trial made here is a ChallengeTrial, and makeReport and makeObjectiveNotes depend on
	 * that when they cast.
	 */
	public Trial makeTrial(Stimulus s) {
		return new ChallengeTrial(this, s);
	}
	
	public TabularReport makeReport() {
		TabularReport tr = makeEmptyReport();
		// These keys are passed with each row, so they must match the column ids registered below
		// and line up, in order, with the values array.
		String[] columns = {"label","cor","inc"};
		
		// Define some formatting
		DecimalFormat nf = new DecimalFormat("#.#");
		
		// Add column structure
		int corSum = 0;
		// Running totals across all rows, used only for the summary line.
		int incSum = 0;
		tr.addColumn("label", "Target", String.class);
		tr.addColumn("cor", "# Correct?", Integer.class);
		tr.addColumn("inc", "# Incorrect?", Integer.class);

		// Populate table
		for (Iterator i = getFinishedTrials().iterator(); i.hasNext();) {
			// Adds one row per finished trial, in the order getFinishedTrials returns them, and
			// adds the same counts into the totals.
			ChallengeTrial t = (ChallengeTrial) i.next();
			tr.addTrial(columns, new Object[] {
				t.getLabel(),
				new Integer(t.getCorrectCount()),
				new Integer(t.getIncorrectCount())
			});
			corSum += t.getCorrectCount();
			incSum += t.getIncorrectCount();
		}
		
		// For example, trials scored 3/1 and 4/2 give "# Correct: 7, # Incorrect: 3".
		tr.setSummary("# Correct: " + corSum + ", # Incorrect: " + incSum);
		
		return tr;
	}
	
	/**
	 * Fills the O.txt template with the word count, the totals and the percentages. The params map
	 * starts from the client's option parameters, so the template can also use client-specific
	 * values.
	 */
	public String makeObjectiveNotes() {
		DecimalFormat nf = new DecimalFormat("#.#");
		Iterator i = getFinishedTrials().iterator();
		int numWords = 0;
		int cor = 0;
		int inc = 0;
		int total = 0;
		double corPct = 0;
		
		// Client-specific parameters
		HashMap params = ClientOptions.get(getSession().getClient()).makeParams();
		
		// Iterate over trials, collecting objective data
		while (i.hasNext()) {
			ChallengeTrial t = (ChallengeTrial) i.next();
			numWords++;
			cor += t.getCorrectCount();
			inc += t.getIncorrectCount();
			// After the last trial, total equals cor + inc; with no finished trials it stays 0.
			total = (cor + inc); 
		}
		
		// Convert parameters to string for substitution
		params.put("NUM_WORDS", "" + numWords);
		params.put("NUM_COR", "" + cor);
		params.put("NUM_INC", "" + inc);
		// Avoids division by zero when nothing was scored, in which case both percentages become
		// N/A. For example, 7 correct of 10 gives corPct 0.7, COR_PCT "70" and INC_PCT "30"; 2 of
		// 3 gives "66.7" and "33.3", since the pattern keeps at most one decimal.
		if (total > 0) {
			corPct = (double) cor / total;
			params.put("COR_PCT", nf.format(corPct * 100));
			params.put("INC_PCT", nf.format(100 - (corPct * 100)));
		} else {
			params.put("COR_PCT", "N/A");
			params.put("INC_PCT", "N/A");
		}

		// Reads the template text relative to this exercise and supplies the params map.
		return ResourceFinder.readText(this,"O.txt", params);
	}
}
