package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * Registers the Timing exercises
 */
public class Group {
	public static ExerciseGroup GROUP = new ExerciseGroup("Module 4: Timing, Rate, and Rhythm");

	// Exercise classes, looked up by name and cached on first use.
	static Class readingRateClass, speechRateClass, tx1Class;

	static {
		GROUP.add((readingRateClass == null? (readingRateClass = loadClass("com.taltevex.speechvisualization.exercises.timing.ReadingRate")) : readingRateClass));
		GROUP.add((speechRateClass == null? (speechRateClass = loadClass("com.taltevex.speechvisualization.exercises.timing.SpeechRate")) : speechRateClass));
		GROUP.add((tx1Class == null? (tx1Class = loadClass("com.taltevex.speechvisualization.exercises.timing.TX1")) : tx1Class));
	}


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
