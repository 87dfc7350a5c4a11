/*
 * Defines the Dx 2 deep-test exercise. It offers a fixed list of consonant sounds to choose from,
 * makes one DeepTestTrial per chosen stimulus and summarises the finished trials. makeReport
 * builds a table with each trial's initial, medial and final word and an incorrect flag, plus a
 * summary of per-position error percentages. makeObjectiveNotes computes the same percentages and
 * fills a text template with them. Both leave out any position whose word is the "--*" marker, so
 * the three positions can have different word counts.
 */
package com.taltevex.speechvisualization.exercises.accuracy;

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

/**
 * Dx 2: deep test of sounds in initial, medial and final word position.
 */
public class DeepTest extends Exercise {

   /* Constants */
   public static final String TITLE = "Dx 2: Deep Test IMF";

   /* Constructors */
   public DeepTest(Session sess) { super(sess); }
   public String getStimulusPrompt() { return "Please select the sounds you want to use:"; }

   /* Abstract methods */
   public StimulusList makeStimulusList() {
      // Each label must match a key in DeepTestTrial's word map, because the trial looks up its
      // three words by this label; an unknown label leaves the trial with no word list.
      StimulusList l = new StimulusList();
      l.add(new AccuracyStimulus("p"));
      l.add(new AccuracyStimulus("b"));
      l.add(new AccuracyStimulus("t"));
      l.add(new AccuracyStimulus("d"));
      l.add(new AccuracyStimulus("k"));
      l.add(new AccuracyStimulus("g"));
      l.add(new AccuracyStimulus("f"));
      l.add(new AccuracyStimulus("v"));
      l.add(new AccuracyStimulus("th (voiceless)"));
      l.add(new AccuracyStimulus("th (voiced)"));
      l.add(new AccuracyStimulus("s"));
      l.add(new AccuracyStimulus("z"));
      l.add(new AccuracyStimulus("sh"));
      l.add(new AccuracyStimulus("zh"));
      l.add(new AccuracyStimulus("ch"));
      l.add(new AccuracyStimulus("j"));
      l.add(new AccuracyStimulus("m"));
      l.add(new AccuracyStimulus("n"));
      l.add(new AccuracyStimulus("ng"));
      l.add(new AccuracyStimulus("l"));
      l.add(new AccuracyStimulus("r"));
      l.add(new AccuracyStimulus("w"));
      l.add(new AccuracyStimulus("h"));
      l.add(new AccuracyStimulus("wh"));
      return l;
   }

   public Trial makeTrial(Stimulus s) { return new DeepTestTrial(this, s); }

