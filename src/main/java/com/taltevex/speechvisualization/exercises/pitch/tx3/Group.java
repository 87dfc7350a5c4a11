/*
 * Holds the shared group for the sentence intonation drills. Its static block adds the four drill
 * classes, in this order, when Group is first initialized.
 */
package com.taltevex.speechvisualization.exercises.pitch.tx3;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

public class Group {

    // Class definition
    public static ExerciseGroup GROUP =
        new ExerciseGroup("Tx 3: Intonation Drills - Sentences");

    static {
        GROUP.add(Falling.class);
        GROUP.add(Rising.class);
        GROUP.add(Mixed.class);
        GROUP.add(Sarcastic.class);
    }
}
