/*
 * Supplies the phrase-level intonation drill: ten stimuli, each built from a short key word plus
 * the phrase to be spoken, and the model prefix that IDTrial joins with a variant letter and the
 * stimulus ident when naming model recordings.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exframework.StimulusList;

/**
 * Module 2 exercise: Phrases.
 *
 */
public class DrillPhrases extends IntonationDrill
{
    public static final String TITLE = "Tx 2: Intonation Drills - Phrases/Sentences";

    public DrillPhrases(Session sess)
    {
        super(sess);
    }
    /**
     * Builds a new list on every call, so each caller gets its own ten phrase stimuli; each
     * stimulus passes the key and the phrase as two separate constructor arguments.
     */
    public StimulusList makeStimulusList()
    {
        StimulusList stimList = new StimulusList();
        stimList.add(new PitchStimulus("She", "She did."));
        stimList.add(new PitchStimulus("That's", "That's it."));
        stimList.add(new PitchStimulus("how", "how much"));
        stimList.add(new PitchStimulus("Say", "Say it again."));
        stimList.add(new PitchStimulus("Please", "Please, don't."));
        stimList.add(new PitchStimulus("maybe", "maybe tomorrow."));
        stimList.add(new PitchStimulus("Here", "Here we go."));
        stimList.add(new PitchStimulus("not", "not now"));
        stimList.add(new PitchStimulus("Don't", "Don't you know it."));
        stimList.add(new PitchStimulus("what", "what about that"));
        return stimList;
    }

    /**
     * Through IDTrial._stimulus this yields model names such as "Tx2_R_<ident>" for the rising
     * model of a stimulus.
     */
    protected String getModelPrefix()
    {
        return "Tx2";
    }
}
