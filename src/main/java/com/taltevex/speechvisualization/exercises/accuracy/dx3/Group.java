/*
 * Registers the five Dx 3 exercise classes, in this order, under one exercise group created when
 * the class loads.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

public class Group {
    public static ExerciseGroup GROUP = new ExerciseGroup("Dx 3: Screening R, S, L Clusters, Other Clusters, and R-Controlled Vowels");

    static {
        GROUP.add(RClusters.class);
        GROUP.add(SClusters.class);
        GROUP.add(LClusters.class);
	GROUP.add(OtherClusters.class);
	GROUP.add(RControlled.class);
    }
}
