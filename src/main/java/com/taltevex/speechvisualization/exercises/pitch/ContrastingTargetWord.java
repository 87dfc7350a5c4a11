/*
 * Builds a pitch exercise in which each short function word appears in two sentences, a plain one
 * and one where the word is italicised for stress. makeStimulusList groups the ContrastingPhrase
 * items under headers, and makeTrial wraps each one in a ContrastingTargetWordTrial with a normal
 * page and a stressed page. After trials finish, makeReport tabulates each word's two correctness
 * flags and counts them. makeObjectiveNotes turns the same flags into whole-number percentages
 * that fill in an O.txt template.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.util.HashMap;
import java.util.Iterator;

/**
 *  Target word stress/focus exercise that contrasts saying a single
 *  target word in a sentence with/without stress.  We call
 *  this the contrasting target word because we present the
 *  same word to the user with and without focus, hoping
 *  that they will be able to hear the contrast themselves.
 *
 */
public class ContrastingTargetWord extends Exercise {
	/**
	 *  The exercise title.
	 */
	public static final String TITLE = "Tx 4: Contrasting Pitch - One Target Word in Sentence";

	/**
	 *  Create a new instance of the
	 *  <CODE>ContrastingTargetWord</CODE>
	 *  class.
	 * @param  ses  The session containing this exercise.
	 */
	public ContrastingTargetWord(Session ses) {
		// All setup happens in the base Exercise; this class only adds stimuli, trials and
		// reporting.
		super(ses);
	}
	