   public TabularReport makeReport() {
      TabularReport tr = makeEmptyReport();
      // Column ids for each row; their order must match both the addColumn ids below and the value
      // array built per trial.
      String[] columns = new String[]{
	 "label", "iWord", "iCor", "mWord", "mCor", "fWord", "fCor" };
      DecimalFormat nf = new DecimalFormat("#.#");
      int iWords = 0, mWords = 0, fWords = 0;
      int iSum = 0, mSum = 0, fSum = 0;
      tr.addColumn("label", "Target", String.class);
      tr.addColumn("iWord", "Initial", String.class);
      tr.addColumn("iCor", "I Incorrect?", Boolean.class);
      tr.addColumn("mWord", "Medial", String.class);
      tr.addColumn("mCor", "M Incorrect?", Boolean.class);
      tr.addColumn("fWord", "Final", String.class);
      tr.addColumn("fCor", "F Incorrect?", Boolean.class);
      for (Iterator i = getFinishedTrials().iterator(); i.hasNext(); ) {
	 DeepTestTrial t = (DeepTestTrial) i.next();
	 tr.addTrial(columns, new Object[]{
	    t.getLabel(),
	    t.getWord(DeepTestTrial.INITIAL),
	    new Boolean(t.isIncorrect(DeepTestTrial.INITIAL)),
	    t.getWord(DeepTestTrial.MEDIAL),
	    new Boolean(t.isIncorrect(DeepTestTrial.MEDIAL)),
	    t.getWord(DeepTestTrial.FINAL),
	    new Boolean(t.isIncorrect(DeepTestTrial.FINAL))});
	 // A "--*" position has no word for this sound: zh and ng have no initial word, and w, h and
	 // wh have no final word. Such a position still gets a table row but adds to neither the word
	 // count nor the error count.
	 if (t.getWord(DeepTestTrial.INITIAL) != "--*") {
	    iSum += (t.isIncorrect(DeepTestTrial.INITIAL) ? 1 : 0);
	    iWords++;
	 }
	 if (t.getWord(DeepTestTrial.MEDIAL) != "--*") {
	    mSum += (t.isIncorrect(DeepTestTrial.MEDIAL) ? 1 : 0);
	    mWords++;
	 }
	 if (t.getWord(DeepTestTrial.FINAL) != "--*") {
	    fSum += (t.isIncorrect(DeepTestTrial.FINAL) ? 1 : 0);
	    fWords++;
	 }
      }

      // Each percentage is errors divided by counted words for that position, formatted with at
      // most one decimal; for example, 2 incorrect of 3 initial words gives 66.7%. A position with
      // no counted words shows N/A. The no-words message is used only when all three counts are
      // zero.
      if ((iWords + mWords + fWords) > 0) 
	 tr.setSummary(
	    "Initial: " + ((iWords > 0) ? nf.format(((double) iSum/iWords)*100.0) + "%" : "N/A") + ", " +
	    "Medial: " + ((mWords > 0) ? nf.format(((double) mSum/mWords)*100.0) + "%" : "N/A") + ", " +
	    "Final: " + ((fWords > 0) ? nf.format(((double) fSum/fWords)*100.0) + "%" : "N/A"));
      else
	 tr.setSummary("No Words were produced.");

      return tr;
   }

   public String makeObjectiveNotes() {
      DecimalFormat nf = new DecimalFormat("#.#");
      Iterator i = getFinishedTrials().iterator();
      int iWords = 0, mWords = 0, fWords = 0;
      double wordSum = 0.0;
      double iSum = 0.0;
      double mSum = 0.0;
      double fSum = 0.0;
      // Starts from the client's option parameters so the template can use them too; the entries
      // put below replace any with the same name.
      HashMap params = ClientOptions.get(getSession().getClient()).makeParams();

      while (i.hasNext()) {
	 DeepTestTrial t = (DeepTestTrial) i.next();
	 if (t.getWord(DeepTestTrial.INITIAL) != "--*") { 
	    iSum += (t.isIncorrect(DeepTestTrial.INITIAL) ? 1.0 : 0.0);
	    iWords++;
	 }
	 if (t.getWord(DeepTestTrial.MEDIAL) != "--*") { 
	    mSum += (t.isIncorrect(DeepTestTrial.MEDIAL) ? 1.0 : 0.0);
	    mWords++;
	 }
	 if (t.getWord(DeepTestTrial.FINAL) != "--*") { 
	    fSum += (t.isIncorrect(DeepTestTrial.FINAL) ? 1.0 : 0.0);
	    fWords++;
	 }
      }

      // NUM_WORDS is the largest per-position count, not the sum. Example: with all 24 sounds
      // finished, the counts are 22 initial, 24 medial and 21 final, so NUM_WORDS is 24.
      params.put("NUM_WORDS", "" + Math.max(Math.max(iWords, mWords), fWords));
      if (iWords > 0)
	 params.put("INITIAL_PCT", "" + nf.format((iSum/iWords)*100.0));
      else
	 params.put("INITIAL_PCT", "N/A");
      if (mWords > 0)
	 params.put("MEDIAL_PCT", "" + nf.format((mSum/mWords)*100.0));
      else
	 params.put("MEDIAL_PCT", "N/A");
      if (fWords > 0)
	 params.put("FINAL_PCT", "" + nf.format((fSum/fWords)*100.0));
      else
	 params.put("FINAL_PCT", "N/A");

      // Reads the O.txt template located through this exercise and substitutes the parameters.
      return ResourceFinder.readText(this, "O.txt", params);
   }
}
