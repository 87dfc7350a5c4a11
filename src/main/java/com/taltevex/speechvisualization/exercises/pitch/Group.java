/*
 * Builds the Module 2 exercise group once, in a static initializer that runs when the class is
 * first loaded, and exposes it through a public static field.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * The Pitch and Intonation group.
 *
 */
public class Group
{
    static public ExerciseGroup GROUP;
    static {
        GROUP = new ExerciseGroup("Module 2: Pitch and Intonation");
        GROUP.add(OptimalPitch.class);
        GROUP.add(PitchRangeSinging.class);
        GROUP.add(PitchRangeCtx.class);
        GROUP.add(DrillSingleWords.class);
        GROUP.add(DrillPhrases.class);
        // This entry is registered by package name rather than by class object.
        GROUP.add("com.taltevex.speechvisualization.exercises.pitch.tx3");
        GROUP.add(ContrastingTargetWord.class);
        GROUP.add(TXPitchRangeCtx.class);
    }
}
