/*
 * Builds the voicing exercise group at class load and adds the phrases exercise to it.
 */
package com.taltevex.speechvisualization.exercises.voicing;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * Registers the voicing exercises.
 */
public class Group {
    public static ExerciseGroup GROUP = new ExerciseGroup("Module 3: Voicing");

    static {
        GROUP.add(Phrases.class);
    }
}
