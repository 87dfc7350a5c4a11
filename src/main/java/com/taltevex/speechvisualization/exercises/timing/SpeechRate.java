/*
 * Runs speech-rate timing on one conversational trial instead of a list of chosen passages. The
 * stimulus list is null, and postConstructorInit adds the single trial itself.
 */
package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exframework.StimulusList;

/**
 * Dx 2: Determining Typical Speech Rate
 */
public class SpeechRate extends TimingExercise {
	public static final String TITLE = "Dx 2: Determining Typical Speech Rate";

	public SpeechRate(Session sess) { super(sess); }

	public void postConstructorInit() {
		// Empty text makes countWords return zero for this passage.
		Passage p = new Passage("Conversational Speech", "");
		addTrial(makeTrial(p));
	}

	// Disable stuff that relies on stimuli.
	protected StimulusList makeStimulusList() { return null; }
	/**
	 * Takes a Passage and wraps it in the inner Trial; postConstructorInit calls it directly.
	 */
	protected TimingTrial makeTrial(Passage p) { return new Trial(p); }

	private class Trial extends TimingTrial {
		Trial(Passage p) {
			super(SpeechRate.this, p);
		}
	}
}
