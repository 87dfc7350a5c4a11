package com.taltevex.speechvisualization.exercises.voicing;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exframework.StimulusList;

/**
 * The client says short phrases; each recording is measured for glottal
 * attacks and breathiness.  Phrases starting with vowels invite hard
 * onsets, those full of /h/ invite breathiness.
 */
public class Phrases extends VoicingExercise {
    public static final String TITLE = "Dx 1: Glottal Attack and Breathiness in Phrases";

    public Phrases(Session sess) {
        super(sess);
    }

    public StimulusList makeStimulusList() {
        StimulusList l = new StimulusList();
        l.add(new VoicingStimulus("Dx1_EatAnApple", "Eat an apple every evening."));
        l.add(new VoicingStimulus("Dx1_AllOfUs", "All of us are old enough."));
        l.add(new VoicingStimulus("Dx1_IOweAnn", "I owe Ann an answer."));
        l.add(new VoicingStimulus("Dx1_HowHigh", "How high is his house?"));
        l.add(new VoicingStimulus("Dx1_HandHer", "Hand her the heavy hat."));
        return l;
    }
}
