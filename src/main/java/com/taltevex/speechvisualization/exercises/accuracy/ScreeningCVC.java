/*
 * Runs a screening exercise over a fixed list of consonant-vowel-consonant stimuli and creates one
 * ScreeningCVCTrial for each stimulus. Each trial carries four incorrect flags: word, initial
 * consonant, vowel and final consonant. makeReport turns the flags into one table row per finished
 * trial plus a percentage summary. makeObjectiveNotes computes the same four percentages and fills
 * them into a text template. Both walk getFinishedTrials and cast every element to
 * ScreeningCVCTrial, so they depend on makeTrial producing that type.
 */
package com.taltevex.speechvisualization.exercises.accuracy;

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

public class ScreeningCVC extends Exercise {

	public ScreeningCVC(Session sess) { super(sess); }
	
	public static final String TITLE = "Dx 1: Screening CVC";
	
	public String getStimulusPrompt() { return "Please select the words you want to use:"; }

	/**
	 * Builds a new list on each call, in a fixed order. Each AccuracyStimulus gets a
	 * "Dx1_"-prefixed key and a second string, and some of those strings hold underline tags or a
	 * leading or trailing hyphen.
	 */
	public StimulusList makeStimulusList() {
		StimulusList l = new StimulusList();
		l.add(new AccuracyStimulus("Dx1_peep", "peep"));
		l.add(new AccuracyStimulus("Dx1_bob", "bob"));
		l.add(new AccuracyStimulus("Dx1_toot", "toot"));
		l.add(new AccuracyStimulus("Dx1_did", "did"));
		l.add(new AccuracyStimulus("Dx1_cake", "cake"));
		l.add(new AccuracyStimulus("Dx1_gag", "gag"));
		l.add(new AccuracyStimulus("Dx1_fife", "fife"));
		l.add(new AccuracyStimulus("Dx1_viv", "viv"));
		l.add(new AccuracyStimulus("Dx1_thuth", "thuth"));
		l.add(new AccuracyStimulus("Dx1_thouth", "<u>th</u>ou<u>th</u>"));
		l.add(new AccuracyStimulus("Dx1_sauce", "sauce"));
		l.add(new AccuracyStimulus("Dx1_zUUz", "zUUz"));
		l.add(new AccuracyStimulus("Dx1_sheesh", "sheesh"));
		l.add(new AccuracyStimulus("Dx1_zhowzh", "zhowzh"));
		l.add(new AccuracyStimulus("Dx1_chuech", "chuech"));
		l.add(new AccuracyStimulus("Dx1_joij", "joij"));
		l.add(new AccuracyStimulus("Dx1_mam", "mam"));
		l.add(new AccuracyStimulus("Dx1_known", "known"));
		l.add(new AccuracyStimulus("Dx1_ong", "-ong"));
		l.add(new AccuracyStimulus("Dx1_lel", "lel"));
		l.add(new AccuracyStimulus("Dx1_roar", "roar"));
		l.add(new AccuracyStimulus("Dx1_wow", "wow"));
		l.add(new AccuracyStimulus("Dx1_huh", "huh"));
		l.add(new AccuracyStimulus("Dx1_whi", "whi-"));
		
		return l;
	}

