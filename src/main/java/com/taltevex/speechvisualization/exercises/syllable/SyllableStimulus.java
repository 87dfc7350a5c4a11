/*
 * Provides a stimulus type for this exercise, passing an optional identifier and a label straight
 * through to Stimulus.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.speechvisualization.exframework.Stimulus;

public class SyllableStimulus extends Stimulus
{
  public SyllableStimulus(String label)
  {
    super(label);
  }

  public SyllableStimulus(String ident, String label)
  {
    super(ident, label);
  }
}
