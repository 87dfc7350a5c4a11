/*
 * Builds one shared exercise group for timing, rate and rhythm, and fills it with three exercise
 * classes in display order when the class loads.
 */
package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * Registers the Timing exercises
 */
public class Group {
	public static ExerciseGroup GROUP = new ExerciseGroup("Module 4: Timing, Rate, and Rhythm");

	static {
		GROUP.add(ReadingRate.class);
		GROUP.add(SpeechRate.class);
		GROUP.add(TX1.class);
	}
}
