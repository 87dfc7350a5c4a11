/*
 * Builds a syllable exercise from a fixed list of single words and short phrases, each wrapped as
 * a SyllableStimulus for the user to pick under the prompt from getStimulusPrompt. makeTrial turns
 * each chosen stimulus into a Non_nativeTrial, where correct and incorrect productions are
 * tallied. makeReport lays out one table row of tallies per finished trial plus overall totals.
 * makeObjectiveNotes sums the same tallies into counts and percentages and passes them, together
 * with the client's option parameters, to a text template. Both methods read only
 * getFinishedTrials, so they reflect whatever tallies those trials hold at the moment of the call.
 */
package com.taltevex.speechvisualization.exercises.syllable;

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

public class Non_native extends Exercise 
{
  public static final String TITLE = "Tx 3: Common Challenging Words for L2 Speakers";
  
  public Non_native(Session s)
   { super(s); }

  @Override public String getStimulusPrompt() 
   { return "Please select the words you want to use:"; }

  /**
   * A new list is built on every call, and entries are added in the order they are offered to the
   * user; each pairs a resource-style name with the text of the word.
   */
  @Override public StimulusList makeStimulusList()
   {
    StimulusList l = new StimulusList();
    l.add(new SyllableStimulus("Tx3_black", "black"));
    l.add(new SyllableStimulus("Tx3_blue", "blue"));
    l.add(new SyllableStimulus("Tx3_bring", "bring"));
    l.add(new SyllableStimulus("Tx3_chair", "chair"));
    l.add(new SyllableStimulus("Tx3_chew", "chew"));
    l.add(new SyllableStimulus("Tx3_chip", "chip"));
    l.add(new SyllableStimulus("Tx3_chop", "chop"));
    l.add(new SyllableStimulus("Tx3_cold", "cold"));
    l.add(new SyllableStimulus("Tx3_come", "come"));
    l.add(new SyllableStimulus("Tx3_crash", "crash"));
    l.add(new SyllableStimulus("Tx3_cream", "cream"));
    l.add(new SyllableStimulus("Tx3_drink", "drink"));
    l.add(new SyllableStimulus("Tx3_dry", "dry"));
    l.add(new SyllableStimulus("Tx3_failure", "failure"));
    l.add(new SyllableStimulus("Tx3_first", "first"));
    l.add(new SyllableStimulus("Tx3_flat ", "flat "));
    l.add(new SyllableStimulus("Tx3_floor", "floor"));
    l.add(new SyllableStimulus("Tx3_free", "free"));
    l.add(new SyllableStimulus("Tx3_from", "from"));
    l.add(new SyllableStimulus("Tx3_glass", "glass"));
    l.add(new SyllableStimulus("Tx3_glow", "glow"));
    l.add(new SyllableStimulus("Tx3_great", "great"));
    l.add(new SyllableStimulus("Tx3_grow", "grow"));
    l.add(new SyllableStimulus("Tx3_hair", "hair"));
    l.add(new SyllableStimulus("Tx3_hall", "hall"));
    l.add(new SyllableStimulus("Tx3_hand", "hand"));
    l.add(new SyllableStimulus("Tx3_happy", "happy"));
    l.add(new SyllableStimulus("Tx3_harm", "harm"));
    l.add(new SyllableStimulus("Tx3_hasty", "hasty"));
    l.add(new SyllableStimulus("Tx3_he", "he"));
    l.add(new SyllableStimulus("Tx3_heater", "heater"));
    l.add(new SyllableStimulus("Tx3_helper", "helper"));
    l.add(new SyllableStimulus("Tx3_her", "her"));
    l.add(new SyllableStimulus("Tx3_him", "him"));
    l.add(new SyllableStimulus("Tx3_his", "his"));
    l.add(new SyllableStimulus("Tx3_hit", "hit"));
    l.add(new SyllableStimulus("Tx3_home", "home"));
    l.add(new SyllableStimulus("Tx3_house", "house"));
    l.add(new SyllableStimulus("Tx3_how", "how"));
    l.add(new SyllableStimulus("Tx3_hungry", "hungry"));
    l.add(new SyllableStimulus("Tx3_job", "job"));
    l.add(new SyllableStimulus("Tx3_juice", "juice"));
    l.add(new SyllableStimulus("Tx3_jump", "jump"));
    l.add(new SyllableStimulus("Tx3_jury", "jury"));
    l.add(new SyllableStimulus("Tx3_law", "law"));
    l.add(new SyllableStimulus("Tx3_lease", "lease"));
    l.add(new SyllableStimulus("Tx3_leash", "leash"));
    l.add(new SyllableStimulus("Tx3_left", "left"));
    l.add(new SyllableStimulus("Tx3_let", "let"));
    l.add(new SyllableStimulus("Tx3_lid", "lid"));
    l.add(new SyllableStimulus("Tx3_lie", "lie"));
    l.add(new SyllableStimulus("Tx3_nearly", "nearly"));
    l.add(new SyllableStimulus("Tx3_nine", "nine"));
    l.add(new SyllableStimulus("Tx3_noon", "noon"));
    l.add(new SyllableStimulus("Tx3_normal", "normal"));
    l.add(new SyllableStimulus("Tx3_pleasant", "pleasant"));
    l.add(new SyllableStimulus("Tx3_please", "please"));
    l.add(new SyllableStimulus("Tx3_pride", "pride"));
    l.add(new SyllableStimulus("Tx3_problem", "problem"));
    l.add(new SyllableStimulus("Tx3_protect", "protect"));
    l.add(new SyllableStimulus("Tx3_rare", "rare"));
    l.add(new SyllableStimulus("Tx3_read", "read"));
    l.add(new SyllableStimulus("Tx3_real", "real"));
    l.add(new SyllableStimulus("Tx3_reason", "reason"));
    l.add(new SyllableStimulus("Tx3_red", "red"));
    l.add(new SyllableStimulus("Tx3_rice", "rice"));
    l.add(new SyllableStimulus("Tx3_ride", "ride"));
    l.add(new SyllableStimulus("Tx3_ring", "ring"));
    l.add(new SyllableStimulus("Tx3_road", "road"));
    l.add(new SyllableStimulus("Tx3_roof", "roof"));
    l.add(new SyllableStimulus("Tx3_room", "room"));
    l.add(new SyllableStimulus("Tx3_rotten", "rotten"));
    l.add(new SyllableStimulus("Tx3_said", "said"));
    l.add(new SyllableStimulus("Tx3_schedule", "schedule"));
    l.add(new SyllableStimulus("Tx3_scrap", "scrap"));
    l.add(new SyllableStimulus("Tx3_script", "script"));
    l.add(new SyllableStimulus("Tx3_sharp", "sharp"));
    l.add(new SyllableStimulus("Tx3_ship", "ship"));
    l.add(new SyllableStimulus("Tx3_shirt", "shirt"));
    l.add(new SyllableStimulus("Tx3_shop", "shop"));
    l.add(new SyllableStimulus("Tx3_sleep", "sleep"));
    l.add(new SyllableStimulus("Tx3_sleeve", "sleeve"));
    l.add(new SyllableStimulus("Tx3_smell", "smell"));
    l.add(new SyllableStimulus("Tx3_smoke", "smoke"));
    l.add(new SyllableStimulus("Tx3_snack", "snack"));
    l.add(new SyllableStimulus("Tx3_snow", "snow"));
    l.add(new SyllableStimulus("Tx3_some", "some"));
    l.add(new SyllableStimulus("Tx3_space", "space"));
    l.add(new SyllableStimulus("Tx3_speak", "speak"));
    l.add(new SyllableStimulus("Tx3_splash", "splash"));
    l.add(new SyllableStimulus("Tx3_splinter", "splinter"));
    l.add(new SyllableStimulus("Tx3_spring", "spring"));
    l.add(new SyllableStimulus("Tx3_sprocket", "sprocket"));
    l.add(new SyllableStimulus("Tx3_stamp", "stamp"));
    l.add(new SyllableStimulus("Tx3_start", "start"));
    l.add(new SyllableStimulus("Tx3_street", "street"));
    l.add(new SyllableStimulus("Tx3_string", "string"));
    l.add(new SyllableStimulus("Tx3_ten", "ten"));
    l.add(new SyllableStimulus("Tx3_than", "than"));
    l.add(new SyllableStimulus("Tx3_thank", "thank"));
    l.add(new SyllableStimulus("Tx3_that", "that"));
    l.add(new SyllableStimulus("Tx3_their", "their"));
    l.add(new SyllableStimulus("Tx3_them", "them"));
    l.add(new SyllableStimulus("Tx3_think", "think"));
    l.add(new SyllableStimulus("Tx3_thirty", "thirty"));
    l.add(new SyllableStimulus("Tx3_this", "this"));
    l.add(new SyllableStimulus("Tx3_those", "those"));
    l.add(new SyllableStimulus("Tx3_thought", "thought"));
    l.add(new SyllableStimulus("Tx3_thread", "thread"));
    l.add(new SyllableStimulus("Tx3_thumb", "thumb"));
    l.add(new SyllableStimulus("Tx3_tongue", "tongue"));
    l.add(new SyllableStimulus("Tx3_tread", "tread"));
    l.add(new SyllableStimulus("Tx3_tree", "tree"));
    l.add(new SyllableStimulus("Tx3_truth", "truth"));
    l.add(new SyllableStimulus("Tx3_use", "use"));
    l.add(new SyllableStimulus("Tx3_value", "value"));    
    l.add(new SyllableStimulus("Tx3_very", "very"));
    l.add(new SyllableStimulus("Tx3_wash", "wash"));
    l.add(new SyllableStimulus("Tx3_wave", "wave"));
    l.add(new SyllableStimulus("Tx3_went", "went"));
    l.add(new SyllableStimulus("Tx3_west", "west"));
    l.add(new SyllableStimulus("Tx3_why", "why"));
    l.add(new SyllableStimulus("Tx3_window", "window"));
    l.add(new SyllableStimulus("Tx3_wine", "wine"));
    l.add(new SyllableStimulus("Tx3_winner", "winner"));
    l.add(new SyllableStimulus("Tx3_wish", "wish"));
    l.add(new SyllableStimulus("Tx3_word", "word"));
    l.add(new SyllableStimulus("Tx3_year", "year" ));
    l.add(new SyllableStimulus("Tx3_yell", "yell" ));
    l.add(new SyllableStimulus("Tx3_yes", "yes" ));
    l.add(new SyllableStimulus("Tx3_yet", "yet" ));
    l.add(new SyllableStimulus("Tx3_yogurt", "yogurt" ));
    l.add(new SyllableStimulus("Tx3_you", "you" ));
    l.add(new SyllableStimulus("Tx3_yours", "yours" ));
    l.add(new SyllableStimulus("Tx3_youth", "youth" ));
    l.add(new SyllableStimulus("Tx3_zero", "zero" ));
    l.add(new SyllableStimulus("Tx3_zip code", "zip code" ));
    l.add(new SyllableStimulus("Tx3_zone", "zone" ));
   return l; }
  
