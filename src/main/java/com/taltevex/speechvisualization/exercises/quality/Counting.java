/*
 * Defines the counting exercise, in which the client counts aloud four number sequences (60s to
 * 90s), and turns its finished trials into a nasal-emission report and objective notes. The
 * framework gets the sequence options from makeStimulusList and builds one CountingTrial per
 * chosen stimulus through makeTrial. Once trials finish, makeReport and makeObjectiveNotes read
 * each trial's label and its nasal-emission count.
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

public class Counting extends Exercise {

	public static final String TITLE = "Dx 5: Counting \"60-100\"";

	public Counting(Session sess) {
		super(sess);
	}

	public String getStimulusPrompt() {
		return "Please select the numbers you want to use:";
	}

	/**
	 * Each entry pairs an identifier with a nine-number list, which is the text the client says
	 * aloud.
	 */
	public StimulusList makeStimulusList() {
		StimulusList l = new StimulusList();
		l.add(new QualityStimulus("Dx5_60s","60, 61, 62, 63, 64, 65, 66, 67, 68"));
		l.add(new QualityStimulus("Dx5_70s","70, 71, 72, 73, 74, 75, 76, 77, 78"));
		l.add(new QualityStimulus("Dx5_80s","80, 81, 82, 83, 84, 85, 86, 87, 88"));
		l.add(new QualityStimulus("Dx5_90s","90, 91, 92, 93, 94, 95, 96, 97, 98"));
		return l;
	}

	public Trial makeTrial(Stimulus s) {
		return new CountingTrial(this, s);
	}

	public TabularReport makeReport() {
		TabularReport tr = makeEmptyReport();
		// These keys must match the column ids passed to addColumn below, because addTrial places
		// each value by its key.
		String[] columns = new String[] { "label", "nasal" };
		DecimalFormat nf = new DecimalFormat("#.#");

		int numWords = 0;
		int nasal = 0;

		tr.addColumn("label", "Target", String.class);
		tr.addColumn("nasal", "Nasal Emissions", Integer.class);

		for (Iterator i = getFinishedTrials().iterator(); i.hasNext(); ) {
			CountingTrial t = (CountingTrial)i.next();
			// The count is boxed as an Integer to match the type declared for the "nasal" column.
			tr.addTrial(columns, new Object[] { t.getLabel(), new Integer(t.getNasalEmissions()) } );
			nasal += t.getNasalEmissions();
		}

		// The summary reports the total across all finished trials, for example 2 + 0 + 1 = 3
		// emissions.
		tr.setSummary("Nasal Emissions: " + nasal);
		return tr;
	}

	public String makeObjectiveNotes()
	{
		String sounds = "", sounds1 = "", sounds2 = "";
		String result = "";
		int nasal = 0;
		String nasal_score = "";
		HashMap params = ClientOptions.get(getSession().getClient()).makeParams();
		
		for (Iterator i = getFinishedTrials().iterator(); i.hasNext(); )
		{
			CountingTrial t = (CountingTrial)i.next();
			// For a label such as "90, 91, ..., 98", chars 0-1 give "90" and chars 32-33 give the
			// last number "98", so sounds becomes "90-98".
			sounds1 = t.getLabel().substring(0,2);
			sounds2 = t.getLabel().substring(32,34);
			sounds = sounds1 + "-" + sounds2;
			nasal = t.getNasalEmissions();
			// The 90s sequence is scored the other way round from the rest: 9 or more emissions
			// counts as Normal and 5 or fewer as Impaired, while in the other sequences 0 counts
			// as Normal and 4 or more as Impaired.
			if (sounds.equals("90-98"))
			{
				if (nasal >= 9)
					nasal_score = "Normal";
				else if (nasal == 8)
					nasal_score = "Good";
				else if (nasal == 7)
					nasal_score = "Fair";
				else if (nasal == 6)
					nasal_score = "Poor";
				else if (nasal <= 5)
					nasal_score = "Impaired";
			}
			else
			{
				if (nasal == 0)
					nasal_score = "Normal";
				else if (nasal == 1)
					nasal_score = "Good";
				else if (nasal == 2)
					nasal_score = "Fair";
				else if (nasal == 3)
					nasal_score = "Poor";
				else if (nasal >= 4)
					nasal_score = "Impaired";
			}
			// A paragraph is added for each finished trial, so the notes hold one statement for
			// every sequence that was counted.
			result = result + "The client's speech for the numbers " + sounds + " contained " + nasal + " nasal emissions. This indicates that vocal resonance is " + nasal_score + ". Significant nasal emissions may be indicative of velopharyngeal incompetence.";
		}

		// The combined text fills the COUNTING_O placeholder, together with the client's option
		// parameters, when the O.txt template is read.
		params.put("COUNTING_O", result);
		return ResourceFinder.readText(this, "O.txt", params);
	}

}