	/**
	 * Builds a fresh list on each call, in display order; each header is followed by the phrases
	 * of its group.
	 */
	public StimulusList makeStimulusList() {
		StimulusList m = new StimulusList();


		// Each entry passes an ident, the target word, the plain sentence and the stressed
		// sentence, in that order; ContrastingPhrase prefixes the ident with "Tx4_Flat_" or
		// "Tx4_Emp_" for its two sub-stimuli.
		m.addHeader("Articles");
		// The stressed sentence wraps the target word in <i> tags, and apostrophes appear as HTML
		// character references, so both strings are meant to be shown as HTML.
		m.add(new ContrastingPhrase("01", "a", "We saw a play at the theater.",
			"<i>A</i> single student won the contest."));
		m.add(new ContrastingPhrase("02", "an", "She saw an elephant at the zoo.",
			"You think I can eat just <i>an</i> apple a day!"));
		m.add(new ContrastingPhrase("03", "the", "The cat was on the couch.",
			"It wasn&#8217;t just any prince, it was <i>the</i> Prince of Monaco."));

		m.addHeader("Prepositions");
		m.add(new ContrastingPhrase("04", "at", "I&#8217;ll meet you at the restaurant.",
			"You will need to be there <i>at</i> five."));
		m.add(new ContrastingPhrase("05", "for", "Which present did you get for her?",
			"Did you vote <i>for</i> or against him?"));
		m.add(new ContrastingPhrase("06", "from", "It came from New Jersey.",
			"I can&#8217;t guess, who is it <i>from</i>?"));
		m.add(new ContrastingPhrase("07", "into", "She finally got into the Thursday night class.",
			"It was easy enough to get <i>into</i> a maze."));
		m.add(new ContrastingPhrase("08", "of", "We took care of all the details.",
			"You did say, \"<i>Of</i> the people and for the people.\""));
		m.add(new ContrastingPhrase("09", "to", "Would they go to the store?",
			"I walked <i>to</i> the store and got a ride home."));

		m.addHeader("Conjunctions");
		m.add(new ContrastingPhrase("10", "and", "Bob and John are baseball players.",
			"Bill, Joan, <i>and</i> Syndi are on the team."));
		m.add(new ContrastingPhrase("11", "as", "She spilled the milk as she got up.",
			"It is soft <i>as</i> silk."));
		m.add(new ContrastingPhrase("12", "but", "They cleaned up, but they didn&#8217;t want to.",
			"She finished all <i>but</i> the hard parts."));
		m.add(new ContrastingPhrase("13", "or", "It doesn&#8217;t matter, wear the red or the green dress.",
			"You can have candy <i>or</i> cake, not both."));
		m.add(new ContrastingPhrase("14", "than", "This stick is longer than that one.",
			"It was sharper <i>than</i> a knife?"));
			
		m.addHeader("Auxiliary Verbs");
		m.add(new ContrastingPhrase("15", "am", "I am going to eat the whole thing.",
			"I <i>am</i> running a marathon on Saturday."));
		m.add(new ContrastingPhrase("16", "are", "You are needed in the cafeteria.",
			"You <i>are</i> going to eat your broccoli!"));
		m.add(new ContrastingPhrase("17", "can", "I can see a bird in the tree.",
			"Elephants <i>can</i> lift logs."));
		m.add(new ContrastingPhrase("18", "could", "You could cut the rose stems on a diagonal.",
			"You <i>could</i> walk to school."));
		m.add(new ContrastingPhrase("19", "do", "I do like to see pictures of the ruins.",
			"I <i>do</i> wash the dishes!"));
		m.add(new ContrastingPhrase("20", "does", "It does look like rain.",
			"It <i>does</i> seem odd that they are still not home."));
		m.add(new ContrastingPhrase("21", "had", "I had made a sandwich but forgot to bring it.",
			"I <i>had</i> gone to the dentist instead of lunch."));
		m.add(new ContrastingPhrase("22", "has", "He has purchased a new computer.",
			"He <i>has</i> obtained all of the information he needs."));
		m.add(new ContrastingPhrase("23", "have", "They have scheduled a picnic for Saturday.",
			"You <i>have</i> to go to the parade."));
		m.add(new ContrastingPhrase("24", "must", "I must remember to get mustard for the lunches.",
			"I <i>must</i> be forgetting something."));
		m.add(new ContrastingPhrase("25", "should", "She should walk home from school.",
			"She <i>should</i> finish her homework."));
		m.add(new ContrastingPhrase("26", "was", "I was working on the car.",
			"I <i>was</i> eating when you interrupted."));
		m.add(new ContrastingPhrase("27", "were", "We were ordering the pizza.",
			"We <i>were</i> going to put mushrooms on it."));
		m.add(new ContrastingPhrase("28", "will", "I will be there by 3:00.",
			"I <i>will</i> arrive on time."));
		m.add(new ContrastingPhrase("29", "would", "You would eat it all?",
			"I <i>would</i> like fries with that."));

		// The words am, was and were repeat from the auxiliary group but with new idents 30 to 32,
		// so each use stays a separate stimulus.
		m.addHeader("Linking Verbs");
		m.add(new ContrastingPhrase("30", "am", "I am not feeling well this morning.",
			"I <i>am</i> a student."));
		m.add(new ContrastingPhrase("31", "was", "I was sleepy this morning.",
			"The stew <i>was</i> delicious."));
		m.add(new ContrastingPhrase("32", "were", "They were sure that it would be delivered.",
			"They <i>were</i> late every time last month."));
		
		m.addHeader("Pronouns");		
		m.add(new ContrastingPhrase("33", "he", "I couldn&#8217;t believe he gave it to her.",
			"<i>He</i> was the one in the black hat."));
		m.add(new ContrastingPhrase("34", "her", "Her coat was over there on the chair.",
			"It was <i>her</i> problem to begin with."));
		m.add(new ContrastingPhrase("35", "him", "What did you think of him?",
			"Why did they give the part to <i>him</i>?"));
		m.add(new ContrastingPhrase("36", "his", "It was great to see that his job was done.",
			"<i>His</i> job was to remember to turn off the lights."));
		m.add(new ContrastingPhrase("37", "some", "I&#8217;d like some please.",
			"<i>Some</i> think my sense of humor is sharp."));
		m.add(new ContrastingPhrase("38", "that", "I don&#8217;t suppose that is on sale, is it?",
			"<i>That</i> was a spectacular temper tantrum."));
		m.add(new ContrastingPhrase("39", "them", "We gave them the extra dessert.",
			"She walked past us and gave the award to <i>them</i>!"));
		m.add(new ContrastingPhrase("40", "us", "The waiter brought us the water.",
			"We had been practicing, so it was easy for <i>us</i>."));
		m.add(new ContrastingPhrase("41", "you", "I guess you will know soon.",
			"<i>You</i> of all people should know!"));
		m.add(new ContrastingPhrase("42", "yours", "The blue one in the corner is yours.",
			"After this payment, the truck will be <i>yours</i>."));

        return m;
    }

