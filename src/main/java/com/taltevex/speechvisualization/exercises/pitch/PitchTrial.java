/*
 * Base trial for the pitch exercises. Its constructor replaces the assessment-notes widget's model
 * with a fixed list of twelve pitch problems.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;

import javax.swing.DefaultListModel;

public abstract class PitchTrial extends Trial	{
	public PitchTrial(Exercise ex, Stimulus stim)	{
		super(ex, stim);

		// Entries appear in the list in the order they are added below.
		DefaultListModel	lm = new DefaultListModel();

		lm.addElement("Too high (Falsetto)");
		lm.addElement("Too low (Fry)");
		lm.addElement("Too much fluctuation");
		lm.addElement("Misplaced pitch for single-syllable words");
		lm.addElement("Misplaced pitch for multi-syllable words");
		lm.addElement("Misplaced pitch for phrases or sentences");
		lm.addElement("Monopitch");
		lm.addElement("Reduced ability to rapidly change pitch");
		lm.addElement("Pitch Breaks are frequent");
		lm.addElement("Pitch Breaks are rare");
		lm.addElement("Inconsistent volume");
		lm.addElement("Has difficulty conveying emotions through pitch");
		// This runs after super(ex, stim), so the base Trial is already built when its
		// assessment-notes widget gets the new model.
		getAssessmentNotes().setModel(lm);
	}
}
