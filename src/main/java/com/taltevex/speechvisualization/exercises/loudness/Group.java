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
        GROUP.add(classForName("com.taltevex.speechvisualization.exercises.loudness.SZRatio"));
        GROUP.add(classForName("com.taltevex.speechvisualization.exercises.loudness.SustainingVowels"));
        GROUP.add(classForName("com.taltevex.speechvisualization.exercises.loudness.SpeechInContext"));
        GROUP.add(classForName("com.taltevex.speechvisualization.exercises.loudness.VolMaint"));
        GROUP.add(classForName("com.taltevex.speechvisualization.exercises.loudness.BreathSupport"));
    }

    //
    //  This allows checked exceptions within a Static Initialization Block
    //

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
