/*
 * Builds the soft-palate exercise: a fixed list of non-nasal/nasal word pairs in three headed
 * groups (-m/+m, -n/+n, -ng/+ng), from which the user picks the pairs to practise. Each chosen
 * pair becomes a SoftPalateTrial. Once trials are finished, their correct and nasal-emission
 * tallies are read back in two ways. makeReport turns them into one table row per pair plus a
 * summary line. makeObjectiveNotes turns them into totals, percentages and a severity word, which
 * it substitutes into the O.txt text template.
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

public class SoftPalate extends Exercise {
  public static final String TITLE = "Tx 1: Using the Soft Palate on Nasal and Non-nasal Sounds";

  public SoftPalate(Session sess) {
    super(sess);
  }

  public String getStimulusPrompt() {
    return "Please select the words that you want to hear:";
  }

  /**
   * Each group holds 20 pairs. Each label has the form "non-nasal, nasal" and must match a key in
   * SoftPalateTrial's sound map exactly, because the trial looks up its two words by this label.
   */
  public StimulusList makeStimulusList() {
    StimulusList l = new StimulusList();

    l.addHeader("-m, +m");
    l.add(new QualityStimulus("as, am"));
    l.add(new QualityStimulus("clap, clam"));
    l.add(new QualityStimulus("crack, cram"));
    l.add(new QualityStimulus("jet, gem"));
    l.add(new QualityStimulus("brick, brim"));
    l.add(new QualityStimulus("jig, Jim"));
    l.add(new QualityStimulus("hip, him"));
    l.add(new QualityStimulus("tot, Tom"));
    l.add(new QualityStimulus("hut, hum"));
    l.add(new QualityStimulus("plus, plum"));
    l.add(new QualityStimulus("drug, drum"));
    l.add(new QualityStimulus("chug, chum"));
    l.add(new QualityStimulus("guff, gum"));
    l.add(new QualityStimulus("gave, game"));
    l.add(new QualityStimulus("ache, aim"));
    l.add(new QualityStimulus("beat, beam"));
    l.add(new QualityStimulus("I'll, I'm"));
    l.add(new QualityStimulus("hope, home"));
    l.add(new QualityStimulus("glue, gloom"));
    l.add(new QualityStimulus("life, lime"));

    l.addHeader("-n, +n");
    l.add(new QualityStimulus("at, an"));
    l.add(new QualityStimulus("pat, pan"));
    l.add(new QualityStimulus("that, than"));
    l.add(new QualityStimulus("cat, can"));
    l.add(new QualityStimulus("red, wren"));
    l.add(new QualityStimulus("deck, den"));
    l.add(new QualityStimulus("bet, Ben"));
    l.add(new QualityStimulus("bit, bin"));
    l.add(new QualityStimulus("sit, sin"));
    l.add(new QualityStimulus("got, gone"));
    l.add(new QualityStimulus("jaw, John"));
    l.add(new QualityStimulus("too, tune"));
    l.add(new QualityStimulus("Sue, soon"));
    l.add(new QualityStimulus("play, plane"));
    l.add(new QualityStimulus("be, bean"));
    l.add(new QualityStimulus("shy, shine"));
    l.add(new QualityStimulus("toe, tone"));
    l.add(new QualityStimulus("soup, soon"));
    l.add(new QualityStimulus("coil, coin"));
    l.add(new QualityStimulus("oat, own"));

    l.addHeader("-ng, +ng");
    l.add(new QualityStimulus("bat, bang"));
    l.add(new QualityStimulus("hat, hang"));
    l.add(new QualityStimulus("sat, sang"));
    l.add(new QualityStimulus("rat, rang"));
    l.add(new QualityStimulus("kit, king"));
    l.add(new QualityStimulus("bridge, bring"));
    l.add(new QualityStimulus("clip, cling"));
    l.add(new QualityStimulus("dish, ding"));
    l.add(new QualityStimulus("sock, song"));
    l.add(new QualityStimulus("lock, long"));
    l.add(new QualityStimulus("got, gong"));
    l.add(new QualityStimulus("pod, pong"));
    l.add(new QualityStimulus("stuck, stung"));
    l.add(new QualityStimulus("rug, rung"));
    l.add(new QualityStimulus("hug, hung"));
    l.add(new QualityStimulus("spritz, spring"));
    l.add(new QualityStimulus("rug, rung"));
    l.add(new QualityStimulus("stick, sting"));
    l.add(new QualityStimulus("boil, boing"));
    l.add(new QualityStimulus("rod, wrong"));

    return l;
  }

  /**
   * Every trial this exercise makes is a SoftPalateTrial, which is what lets makeReport and
   * makeObjectiveNotes cast finished trials to that type.
   */
  public Trial makeTrial(Stimulus s) {
    return new SoftPalateTrial(this, s);
  }

  /**
   * Produces one row per finished trial with the non-nasal and nasal tallies, followed by a
   * summary of emission counts and totals for each sound type.
   */
  public TabularReport makeReport() {
    TabularReport tr = makeEmptyReport();
    Iterator i = getFinishedTrials().iterator();
    SoftPalateTrial t;
    String columns[] = { "label", "oneCor", "oneInc", "twoCor", "twoInc" };
    DecimalFormat nf = new DecimalFormat("#.#");
    int numWords = 0;
    int cor1 = 0;
    int cor2 = 0;
    int inc1 = 0;
    int inc2 = 0;
    int sum1 = 0;
    int sum2 = 0;

    // The column ids given here must match the entries of the columns array, because addTrial
    // pairs each id with the value at the same position.
    tr.addColumn("label", "Target", String.class);
    tr.addColumn("oneCor", "Non-nasal Correct", Integer.class);
    tr.addColumn("oneInc", "Non-nasal Nasal Emission", Integer.class);
    tr.addColumn("twoCor", "Nasal Correct", Integer.class);
    tr.addColumn("twoInc", "Nasal Nasal Emission", Integer.class);

    while (i.hasNext()) {
      // The cast relies on makeTrial, which only creates SoftPalateTrial objects.
      t = (SoftPalateTrial) i.next();

      tr.addTrial(columns, new Object[] { t.getLabel(),
          new Integer(t.getCorrectCount(SoftPalateTrial.NONNASAL)),
          new Integer(t.getIncorrectCount(SoftPalateTrial.NONNASAL)),
          new Integer(t.getCorrectCount(SoftPalateTrial.NASAL)),
          new Integer(t.getIncorrectCount(SoftPalateTrial.NASAL)), });
      cor1 += t.getCorrectCount(SoftPalateTrial.NONNASAL);
      cor2 += t.getCorrectCount(SoftPalateTrial.NASAL);
      inc1 += t.getIncorrectCount(SoftPalateTrial.NONNASAL);
      inc2 += t.getIncorrectCount(SoftPalateTrial.NASAL);
      // The sums are recomputed on every pass, so after the loop they hold the grand totals; with
      // no finished trials they stay 0 and the summary reports zeros.
      sum1 = cor1 + inc1;
      sum2 = cor2 + inc2;
    }
    tr.setSummary("Non-nasal Nasal Emission: " + inc1 + ", Non-nasal Total: " + sum1 + ", "
        + "Nasal Nasal Emission: " + inc2 + ", Nasal Total: " + sum2);

    return tr;
  }

  /**
   * Aggregates the tallies of all finished trials into template parameters, such as per-type
   * totals, emission counts and emission percentages, then fills O.txt with them.
   */
  public String makeObjectiveNotes() {
    DecimalFormat nf = new DecimalFormat("#.#");
    Iterator i = getFinishedTrials().iterator();
    SoftPalateTrial t;
    int numWords = 0;
    int cor1 = 0;
    int cor2 = 0;
    int inc1 = 0;
    int inc2 = 0;
    int sum1 = 0;
    int sum2 = 0;
    int total = 0;
    double corPct1 = 0.0;
    double corPct2 = 0.0;
    double corPctTotal = 0.0;
    String nasal_score = "";

    // Starts from the parameters that the client's options supply and adds this exercise's values
    // on top of them.
    HashMap params = ClientOptions.get(getSession().getClient()).makeParams();

    while (i.hasNext()) {
      t = (SoftPalateTrial) i.next();

      cor1 += t.getCorrectCount(SoftPalateTrial.NONNASAL);
      cor2 += t.getCorrectCount(SoftPalateTrial.NASAL);
      inc1 += t.getIncorrectCount(SoftPalateTrial.NONNASAL);
      inc2 += t.getIncorrectCount(SoftPalateTrial.NASAL);
      sum1 = cor1 + inc1;
      sum2 = cor2 + inc2;
      total = sum1 + sum2;
      // Counts finished trials, that is word pairs, and not individual repetitions.
      numWords++;
    }

    params.put("NUM_WORDS", "" + numWords);
    params.put("REPETITIONS", "" + total);

    // The guard avoids dividing by zero; when there are no non-nasal tallies, the counts read "0"
    // and the percentage reads "N/A".
    if (sum1 > 0) {// if there is an entry for this trial
      corPct1 = (double) cor1 / (double) sum1; // ratio of correct count to total for an answer
      params.put("TOT1", "" + sum1);
      params.put("NUM_INC1", "" + inc1);
      // The emission percentage is 100 minus the percentage correct; for example, 8 correct out of
      // 10 gives 0.8, so 100 - 80 = 20, which is formatted as "20" (a value like 33.333 would give
      // "33.3").
      params.put("INC_PCT1", nf.format(100D - corPct1 * 100D));
    } else {
      params.put("TOT1", "0");
      params.put("NUM_INC1", "0");
      params.put("INC_PCT1", "N/A");
    }
    if (sum2 > 0) {
      corPct2 = (double) cor2 / (double) sum2;
      params.put("TOT2", "" + sum2);
      params.put("NUM_INC2", "" + inc2);
      params.put("INC_PCT2", nf.format(100D - corPct2 * 100D));
    } else {
      params.put("TOT2", "0");
      params.put("NUM_INC2", "0");
      params.put("INC_PCT2", "N/A");
    }

    // Despite its name, this value is the share of all tallies marked as nasal emission across
    // both types; for example, 3 + 2 emissions out of 40 gives 0.125.
    if (total > 0) {
      corPctTotal = (double) (inc1 + inc2) / (double) total;

      // The thresholds are checked in ascending order, so the first band the ratio falls under
      // wins; 0.125 fails < 0.10 but passes < 0.15, so it gives "Good", and any ratio of 0.80 or
      // more gives "Impaired".
      if (corPctTotal < 0.10) {
        nasal_score = "Normal";
      } else if (corPctTotal < 0.15) {
        nasal_score = "Good";
      } else if (corPctTotal < 0.25) {
        nasal_score = "Fair";

      } else if (corPctTotal < 0.80) {
        nasal_score = "Poor";

      } else {
        nasal_score = "Impaired";
      }
      params.put("SCORE", "This indicates that nasal emission is " + nasal_score + ".");
    } else {
      // When there are no tallies at all, no severity sentence is produced.
      params.put("SCORE", "");
    }
    return ResourceFinder.readText(this, "O.txt", params);
  }

}
