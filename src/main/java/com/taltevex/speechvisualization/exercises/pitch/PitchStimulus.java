package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.speechvisualization.exframework.Stimulus;

/**
 * Pitch stimulus.  This class doesn't have anything special about
 * it; it's just for convenience so you don't have to re-type
 * "com.taltevex.speechvisualization.exercises.pitch" for every
 * stimulus in the pitch exercises.
 */
public class PitchStimulus extends Stimulus {
	/**
	 * The label names the stimulus, as in "Dx3" or "Dx2_Upper".
	 */
	public PitchStimulus(String label) {
		super(label);
	}

	/**
	 * Takes an identifier separately from the display label.
	 */
	public PitchStimulus(String ident, String label) {
		super(ident, label);
	}
}
