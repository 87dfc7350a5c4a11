/*
 * Gives quality exercises their own Stimulus type, passing a label, or an ident and a label,
 * straight to Stimulus.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.speechvisualization.exframework.Stimulus;

public class QualityStimulus extends Stimulus {

  public QualityStimulus(String label) {
    super(label);
  }

  public QualityStimulus(String ident, String label) {
    super(ident, label);
  }
}
