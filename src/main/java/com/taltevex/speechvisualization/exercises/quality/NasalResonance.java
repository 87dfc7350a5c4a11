/*
 * Defines a nasal-resonance exercise over ten fixed target words and runs each one as a
 * NasalResonanceTrial. It builds a report table and objective notes from the finished trials. Both
 * makeReport and makeObjectiveNotes walk getFinishedTrials and cast each entry to
 * NasalResonanceTrial. Each counts how many trials are flagged for nasal emission in the first and
 * second syllable, under the unpinched (index 0) and pinched (index 1) conditions. The notes then
 * divide each count by the number of finished trials and fill those percentages into a text
 * template.
 */
package com.taltevex.speechvisualization.exercises.quality;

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

public class NasalResonance extends Exercise {

	public NasalResonance(Session sess) {
		super(sess);
	}
 
	public static final String TITLE = "Dx 1: Nasal Resonance";

	public String getStimulusPrompt() {
		return "Please select the words that you want to hear:";
	}

	/**
	 * Each label here becomes the trial's word, which the trial prefixes to name its unpinched and
	 * pinched model stimuli.
	 */
	public StimulusList makeStimulusList() {
		StimulusList l = new StimulusList();
		l.add(new QualityStimulus("people"));
		l.add(new QualityStimulus("paper"));
		l.add(new QualityStimulus("puppy"));		
		l.add(new QualityStimulus("pepper"));		
		l.add(new QualityStimulus("piper"));		
		l.add(new QualityStimulus("baby"));		
		l.add(new QualityStimulus("Bobby"));		
		l.add(new QualityStimulus("bubble"));		
		l.add(new QualityStimulus("BB"));		
		l.add(new QualityStimulus("bye bye"));		
		return l;
	}

	/**
	 * The report and notes below cast every finished trial to NasalResonanceTrial without
	 * checking, so trials must come from here.
	 */
	public Trial makeTrial(Stimulus s) {
		return new NasalResonanceTrial(this, s);
	}

	public TabularReport makeReport() {
		TabularReport tr = makeEmptyReport();

		// The u_ counters read index 0 (UNPINCHED) of each trial and the p_ counters read index 1
		// (PINCHED).
		int u_syl1=0, p_syl1=0, u_syl2=0, p_syl2=0; 
		// These keys match the ids given to addColumn below, and each addTrial row supplies its
		// values in this same order.
		String[] columns = {"label","nasal1_1","nasal1_2","nasal2_1","nasal2_2"};
		DecimalFormat nf = new DecimalFormat("#.#");
		tr.addColumn("label", "Target", String.class);
		tr.addColumn("nasal1_1", "Unpinched 1st Syl Nasal Emission?", Boolean.class);
		tr.addColumn("nasal1_2", "Unpinched 2nd Syl Nasal Emission?", Boolean.class);
		tr.addColumn("nasal2_1", "Pinched 1st Syl Nasal Emission?", Boolean.class);
		tr.addColumn("nasal2_2", "Pinched 2nd Syl Nasal Emission?", Boolean.class);
		for (Iterator i = getFinishedTrials().iterator(); i.hasNext(); ) {
			NasalResonanceTrial t = (NasalResonanceTrial) i.next();
			// Index 0 reads the unpinched checkboxes and index 1 the pinched ones, matching the
			// constants in NasalResonanceTrial.
			tr.addTrial(columns, new Object[]{t.getLabel(), new Boolean(t.isNFirst(0)),new Boolean(t.isNSecond(0)),new Boolean(t.isNFirst(1)),new Boolean(t.isNSecond(1))});
			// Each true flag adds one, so each total lies between 0 and the number of finished
			// trials.
			u_syl1+=t.isNFirst(0)?1:0;
			u_syl2+=t.isNSecond(0)?1:0;
			p_syl1+=t.isNFirst(1)?1:0;
			p_syl2+=t.isNSecond(1)?1:0;
		}
		tr.setSummary("Nasal Emissions-Unpinched First Syllable: " + u_syl1 + ", Nasal Emissions-Unpinched Second Syllable: " + u_syl2 + ", Nasal Emissions-Pinched First Syllable: " + p_syl1 + ", Nasal Emissions-Pinched Second Syllable: " + p_syl2);
		return tr;
	}
	public String makeObjectiveNotes() {
		DecimalFormat nf = new DecimalFormat("#.#");
		Iterator i = getFinishedTrials().iterator();
		int numWords = 0;
		int u_syl1=0, p_syl1=0, u_syl2=0, p_syl2=0; 
		double u_syl1Pct=0, p_syl1Pct=0, u_syl2Pct=0, p_syl2Pct=0, corPct=0; 		
		
		// Starts from the parameter map built for the session's client, and the keys below are
		// added to it.
		HashMap params = ClientOptions.get(getSession().getClient()).makeParams();
		while (i.hasNext()) {
			NasalResonanceTrial t = (NasalResonanceTrial) i.next();
			numWords++;
			u_syl1+=t.isNFirst(0)?1:0;
			u_syl2+=t.isNSecond(0)?1:0;
			p_syl1+=t.isNFirst(1)?1:0;
			p_syl2+=t.isNSecond(1)?1:0;
		}
		// NUM_WORDS is set even when it is zero, so the template always receives it.
		params.put("NUM_WORDS", "" + numWords);
		// Guards the divisions below against zero; with no finished trials every percentage
		// becomes N/A. For example, 3 of 10 words with an unpinched first-syllable emission gives
		// 0.3, and the #.# format writes that as "30".
		if(numWords>0) {
			u_syl1Pct=u_syl1/(double)numWords;
			u_syl2Pct=u_syl2/(double)numWords;
			p_syl1Pct=p_syl1/(double)numWords;
			p_syl2Pct=p_syl2/(double)numWords;
		
		
			params.put("U_SYL1_PCT", nf.format(100*u_syl1Pct));
			params.put("U_SYL2_PCT", nf.format(100*u_syl2Pct));
			params.put("P_SYL1_PCT", nf.format(100*p_syl1Pct));
			params.put("P_SYL2_PCT", nf.format(100*p_syl2Pct));

		} else {
			params.put("U_SYL1_PCT","N/A");
			params.put("U_SYL2_PCT", "N/A");
			params.put("P_SYL1_PCT", "N/A");
			params.put("P_SYL2_PCT", "N/A");			
		}
		// Fills the O.txt template found for this exercise with params and returns the result.
		return ResourceFinder.readText(this, "O.txt", params);
	}
}

/* vim:set tabstop=2 softtabstop=2 shiftwidth=2 noexpandtab: */