  /**
   * Every trial this exercise creates is a Non_nativeTrial, which is what lets makeReport and
   * makeObjectiveNotes cast each finished trial to that type without checking.
   */
  @Override public Trial makeTrial(Stimulus s) { return new Non_nativeTrial(this, s); }

  @Override public TabularReport makeReport()
   {
    TabularReport tr = makeEmptyReport();
    // These keys must match the keys passed to addColumn below, and their order must match the
    // order of the values in each row array in the loop.
    String[] columns = {"label", "cor", "inc"};
    DecimalFormat nf = new DecimalFormat("#.#");
    int corSum = 0;
    int incSum = 0;
    tr.addColumn("label","Target", String.class);
    tr.addColumn("cor", "# Correct?", Integer.class);
    tr.addColumn("inc", "# Incorrect?", Integer.class);
    // Each finished trial gives one row of label, correct count and incorrect count, and its
    // counts are also added to the running totals; a trial of any other type would make the cast
    // throw ClassCastException.
    for(Iterator i = getFinishedTrials().iterator(); i.hasNext();)   // get # of correct and incorrect responses
     { Non_nativeTrial t = (Non_nativeTrial)i.next();
       tr.addTrial(columns, new Object[] {t.getLabel(), new Integer(t.getCorrectCount()), new Integer(t.getIncorrectCount()) }  );
       corSum += t.getCorrectCount();
       incSum += t.getIncorrectCount(); }
    // For example, two trials with tallies 3/1 and 2/0 give the summary "# Correct: 5, #
    // Incorrect: 1"; with no finished trials both totals are 0.
    tr.setSummary("# Correct: " + corSum + ", # Incorrect: " + incSum);
    return tr; }
  
