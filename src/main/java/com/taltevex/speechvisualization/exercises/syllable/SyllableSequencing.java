/*
 * Defines a diadochokinesis exercise: it lists the syllable prompts the user can choose from,
 * creates one SyllableSequencingTrial per chosen stimulus, and then summarizes the finished
 * trials. makeReport builds a table of correct and incorrect counts and times. makeObjectiveNotes
 * fills text templates for each trial, comparing its time with the age norms in
 * SyllableProductionTable.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.model.Client;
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

public class SyllableSequencing extends Exercise
{
  public static final String TITLE = "Dx 1: Syllable Sequencing (Diadochokinesis)";

  public SyllableSequencing(Session sess)
  {
    super(sess);
  }

  public String getStimulusPrompt()
  {
    return "Please select the sequences you want to use:";
  }

  /**
   * Each stimulus label doubles as the lookup key in SyllableProductionTable's map and in the
   * trial's example and repetition maps, so a label changed here must be changed there as well.
   */
  public StimulusList makeStimulusList()
  {
    StimulusList l = new StimulusList();

    l.addHeader("Part I - /p^t^k^/ series-1 syllable repetition");
    l.add(new SyllableStimulus("Dx1_Pu", "pu, pu, pu, pu, pu, ..."));
    l.add(new SyllableStimulus("Dx1_Tu", "tu, tu, tu, tu, tu, ..."));
    l.add(new SyllableStimulus("Dx1_Ku", "ku, ku, ku, ku, ku, ..."));

    l.addHeader("Part II - /p^t^k^/ series-2 syllable repetition");
    l.add(new SyllableStimulus("Dx1_PuTu", "putu, putu, putu, ..."));
    l.add(new SyllableStimulus("Dx1_TuKu", "tuku, tuku, tuku, ..."));

    l.addHeader("Part III - /p^t^k^/ series-3 syllable repetition");
    l.add(new SyllableStimulus("Dx1_PuTuKu", "putuku, putuku, putuku, ..."));

    l.addHeader("Alternate Part I - /b^d^g^/ series-1 syllable repetition");
    l.add(new SyllableStimulus("Dx1_Bu", "bu, bu, bu, bu, bu, ..."));
    l.add(new SyllableStimulus("Dx1_Du", "du, du, du, du, du, ..."));
    l.add(new SyllableStimulus("Dx1_Gu", "gu, gu, gu, gu, gu, ..."));

    l.addHeader("Alternate Part II - /b^d^g^/ series-2 syllable repetition");
    l.add(new SyllableStimulus("Dx1_BuDu", "budu, budu, budu, ..."));
    l.add(new SyllableStimulus("Dx1_DuGu", "dugu, dugu, dugu, ..."));

    l.addHeader("Alternate Part III - /b^d^g^/ series-3 syllable repetition");
    l.add(new SyllableStimulus("Dx1_BuDuGu", "budugu, budugu, budugu, ..."));

    return l;
  }

  public Trial makeTrial(Stimulus s)
  {
    return new SyllableSequencingTrial(this, s);
  }

  public TabularReport makeReport()
  {
    TabularReport tr = makeEmptyReport();
    Iterator i = getFinishedTrials().iterator();
    // These column ids must match the ids given to addColumn below, and their order must match the
    // Object array passed to addTrial.
    String[] columns = {"label", "cor", "inc", "time"};
    DecimalFormat nf = new DecimalFormat("#.#");
    int corSum = 0, incSum = 0;

    tr.addColumn("label", "Target", String.class);
    tr.addColumn("cor", "# Correct?", Integer.class);
    tr.addColumn("inc", "# Incorrect?", Integer.class);
    tr.addColumn("time", "Time", Double.class);

    while (i.hasNext())
    {
      SyllableSequencingTrial t = (SyllableSequencingTrial)i.next();
      tr.addTrial(columns, new Object[] {
                    t.getLabel(),
                    new Integer(t.getCorrectCount()),
                    new Integer(t.getIncorrectCount()),
                    new Double(t.getTime()) });
      corSum += t.getCorrectCount();
      incSum += t.getIncorrectCount();
    }

    // Unlike the notes, the summary adds up the counts over all finished trials.
    tr.setSummary("# Correct: " + corSum + ", # Incorrect: " + incSum);
    return tr;
  }

  /**
   * Produces the notes for each trial in turn. Each note is O.txt, then an age-specific block,
   * then O2.txt, and every template receives the same params map, so keys added for the age block
   * are also visible to O2.txt.
   */
  public String makeObjectiveNotes()
  {
    Client c = getSession().getClient();
    DecimalFormat nf = new DecimalFormat("#.#");
    Iterator i = getFinishedTrials().iterator();
    String result = "";
    int numWords = 0, corSum = 0, incSum = 0, total = 0;
    double correctPct = 0;

    //
    // Run through all completed trials and add notes for each
    // trial result.
    //
    while (i.hasNext())
      {
        SyllableSequencingTrial t = (SyllableSequencingTrial)i.next();
        HashMap params = new HashMap();
        String word = t.getWord();
        double time = t.getTime();

        numWords++;
        corSum += t.getCorrectCount();
        incSum += t.getIncorrectCount();
        // The repetition total is correct plus incorrect for this trial only, because the sums are
        // reset at the end of each loop pass.
        total = corSum + incSum;

        params.put("WORD", word);
        params.put("TIME", nf.format(time));
        params.put("REPETITIONS", "" + total);
        params.put("NUM_COR", "" + corSum);
        params.put("NUM_INC", "" + incSum);

        // When no tallies were recorded, this guard avoids dividing by zero. For example, 8
        // correct and 2 incorrect give COR_PCT 80 and INC_PCT 20.
        if (total > 0) {
          correctPct = (double)corSum / (double)total;
          params.put("COR_PCT", nf.format(correctPct * 100));
          params.put("INC_PCT", nf.format(100 - (correctPct * 100)));
        } else {
          params.put("COR_PCT", "N/A");
          params.put("INC_PCT", "N/A");
        }
        
        result += ResourceFinder.readText(this, "O.txt", params);

        // For adults, the 14+ block is used. The adult section is skipped when the mean is 0.0
        // (for example "tuku"). The SD is appended only when it is nonzero, so "ku" gives
        // "3.1-3.7" while "putu" gives just "3.3".
        if (SyllableProductionTable.isAdult(c)) {
          String meanStr="";

          if (SyllableProductionTable.getMean(c, word) > 0) {
            meanStr += nf.format(SyllableProductionTable.getMean(c, word));
            if (SyllableProductionTable.getSD(c, word) > 0) {
              meanStr += "-" + nf.format(SyllableProductionTable.getSD(c, word));
            }
            params.put("MEAN", meanStr);
            result += ResourceFinder.readText(this, "O1-ADULT.txt", params);
          }
        }
        else {
          // AGE shows the client's real truncated age, even though clients under 6 are scored
          // against the age-6 norms.
          params.put("AGE", "" + (int) c.getAge());
          params.put("MEAN", nf.format(SyllableProductionTable.getMean(c, word)));
          params.put("DEVIATION", nf.format(SyllableProductionTable.getDeviations(c, word, time)));
          params.put("IMPAIRMENT", SyllableProductionTable.getImpairment(c, word, time));
          result += ResourceFinder.readText(this, "O1-CHILD.txt", params);
        }

        result += ResourceFinder.readText(this, "O2.txt", params);

        // These resets keep the counts and percentages of one trial out of the next trial's note.
        corSum = 0;
        incSum = 0;
        total = 0;
        correctPct = 0;
      }

    return result;
  }
}
