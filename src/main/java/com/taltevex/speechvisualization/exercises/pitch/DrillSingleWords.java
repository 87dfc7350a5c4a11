/*
 * Supplies the single-word intonation drill: ten one-word stimuli that IDTrial runs in monotone,
 * rising and falling form, and the prefix used to name their model recordings.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exframework.StimulusList;

/**
 * Module 2 exercise: Single words.
 *
 */
public class DrillSingleWords extends IntonationDrill
{
    public static final String TITLE = "Tx 1: Intonation Drills - Single Words";

    public DrillSingleWords(Session sess)
    {
        super(sess);
    }
    /**
     * Each word is the sole constructor argument, unlike the phrase drill, which passes a key and
     * a phrase separately.
     */
    public StimulusList makeStimulusList()
    {
        StimulusList stimList = new StimulusList();
        stimList.add(new PitchStimulus("Oh"));
        stimList.add(new PitchStimulus("Ah"));
        stimList.add(new PitchStimulus("No"));
        stimList.add(new PitchStimulus("Yes"));
        stimList.add(new PitchStimulus("Please"));
        stimList.add(new PitchStimulus("Maybe"));
        stimList.add(new PitchStimulus("Here"));
        stimList.add(new PitchStimulus("Now"));
        stimList.add(new PitchStimulus("Don't"));
        stimList.add(new PitchStimulus("Well"));
        return stimList;
    }

    /**
     * IDTrial joins this with a variant letter and the stimulus ident, giving for example
     * "Tx1_F_<ident>" for a falling model.
     */
    protected String getModelPrefix()
    {
        return "Tx1";
    }
}
