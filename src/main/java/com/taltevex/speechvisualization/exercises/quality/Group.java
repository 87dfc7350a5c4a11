/*
 * Builds the vocal quality and resonance exercise group. The static block registers each exercise
 * class once, when Group is loaded.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

public class Group {

	/** Exercise group object */
	static public ExerciseGroup GROUP = new ExerciseGroup("Module 7: Vocal Quality and Resonance");

	static {
		// The classes are added in this sequence. Counting is the sixth entry.
		GROUP.add(NasalResonance.class);
		GROUP.add(AlternateNasalResonance.class);
		GROUP.add(PressureConsonants.class);
		GROUP.add(Contrast.class);
		GROUP.add(Paragraph.class);
		GROUP.add(Counting.class);
		GROUP.add(SoftPalate.class);
		GROUP.add(SpeechInContext.class);
	}

}
