/*
 * Offers a fixed list of vowels, creates one SustainingVowelsTrial per chosen vowel, and
 * summarizes the finished ones. The report has one row per finished trial with vowel, length and
 * loudness columns, plus the average length. The objective notes fill the O.txt template once per
 * finished trial and compare its length against an age-based expected length.
 */
package com.taltevex.speechvisualization.exercises.loudness;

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

public class SustainingVowels extends Exercise {
	public static final String TITLE = "Dx 2: Sustaining Vowels";

	/**
	 * Length a sustained vowel should reach: 20 for post-pubescent clients and 10 otherwise,
	 * compared directly with each trial's production length.
	 */
	private static final double EXPECTED_ADULT_LENGTH = 20;
	private static final double EXPECTED_CHILD_LENGTH = 10;

	public SustainingVowels(Session s) {
		super(s);
	}

	public String getStimulusPrompt() {
		return "Please select the vowels you want to use:";
	}

	/**
	 * Builds the 21 vowel choices the user picks from.
	 */
	public StimulusList makeStimulusList() {
		StimulusList vowels = new StimulusList();
		vowels.add(new LoudnessStimulus("ee"));
		vowels.add(new LoudnessStimulus("i"));
		vowels.add(new LoudnessStimulus("e"));
		vowels.add(new LoudnessStimulus("ae"));
		vowels.add(new LoudnessStimulus("a"));
		vowels.add(new LoudnessStimulus("u"));
		vowels.add(new LoudnessStimulus("o"));
		vowels.add(new LoudnessStimulus("aw/au"));
		vowels.add(new LoudnessStimulus("oe"));
		vowels.add(new LoudnessStimulus("UU"));
		vowels.add(new LoudnessStimulus("oo"));
		vowels.add(new LoudnessStimulus("oi/oy"));
		vowels.add(new LoudnessStimulus("ou/ow"));
		vowels.add(new LoudnessStimulus("ie"));
		vowels.add(new LoudnessStimulus("ue"));
		vowels.add(new LoudnessStimulus("or"));
		vowels.add(new LoudnessStimulus("ar"));
		vowels.add(new LoudnessStimulus("er/ir/ur"));
		vowels.add(new LoudnessStimulus("ear"));
		vowels.add(new LoudnessStimulus("ire"));
		vowels.add(new LoudnessStimulus("air"));
		return vowels;
	}

	/**
	 * Called once for each vowel the user selected.
	 */
	public Trial makeTrial(Stimulus vowel) {
		return new SustainingVowelsTrial(this,vowel);
	}

	public TabularReport makeReport() {
		TabularReport tr = makeEmptyReport();
		double lengthSum = 0.0;
		int count = 0;
		DecimalFormat nf = new DecimalFormat("#.#");

		tr.addColumn("vowel","Vowel",String.class);
		tr.addColumn("length","Vowel Length (sec)",Double.class);
		LoudnessInfo.addColumnsToReport(tr);

		// Only finished trials contribute rows and count toward the average.
		for (Iterator i=getFinishedTrials().iterator();i.hasNext();) {
			SustainingVowelsTrial t = (SustainingVowelsTrial)i.next();
			LoudnessInfo li = t.getLoudnessInfo();

			TabularReport.Trial trial = tr.addTrial(new String[]{"vowel","length"},
			                                        new Object[]{t.getVowel(),new Double(t.getProductionLength())});
			li.addToTrial(trial);
			lengthSum += t.getProductionLength();
			count++;
		}

		// The average is a simple mean over the finished trials with one decimal, so lengths 12.3
		// and 15.1 give "Avg Vowel Length: 13.7s".
		tr.setSummary("Avg Vowel Length: "+nf.format(lengthSum/count)+"s");
		return tr;
	}

	public String makeObjectiveNotes() {
		ClientOptions co = ClientOptions.get(getSession().getClient());
		// One map is shared across all trials, and each iteration overwrites the keys it puts
		// before filling the template.
		HashMap params = co.makeParams();
		DecimalFormat df = new DecimalFormat("#.##");
		double normalLength = co.isPostPubescent()?EXPECTED_ADULT_LENGTH:EXPECTED_CHILD_LENGTH;
		String notes = "";
		for (Iterator i=getFinishedTrials().iterator();i.hasNext();) {
			SustainingVowelsTrial t = (SustainingVowelsTrial)i.next();
			// Reaching the expected length exactly counts as normal. For a child, 9.8 gives
			// "inconsistent" and "not ", while 10 gives "consistent" and "".
			boolean isNormal = t.getProductionLength() >= normalLength;
			params.put("VOWEL",t.getVowel());
			params.put("LENGTH",df.format(t.getProductionLength()));
			params.put("CONSISTENT",(isNormal?"consistent":"inconsistent"));
			params.put("NORMAL_NOT",(isNormal?"":"not "));
			params.put("NORMAL_LENGTH",df.format(normalLength));
			t.getLoudnessInfo().addParams(params);
			// Each filled note is trimmed and followed by a blank line, so the result ends with
			// "\n\n", or is empty if no trial finished.
			notes = notes+ResourceFinder.readText(this,"O.txt",params).trim()+"\n\n";
		}

		return notes;
	}
}
