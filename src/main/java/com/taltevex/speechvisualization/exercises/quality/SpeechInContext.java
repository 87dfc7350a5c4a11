/*
 * Supplies six reading passages as stimuli, each loaded from a text resource with two counts, and
 * pairs each with a SpeechInContextTrial. After trials finish, makeObjectiveNotes reads each
 * trial's vowel and m, n, ng counts and the errors scored against them. It turns those into
 * percentages and verbal bands, fills the O1.txt template once per trial, and ends with O2.txt.
 * One parameter map, seeded from the client's options, is shared by every template read.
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

/**
 * An exercise designed to practice speech in context, speaking a short simple text.
 */
public class SpeechInContext extends NasalPassageExercise {

   public static final String TITLE = "Tx 2: Speech in Context";

public SpeechInContext(Session sess) {
	super(sess, "Nasal on Vowel","Number of Vowels", "Denasal m, n, ng","Number of m, n, ng Consonants");
}

/** Creates the trial for this exercise. */
protected Trial makeTrial(Stimulus p) {
	// The cast holds for stimuli built by makeStimulusList, which are all NasalPassage objects.
	return new SpeechInContextTrial(this, (NasalPassage) p);
}

public StimulusList makeStimulusList() {
	StimulusList lm = new StimulusList();
	lm.add(new NasalPassage("The Muffin Man",ResourceFinder.readText(this,"Passage-MuffinMan.txt"),32,40));
	lm.add(new NasalPassage("Ten Little Monkeys",ResourceFinder.readText(this,"Passage-Monkeys.txt"),15,19));
	lm.add(new NasalPassage("Matilda Jane Meets The New Neighbor",ResourceFinder.readText(this,"Passage-Matilda.txt"),121,163));
	lm.add(new NasalPassage("Kalamazoo",ResourceFinder.readText(this,"Passage-Kalamazoo.txt"),11,14));
	lm.add(new NasalPassage("Quotes",ResourceFinder.readText(this,"Passage-Quotes.txt"),28,25));
	lm.add(new NasalPassage("Definitions",ResourceFinder.readText(this,"Passage-Definitions.txt"),23,21));
	return lm;
}

public String makeObjectiveNotes()
{
   DecimalFormat nf = new DecimalFormat("#.#");
   Iterator i = getFinishedTrials().iterator();
   int consonantEmissions = 0;
   int vowelEmissions = 0;
   int consonants = 0;
   int vowels = 0;
   double consPct = 0D;
   double vowelPct = 0D;
   String vowel_score = ""; 
   String consonant_score = ""; 
   String passage	= "";
   String oNote      = "";
   // Created once and reused, so each trial overwrites the same keys. O2.txt therefore sees the
   // client options plus the last trial's values, or only the client options when no trial has
   // finished.
   HashMap params = ClientOptions.get(getSession().getClient()).makeParams();
   while (i.hasNext())
   {
	  SpeechInContextTrial t = (SpeechInContextTrial) i.next();

      // first grab the stimuli
      passage = t.getLabel();

      // get data
      consonantEmissions 	=  t.getConsonantErrors();
      vowelEmissions		=  t.getVowelErrors();
      consonants 			=  t.getConsonants();
      vowels				=  t.getVowels();

		// do calculations
      if (vowels > 0)
		{
		   // Percentage of vowels with nasal emission: for example, 5 errors over 40 vowels gives
		   // 12.5, which falls in the Good band (over 10, at most 15). Limits are checked in
		   // ascending order, so the first one met decides the band.
		   vowelPct = (100 * vowelEmissions) / (double) vowels;
		   if      (vowelPct <= 10)  vowel_score = "Normal";
		   else if (vowelPct <= 15)  vowel_score = "Good";
		   else if (vowelPct <= 25)  vowel_score = "Fair";
		   else if (vowelPct <= 85)  vowel_score = "Poor";
		   else					  	vowel_score = "Impaired";
		}
		else
		  vowel_score = "Not Scored";
		   
		if (consonants > 0)
		{
			// Same banding as for vowels, except that Poor ends at 80 rather than 85: for example,
			// 9 errors over 32 consonants gives 28.125, which is Poor.
			consPct = (100 * consonantEmissions) / (double) consonants;
         if      (consPct <= 10)  consonant_score = "Normal";
   		else if (consPct <= 15)  consonant_score = "Good";
   		else if (consPct <= 25)  consonant_score = "Fair";
   		else if (consPct <= 80)  consonant_score = "Poor";
                else               consonant_score = "Impaired";
		}
		else
		   consonant_score = "Not Scored";

		// set parameters
		params.put("PASSAGE",passage);
		// The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 28.125 prints
		// as 28.1 and 25.0 as 25.
		params.put("VOWEL_EMISSIONS",nf.format(vowelEmissions));
		params.put("VOWEL_PCT",nf.format(vowelPct));
		params.put("CONSONANT_EMISSIONS",nf.format(consonantEmissions));
		params.put("CONS_PCT",nf.format(consPct));
		params.put("VOWEL_SCORE",vowel_score);
		params.put("CONSONANT_SCORE",consonant_score);

		// read template
		oNote += ResourceFinder.readText(this,"O1.txt",params);
	}
	
	// read conclusion
	oNote += ResourceFinder.readText(this,"O2.txt",params);
	
	return(oNote);
}

} // end of SpeechInContext


// end of file
