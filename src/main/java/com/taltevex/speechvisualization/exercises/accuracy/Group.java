/*
 * Declares the phonological accuracy module group: two exercises are added by class and one
 * subgroup by package name.
 */
package com.taltevex.speechvisualization.exercises.accuracy;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * Exercise group for the phonological accuracy module.
 */
public class Group {

	public static ExerciseGroup GROUP = new ExerciseGroup("Module 5: Phonological Accuracy");

	static {
		GROUP.add(ScreeningCVC.class);
		GROUP.add(DeepTest.class);
		GROUP.add("com.taltevex.speechvisualization.exercises.accuracy.dx3");
	}
}
