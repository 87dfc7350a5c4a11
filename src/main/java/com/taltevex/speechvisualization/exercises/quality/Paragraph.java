/*
 * Sets up the paragraph test, whose single passage runs as a ParagraphTrial. It writes objective
 * notes that grade nasal emission on vowels and on consonants. For each finished trial, the
 * emission count over the sound count gives a percentage and a grade band, and the O1.txt template
 * is filled with them and appended. O2.txt is appended once at the end, using whatever the last
 * trial left in the map.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

public class Paragraph extends NasalPassageExercise {
	public Paragraph(Session sess) { super(sess, "Nasal on Vowel", "Number of Vowels", "Nasal on Consonant","Number of Consonants"); }
	public static final String TITLE = "Dx 4: Paragraph Test";
    protected Trial makeTrial(Stimulus p) { return new ParagraphTrial(this, (NasalPassage)p); }

    public StimulusList makeStimulusList() {
        StimulusList lm = new StimulusList();        
        lm.add(new NasalPassage("The Zoo Passage", 
						ResourceFinder.readText(this, "Passage-Zoo.txt"), 81, 119));
        return lm; 
    }
	public String makeObjectiveNotes() {
		DecimalFormat nf = new DecimalFormat("#.#");
		Iterator i = getFinishedTrials().iterator();
		int consonantEmissions=0, vowelEmissions=0, consonants=0, vowels=0;
		double consPct=0, vowelPct=0;
		String vowel_score="", consonant_score="", passage="", oNote="";
		HashMap params = ClientOptions.get(getSession().getClient()).makeParams();
		while (i.hasNext()) {
			ParagraphTrial t = (ParagraphTrial) i.next();
			passage=t.getLabel();
			consonantEmissions=t.getConsonantErrors();
			vowelEmissions=t.getVowelErrors();
			consonants=t.getConsonants();
			vowels=t.getVowels();
			// Each band's limit is inclusive: up to 10% is Normal, up to 15% Good, up to 25% Fair,
			// up to 85% Poor, and above that Impaired. For example, 12 emissions over 80 vowels is
			// exactly 15.0%, graded Good. With zero vowels the grade is "Not Scored" and vowelPct
			// keeps its previous value, which is 0 for the first trial.
			if(vowels>0) {
				vowelPct=(double)(100*vowelEmissions)/vowels;
				if(vowelPct<=10.0)
					vowel_score="Normal";
				else if(vowelPct<=15.0)
					vowel_score="Good";
				else if(vowelPct<=25.0)
					vowel_score="Fair";
				else if(vowelPct<=85.0)
					vowel_score="Poor";
				else
					vowel_score="Impaired";
			} else  vowel_score="Not Scored";
			if(consonants>0) {
				// Uses the same inclusive bands as vowels; with zero consonants consPct likewise
				// keeps its previous value.
				consPct=(double)(100*consonantEmissions)/consonants;	
				if(consPct<=10.0)
					consonant_score="Normal";
				else if(consPct<=15.0)
					consonant_score="Good";
				else if(consPct<=25.0)
					consonant_score="Fair";
				else if(consPct<=85.0)
					consonant_score="Poor";
				else
					consonant_score="Impaired";
			} else  consonant_score="Not Scored";
			
			// These keys are overwritten on each pass, so each appended O1.txt reflects only the
			// current trial.
			params.put("PASSAGE", passage);
			params.put("VOWEL_EMISSIONS", nf.format(vowelEmissions));
			params.put("VOWEL_PCT", nf.format(vowelPct));
			params.put("CONSONANT_EMISSIONS", nf.format(consonantEmissions));
			params.put("CONS_PCT", nf.format(consPct));
			params.put("VOWEL_SCORE", vowel_score);
			params.put("CONSONANT_SCORE", consonant_score);			
			oNote+=ResourceFinder.readText(this, "O1.txt", params);
		}
		// If no trial finished, O2.txt sees only the client parameters from makeParams.
		oNote+=ResourceFinder.readText(this, "O2.txt", params);
		return oNote;
	}
}