	/**
	 * Every stimulus added by makeStimulusList is a ContrastingPhrase; any other Stimulus type
	 * passed here fails the cast with ClassCastException.
	 */
	public Trial makeTrial(Stimulus phrase) {
		return new ContrastingTargetWordTrial(this,
			(ContrastingPhrase)(phrase)); 
	}


	/**
	 * One report row is made per finished trial, and a summary line counts words and correct
	 * scores.
	 */
	public TabularReport makeReport() {
		TabularReport tr = makeEmptyReport();

		// Every finished trial is cast to ContrastingTargetWordTrial, since this exercise creates
		// no other trial type.
		Iterator i = getFinishedTrials().iterator();

		int numWords = 0;
		int numNormal = 0;
		int numStressed = 0;

		// The column keys declared here must match the key array given to addTrial below, one
		// value per key in the same order.
		tr.addColumn("word", "Stress Word", String.class);
		tr.addColumn("normalCorrect", "Normal Correct?", Boolean.class);
		tr.addColumn("stressedCorrect", "Stressed Correct?", Boolean.class);

		while (i.hasNext()) {
			ContrastingTargetWordTrial t = (ContrastingTargetWordTrial)
				i.next();

			tr.addTrial(
			new String[] {
				"word", "normalCorrect", "stressedCorrect"
			},
			new Object[] {
				t.getPhrase().getLabel(),
				new Boolean(t.isNormalCorrect()),
				new Boolean(t.isStressedCorrect())
			}
			);

			// In the trial class both correctness flags start as true, so a page counts as correct
			// unless its score panel changed the flag; with 3 words, 2 normal and 1 stressed
			// correct, the summary reads "# Words: 3; # Normal Correct: 2; # Stressed Correct: 1".
			++numWords;

			if (t.isNormalCorrect()) {
				++numNormal;
			}

			if (t.isStressedCorrect()) {
				++numStressed;
			}
		}

		tr.setSummary("# Words: " + numWords +
		              "; # Normal Correct: " + numNormal +
		              "; # Stressed Correct: " + numStressed);

		return tr;
	}


	/**
	 * Counters are doubles so the percentage division below is done in floating point.
	 */
	public String makeObjectiveNotes() {
		Iterator i = getFinishedTrials().iterator();

		double normalCorrect = 0;
		double stressedCorrect = 0;
		double total = 0;

		// Client parameters form the base map for the template, and the two percentages are added
		// to it before the text is read.
		HashMap params = ClientOptions.get(getSession().getClient()).makeParams();

		while (i.hasNext()) {
			ContrastingTargetWordTrial t = (ContrastingTargetWordTrial)
				i.next();

			if (t.isNormalCorrect()) {
				++normalCorrect;
			}

			if (t.isStressedCorrect()) {
				++stressedCorrect;
			}

			++total;
		}

		// Casting to int truncates rather than rounds, e.g. 7 of 9 gives 77.7 and then "77"; with
		// no finished trials, 0/0 is NaN, and (int) NaN is 0, so both values become "0".
		params.put("NORMAL_PCT", "" + (int)(100 * normalCorrect / total));
		params.put("STRESSED_PCT", "" + (int)(100 * stressedCorrect / total));

		// Reads O.txt for this exercise, with the params map supplied for the NORMAL_PCT and
		// STRESSED_PCT values.
		return ResourceFinder.readText(this, "O.txt", params);
	}
}
