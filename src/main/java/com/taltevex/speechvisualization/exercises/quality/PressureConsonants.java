/*
 * Defines a diagnostic exercise that offers fourteen fixed words, builds one
 * PressureConsonantsTrial per chosen word, and summarizes the finished trials. Both makeReport and
 * makeObjectiveNotes walk getFinishedTrials and cast each element to PressureConsonantsTrial, so
 * every finished trial must come from makeTrial. Counts are kept per part, with index 0 for
 * unpinched and 1 for pinched. makeReport writes one table row per trial plus a summary line.
 * makeObjectiveNotes turns the same totals into template parameters for a text resource.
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

public class PressureConsonants extends Exercise {
  public static final String TITLE = "Dx 2: Pressure Consonants";

  public PressureConsonants(Session sess) {
    super(sess);
  }

  public String getStimulusPrompt() {
    return "Please select the words that you want to hear:";
  }

  /**
   * Builds a new list on each call. Each label becomes a trial's word, from which
   * PressureConsonantsTrial derives its model names, e.g. "beet" gives "Dx2_U_beet" and
   * "Dx2_P_beet".
   */
  public StimulusList makeStimulusList() {
    StimulusList l = new StimulusList();

    l.add(new QualityStimulus("beet"));
    l.add(new QualityStimulus("bit"));
    l.add(new QualityStimulus("bet"));
    l.add(new QualityStimulus("bait"));
    l.add(new QualityStimulus("bat"));
    l.add(new QualityStimulus("but"));
    l.add(new QualityStimulus("bought"));
    l.add(new QualityStimulus("boat"));
    l.add(new QualityStimulus("boot"));
    l.add(new QualityStimulus("bite"));
    l.add(new QualityStimulus("butte"));
    l.add(new QualityStimulus("bout"));
    l.add(new QualityStimulus("Bert"));
    l.add(new QualityStimulus("Bart"));
   
    return l;
  }

  /**
   * Each stimulus gets a fresh trial with its own counters.
   */
  public Trial makeTrial(Stimulus s) {
    return new PressureConsonantsTrial(this,s);
  }

  public TabularReport makeReport() {
    TabularReport tr = makeEmptyReport();
    Iterator i = getFinishedTrials().iterator();
    // These keys are the column ids registered below, and the values passed to addTrial follow
    // this same order.
    String columns[] = new String[] {
      "label", "oneCor", "oneInc",
      "twoCor", "twoInc"
    };
    DecimalFormat nf = new DecimalFormat("#.#");
    int numWords = 0;
    int cor1 = 0, cor2 = 0, inc1 = 0, inc2 = 0;
    int sum1 = 0, sum2 = 0;

    tr.addColumn("label", "Target", String.class);
    tr.addColumn("oneCor", "Unpinched Correct", Integer.class);
    tr.addColumn("oneInc", "Unpinched Nasal Emission", Integer.class);
    tr.addColumn("twoCor", "Pinched Correct", Integer.class);
    tr.addColumn("twoInc", "Pinched Nasal Emission", Integer.class);

    while(i.hasNext()) {
      PressureConsonantsTrial t = (PressureConsonantsTrial) i.next();
      // One row per finished trial: the word, then the correct and nasal-emission (incorrect)
      // counts for the unpinched part and then for the pinched part.
      tr.addTrial(columns, new Object[] {
                    t.getLabel(),
                    new Integer(t.getCorrectCount(PressureConsonantsTrial.UNPINCHED)),
                    new Integer(t.getIncorrectCount(PressureConsonantsTrial.UNPINCHED)),
                    new Integer(t.getCorrectCount(PressureConsonantsTrial.PINCHED)),
                    new Integer(t.getIncorrectCount(PressureConsonantsTrial.PINCHED))
                  });
      cor1 += t.getCorrectCount(PressureConsonantsTrial.UNPINCHED);
      cor2 += t.getCorrectCount(PressureConsonantsTrial.PINCHED);
      inc1 += t.getIncorrectCount(PressureConsonantsTrial.UNPINCHED);
      inc2 += t.getIncorrectCount(PressureConsonantsTrial.PINCHED);
      // The totals are recomputed from the running sums on every pass, so after the loop they hold
      // the grand totals; with no finished trials they stay 0.
      sum1 = cor1 + inc1;
      sum2 = cor2 + inc2;
    }

    // For example, two trials with unpinched 3 correct/1 incorrect and 2/2 give "Unpinched Nasal
    // Emission: 3, Unpinched Total: 8".
    tr.setSummary("Unpinched Nasal Emission: " + inc1 +
                  ", Unpinched Total: " + sum1 +
                  ", Pinched Nasal Emission: " + inc2 +
                  ", Pinched Total: " + sum2);
    return tr;
  }


  public String makeObjectiveNotes() {
    DecimalFormat nf = new DecimalFormat("#.#");
    Iterator i = getFinishedTrials().iterator();
    int numWords = 0;
    int cor1 = 0, cor2 = 0, inc1 = 0, inc2 = 0;
    int sum1 = 0, sum2 = 0;
    int total = 0;
    double corPct1 = 0, corPct2 = 0;
    // The client's option parameters seed the map, and the counts below are added to it for the
    // template.
    HashMap params = ClientOptions.get(getSession().getClient()).makeParams();

    while(i.hasNext()) {
      PressureConsonantsTrial t = (PressureConsonantsTrial) i.next();

      cor1 += t.getCorrectCount(PressureConsonantsTrial.UNPINCHED);
      cor2 += t.getCorrectCount(PressureConsonantsTrial.PINCHED);
      inc1 += t.getIncorrectCount(PressureConsonantsTrial.UNPINCHED);
      inc2 += t.getIncorrectCount(PressureConsonantsTrial.PINCHED);
      sum1 = cor1 + inc1;
      sum2 = cor2 + inc2;
      // Total repetitions across both parts.
      total = sum1 + sum2;

      // One trial per word, so this counts the words practised.
      ++numWords;
    }

    params.put("NUM_WORDS",       "" + numWords);
    params.put("REPETITIONS",     "" + total);
    // Guards the division: with no unpinched repetitions the percentage becomes "N/A" instead of
    // dividing by zero. For example, cor1 3 and inc1 1 give corPct1 0.75 and INC_PCT1 "25"; "#.#"
    // keeps at most one decimal, so 1 incorrect out of 3 gives "33.3".
    if(sum1 > 0) {
      corPct1 = (double) cor1 / sum1;
      params.put("TOT1",            "" + sum1);
      params.put("NUM_INC1",        "" + inc1);
      params.put("INC_PCT1",        nf.format(100 - (corPct1 * 100)));
    } else {
      params.put("TOT1",            "0");
      params.put("NUM_INC1",        "0");
      params.put("INC_PCT1",        "N/A");
    }
    
    // Same guard and formula for the pinched part.
    if(sum2 > 0) {
      corPct2 = (double) cor2 / sum2;
      params.put("TOT2",            "" + sum2);
      params.put("NUM_INC2",        "" + inc2);
      params.put("INC_PCT2",        nf.format(100 - (corPct2 * 100)));
    } else {
      params.put("TOT2",            "0");
      params.put("NUM_INC2",        "0");
      params.put("INC_PCT2",        "N/A");
    }

    // Reads the O.txt resource for this exercise, passing the collected parameters.
    return ResourceFinder.readText(this, "O.txt", params);
  }
}
