package com.taltevex.speechvisualization.exercises.accuracy;

import com.taltevex.speechvisualization.exframework.Stimulus;

/**
 * A representation of stimulus data for accuracy (phonological) exercises.
 */
public class AccuracyStimulus extends Stimulus {

   /**
    * Construct a stimulus identified by its label.
    */
   public AccuracyStimulus(String label) { super(label); }
   /**
    * Construct a stimulus with an explicit identifier and a label.
    */
   public AccuracyStimulus(String ident, String label) {
      // Passes both values to Stimulus. DeepTestTrial uses a null identifier for positions with no
      // word.
      super(ident, label);
   }
}
