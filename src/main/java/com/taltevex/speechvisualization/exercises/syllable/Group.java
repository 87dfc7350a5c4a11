/*
 * Registers the five syllable exercises, Challenge among them, in one shared ExerciseGroup under
 * the module 6 title. The static block runs when Group is first loaded, so GROUP is filled before
 * any code can read it through this class.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.speechvisualization.exframework.ExerciseGroup;

/**
 * Definition of a group of exercises
 */
public class Group
{
	public static ExerciseGroup GROUP = new ExerciseGroup("Module 6: Syllable Stress and Sequencing");
	static 
	{
		GROUP.add(com.taltevex.speechvisualization.exercises.syllable.SyllableSequencing.class);
		GROUP.add(com.taltevex.speechvisualization.exercises.syllable.Alternating.class);
		GROUP.add(com.taltevex.speechvisualization.exercises.syllable.Challenge.class);
		GROUP.add(com.taltevex.speechvisualization.exercises.syllable.Non_native.class);
		GROUP.add(com.taltevex.speechvisualization.exercises.syllable.SpeechInContext.class);
	}
};
