/*
 * Defines the alternating syllable exercise over four fixed syllable sequences and creates an
 * AlternatingTrial for each chosen one. Each trial holds correct and incorrect tallies and
 * recorded times for three rates, indexed 0, 1 and 2 for one, two and three syllables per second.
 * makeReport turns the finished trials into one table row each, plus a summary of totals per rate.
 * makeObjectiveNotes writes an opening sentence and then one filled O.txt template per finished
 * trial.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Alternating is the "Alternating Syllable Practice" exercise.
 */
public class Alternating extends Exercise {

   public static final String TITLE = "Tx 1: Alternating Syllable Practice";

 public Alternating(Session sess) {
	super(sess);
}

public String getStimulusPrompt()
{
   return "Please select the sequences you want to use:";
}

public StimulusList makeStimulusList() 
{
	StimulusList l = new StimulusList();
	// These labels must match the keys in AlternatingTrial's sound map exactly, since the trial
	// looks up its model sounds by stimulus label.
	l.add(new SyllableStimulus("pu, tu, pu, tu, pu, tu, ..."));
	l.add(new SyllableStimulus("pu, ku, pu, ku, ..."));
   l.add(new SyllableStimulus("tu, ku, tu, ku, ..."));
   l.add(new SyllableStimulus("pu, tu, ku, ..."));
	return l;
}


public Trial makeTrial(Stimulus s) 
{
	return new AlternatingTrial(this, s);
}


public TabularReport makeReport()
{
	TabularReport tr = makeEmptyReport();
	Iterator i = getFinishedTrials().iterator();
	// Column keys in the order of the row values added for each trial; they must match the ids
	// passed to addColumn below.
	String[] columns = { "label", "oneCor", "oneInc", "twoCor", "twoInc", "threeCor", "threeInc" };
	DecimalFormat nf = new DecimalFormat("#.#");
	int numWords = 0, cor1 = 0, cor2 = 0, cor3 = 0, inc1 = 0, inc2 = 0, inc3 = 0, sum1 = 0, sum2 = 0, sum3 = 0;
	tr.addColumn("label", "Target", java.lang.String.class);
	tr.addColumn("oneCor", "1/s Correct?", java.lang.Integer.class);
	tr.addColumn("oneInc", "1/s Incorrect?", java.lang.Integer.class);
	tr.addColumn("twoCor", "2/s Correct?", java.lang.Integer.class);
	tr.addColumn("twoInc", "2/s Incorrect?", java.lang.Integer.class);
	tr.addColumn("threeCor", "3/s Correct?", java.lang.Integer.class);
	tr.addColumn("threeInc", "3/s Incorrect?", java.lang.Integer.class);
	while (i.hasNext())
	{
		AlternatingTrial t = (AlternatingTrial) i.next();
		tr.addTrial(columns, new Object[] { t.getLabel(),
						new Integer(t.getCorrectCount(0)), new Integer(t.getIncorrectCount(0)),
						new Integer(t.getCorrectCount(1)), new Integer(t.getIncorrectCount(1)),
						new Integer(t.getCorrectCount(2)), new Integer(t.getIncorrectCount(2)) });
		// Running totals across all trials; with no finished trials the summary reports zeros.
		numWords += 1; cor1 += t.getCorrectCount(0); cor2 += t.getCorrectCount(1); cor3 += t.getCorrectCount(2);
		inc1 += t.getIncorrectCount(0); inc2 += t.getIncorrectCount(1); inc3 += t.getIncorrectCount(2);
		// The sums are recomputed from the running totals on each pass, so after the loop they
		// hold the grand totals per rate.
		sum1 = (cor1+inc1); sum2 = (cor2+inc2); sum3 = (cor3+inc3);
	}
	tr.setSummary("1/sec Incorrect: " + inc1 + ", 1/sec Total: " + sum1 +
					", 2/sec Incorrect: " + inc2 + ", 2/sec Total: " + sum2 +
					", 3/sec Incorrect: " + inc3 + ", 3/sec Total: " + sum3 );

	return tr;
}

public String makeObjectiveNotes()
{
   DecimalFormat nf = new DecimalFormat("#.#");
   Iterator i = getFinishedTrials().iterator();
   String result = "";
   String word   = "";
   String template = "";
   int numWords = 0, cor1 = 0, cor2 = 0, cor3= 0, inc1 = 0, inc2 = 0, inc3 = 0, sum1 = 0, sum2 = 0, sum3 = 0, total = 0;
   double time1 = 0.0, time2 = 0.0, time3 = 0.0, totalTime=0.0, corPct1 = 0.0, corPct2 = 0.0, corPct3 = 0.0;

   // set up the general sentence for the block...gets appended each trial
   result = "The client used a pacing sequence set to  1, 2, and 3 beats per second to practice " +
               "the repetition of alternating syllable sequences.";


   // set up the specific hash data for each trial    
   while (i.hasNext())
   {
       AlternatingTrial t = (AlternatingTrial) i.next();
	   // A fresh map for each trial, so no key carries over from an earlier trial.
	   HashMap params = new HashMap();

		// first grab the stimuli
		word = t.getSound();
		numWords += 1;
				cor1 = t.getCorrectCount(0); 
				cor2 = t.getCorrectCount(1); 
				cor3 = t.getCorrectCount(2);
				inc1 = t.getIncorrectCount(0); 
				inc2 = t.getIncorrectCount(1); 
				inc3 = t.getIncorrectCount(2);
				sum1 = cor1 + inc1; 
				sum2 = cor2 + inc2; 
				sum3 = cor3 + inc3;
				// total counts every scored repetition across the three rates, and totalTime adds
				// the recorded times of the three attempts.
				total = sum1 + sum2 + sum3;
				time1 = t.getTime(0);
				time2 = t.getTime(1);
				time3 = t.getTime(2);
				totalTime = time1 + time2 + time3;

		// do calculations
		if (sum1 > 0)
		{
		   // Fraction correct at one per second, computed only when something was scored, which
		   // avoids dividing by zero: for example, 15 correct and 5 incorrect give 0.75.
		   corPct1 = cor1 / (double) sum1;
		}
		if (sum2 > 0)
		{
		   corPct2 = cor2 / (double) sum2;
		}
		if (sum3 > 0)
		{
		   corPct3 = cor3 / (double) sum3;
		}

		// set parameters
		params.put("WORD",word);
		params.put("REPETITIONS","" + total);
		params.put("TIME",nf.format(totalTime));

		params.put("NUM_COR1","" + cor1);
		params.put("NUM_INC1","" + inc1);
		if (sum1 > 0)
		{
		   // Continuing the example, COR_PCT1 becomes 75 and INC_PCT1 becomes 25; with nothing
		   // scored at this rate, both read N/A.
		   params.put("COR_PCT1",nf.format((corPct1 * 100) ));
		   params.put("INC_PCT1",nf.format((100 - (corPct1 * 100)) ));
		}
		else
		{
		    params.put("COR_PCT1","N/A");
		    params.put("INC_PCT1","N/A");
		}

		params.put("NUM_COR2","" + cor2);
		params.put("NUM_INC2","" + inc2);
		if (sum2 > 0)
		{
		   params.put("COR_PCT2",nf.format((corPct2 * 100) ));
		   params.put("INC_PCT2",nf.format((100 - (corPct2 * 100)) ));
		}
		else
		{
		    params.put("COR_PCT2","N/A");
		    params.put("INC_PCT2","N/A");
		}

		params.put("NUM_COR3","" + cor3);
		params.put("NUM_INC3","" + inc3);
		if (sum3 > 0)
		{
		   params.put("COR_PCT3",nf.format((corPct3 * 100) ));
		   params.put("INC_PCT3",nf.format((100 - (corPct3 * 100)) ));
		}
		else
		{
		    params.put("COR_PCT3","N/A");
		    params.put("INC_PCT3","N/A");
		}

		// read the input template
		template = ResourceFinder.readText(this,"O.txt",params);

		// append stuff to the result
  		result += template;
	}

	// Holds the opening sentence followed by each trial's filled O.txt template in trial order;
	// with no finished trials, only the opening sentence is returned.
	return(result);
}

} // end of Alternating


// end of file