	/**
	 * The casts in makeReport and makeObjectiveNotes only succeed because this factory returns
	 * ScreeningCVCTrial.
	 */
	public Trial makeTrial(Stimulus s) { return new ScreeningCVCTrial(this, s); }
	
	
	/**
	 * Adds one row per finished trial in iteration order and counts how many trials have each flag
	 * set. The summary reports each count as a percentage of the trial count.
	 */
	public TabularReport makeReport() {
		TabularReport tr = makeEmptyReport();
		// These keys must match those passed to addColumn, and their order must match the order of
		// values in each addTrial row.
		String[] columns = {"label", "wordCor", "iCor", "vCor", "fCor"};
		DecimalFormat nf = new DecimalFormat("#.#");
		// The sums are ints, so the summary casts them to double before dividing; integer division
		// such as 1/3 would give 0.
		int numWords = 0, wordSum = 0, iSum = 0, vSum = 0, fSum = 0;
		
		tr.addColumn("label", "Target", String.class);
		tr.addColumn("wordCor", "Word Incorrect?", Boolean.class);
		tr.addColumn("iCor", "Initial C Incorrect?", Boolean.class);
		tr.addColumn("vCor", "Vowel Incorrect?", Boolean.class);
		tr.addColumn("fCor", "Final C Incorrect?", Boolean.class);
		for(Iterator i = getFinishedTrials().iterator(); i.hasNext(); ) {
			ScreeningCVCTrial t = (ScreeningCVCTrial) i.next();
			tr.addTrial(columns, new Object[] { t.getLabel(),
					new Boolean(t.isWordIncorrect()),
					new Boolean(t.isInitialIncorrect()),
					new Boolean(t.isVowelIncorrect()),
					new Boolean(t.isFinalIncorrect())
			});
			
			numWords++;
			wordSum += (t.isWordIncorrect() ? 1 : 0);
			iSum += (t.isInitialIncorrect() ? 1 : 0);
			vSum += (t.isVowelIncorrect() ? 1 : 0);
			fSum += (t.isFinalIncorrect() ? 1 : 0);
		}
		
		// This guard avoids dividing by zero when no trials are finished. For example, 1 vowel
		// error in 3 trials gives 1.0/3.0*100.0 = 33.333..., which "#.#" prints as "33.3". Two
		// errors in 4 trials prints "50", with no decimal.
		if(numWords > 0)
			tr.setSummary("Word: "+nf.format((double)wordSum/(double)numWords*100.0)+
					"%, Initial C: "+nf.format((double)iSum/(double)numWords*100.0)+
					"%, Vowel: "+nf.format((double)vSum/(double)numWords*100.0)+
					"%, Final C: "+nf.format((double)fSum/(double)numWords*100.0)+"%");
		else
			tr.setSummary("No Words were produced.");
		return tr;
	}
	
	/**
	 * Tallies the same flags as makeReport, but as doubles, so each division is already floating
	 * point. The results go into the parameter map that ClientOptions makes for the session's
	 * client. The method returns the text ResourceFinder.readText builds from "O.txt" with that
	 * map.
	 */
	public String makeObjectiveNotes() {
		DecimalFormat nf = new DecimalFormat("#.#");
		int numWords = 0;
		double wordSum = 0, iSum = 0, vSum = 0, fSum = 0;
		Iterator i = getFinishedTrials().iterator();
		HashMap params = ClientOptions.get(getSession().getClient()).makeParams();
		
		while(i.hasNext()) {
			ScreeningCVCTrial t = (ScreeningCVCTrial) i.next();
			numWords++;
			wordSum += (t.isWordIncorrect() ? 1 : 0);
			iSum += (t.isInitialIncorrect() ? 1 : 0);
			vSum += (t.isVowelIncorrect() ? 1 : 0);
			fSum += (t.isFinalIncorrect() ? 1 : 0);
		}
		
		// NUM_WORDS is set in both branches. With zero trials, each percentage key gets "N/A"
		// instead of a division. The vowel percentage is stored under MEDIAL_PCT.
		params.put("NUM_WORDS", ""+numWords);
		if(numWords > 0) {
			params.put("WORD_PCT", ""+nf.format(wordSum/numWords*100.0));
			params.put("INITIAL_PCT", ""+nf.format(iSum/numWords*100.0));
			params.put("MEDIAL_PCT", ""+nf.format(vSum/numWords*100.0));
			params.put("FINAL_PCT", ""+nf.format(fSum/numWords*100.0));
		} else {
			params.put("WORD_PCT", "N/A");
			params.put("INITIAL_PCT", "N/A");
			params.put("MEDIAL_PCT", "N/A");
			params.put("FINAL_PCT", "N/A");
		}
		
		return ResourceFinder.readText(this, "O.txt", params);
	}
}
