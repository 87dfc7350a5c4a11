package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * Registers the Timing exercises
 */
public class Group {
	public static ExerciseGroup GROUP = new ExerciseGroup("Module 4: Timing, Rate, and Rhythm");

	static {
		GROUP.add(loadClass("com.taltevex.speechvisualization.exercises.timing.ReadingRate"));
		GROUP.add(loadClass("com.taltevex.speechvisualization.exercises.timing.SpeechRate"));
		GROUP.add(loadClass("com.taltevex.speechvisualization.exercises.timing.TX1"));
	}


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
