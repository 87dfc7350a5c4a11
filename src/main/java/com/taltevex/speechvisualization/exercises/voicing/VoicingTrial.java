package com.taltevex.speechvisualization.exercises.voicing;

import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;

import javax.swing.DefaultListModel;

/**
 * Analysis for a single (speech) session voicing trial.  Fairly smple: numbers
 * and a list of booleans.
 */
public class VoicingTrial extends Trial {
    /**
     * These fields are set from within this package. Times are in seconds and the percentages are
     * fractions from 0 to 1.
     */
    int numGlottals;
    double glottalTime;
    double glottalPct;
    double breathyTime;
    double breathyPct;
    double sampleTime;

    /**
     * Sets up a single voicing trial.  The bits map to:<br>
     * <ol>
     * <li> Glottal attack
     * <li> Breathiness
     * <li> Irregular speech
     * </ol>
     */
    public VoicingTrial(Exercise ex, Stimulus stim) {
        super(ex, stim);

        DefaultListModel aboxes = new DefaultListModel();
        
        // The order must match the bits in the constructor doc: glottal, breathiness, irregular
        // speech.
        aboxes.addElement("Excessive Glottal Attack");
        aboxes.addElement("Excessive Breathiness for age, sex, culture");
        aboxes.addElement("Inconsistent production of normal speech");

        getAssessmentNotes().setModel(aboxes);
    }

    /**
     * A trial counts as complete only once a nonzero sample time is stored.
     */
    public boolean isComplete() { return sampleTime != 0.0; }
}
