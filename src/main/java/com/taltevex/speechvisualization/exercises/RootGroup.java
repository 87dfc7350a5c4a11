/*
 * Builds the top-level exercise group as a static field and fills it once, in a static initializer
 * run at class load, with seven child entries, each named by a package string rather than by a
 * class.
 */
package com.taltevex.speechvisualization.exercises;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * Root element of the hierarchy representing this practice module.
 */
public class RootGroup {

	public static ExerciseGroup GROUP = new ExerciseGroup("Exercises");

	static {
		GROUP.add("com.taltevex.speechvisualization.exercises.loudness");
		GROUP.add("com.taltevex.speechvisualization.exercises.pitch");
		GROUP.add("com.taltevex.speechvisualization.exercises.voicing");
		GROUP.add("com.taltevex.speechvisualization.exercises.timing");
		GROUP.add("com.taltevex.speechvisualization.exercises.accuracy");
		GROUP.add("com.taltevex.speechvisualization.exercises.syllable");
		GROUP.add("com.taltevex.speechvisualization.exercises.quality");
	}
}
