/*
 * Collects the five loudness exercise classes into one ExerciseGroup, registered by a static block
 * when Group is first initialised.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 ***************************************************************
 * Group
 */
public class Group
{
    public static ExerciseGroup GROUP = new ExerciseGroup("Module 1: Breath Support and Loudness");

    //
    //  Static Initialization Block
    //

    static
    {
        // GROUP is filled only here, so it holds these classes only once Group has been
        // initialised.
        GROUP.add(SZRatio.class);
        GROUP.add(SustainingVowels.class);
        GROUP.add(SpeechInContext.class);
        GROUP.add(VolMaint.class);
        GROUP.add(BreathSupport.class);
    }
}