  @Override public String makeObjectiveNotes()
   {
	  DecimalFormat nf = new DecimalFormat("#.#");
	  Iterator i = getFinishedTrials().iterator();
	  int numWords = 0;
	  int cor = 0;
	  int inc = 0;
	  int total = 0;
	  double corPct = 0;
	  // The map starts from the client's option parameters, and the counts and percentages below
	  // are added on top of it under their own keys.
	  HashMap params = ClientOptions.get(getSession().getClient()).makeParams();

	  while (i.hasNext() ) {
		  Non_nativeTrial t = (Non_nativeTrial)i.next();
	    	  // numWords counts finished trials, one per trial, so a word used in two trials is
	    	  // counted twice.
	    	  numWords++;
	    	  cor += t.getCorrectCount();
	    	  inc += t.getIncorrectCount();
	    	  // total is recomputed after every trial so that it ends as cor + inc; it stays 0
	    	  // when there are no finished trials.
	    	  total = cor + inc;
	     }
	  params.put("NUM_WORDS", "" + numWords);
	  params.put("NUM_COR", "" + cor);
	  params.put("NUM_INC", "" + inc);
	  // Dividing only when total is positive avoids a division by zero; for example cor 2 and inc
	  // 1 give corPct 0.666…, so COR_PCT is "66.7" and INC_PCT is "33.3" under the "#.#" pattern,
	  // which keeps at most one decimal place.
	  if ( total > 0) {
		 corPct = (double)cor / (double)total;
		 params.put("COR_PCT", nf.format(corPct*100));
		 params.put("INC_PCT", nf.format(100 - corPct*100));
	  } else {
		  params.put("COR_PCT", "N/A");
		  params.put("INC_PCT", "N/A");
	  }
	  
	  // The notes text comes from the "O.txt" resource read relative to this exercise, with the
	  // filled parameter map passed along.
	  return ResourceFinder.readText(this, "O.txt", params); }
  
  
 }
