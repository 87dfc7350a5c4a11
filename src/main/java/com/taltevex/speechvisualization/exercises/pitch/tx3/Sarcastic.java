/*
 * A sentence drill for sarcastic intonation: its "sarcastic" variant fills the instructions and
 * notes templates, and its four stimuli become the trials.
 */
package com.taltevex.speechvisualization.exercises.pitch.tx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.pitch.PitchStimulus;

import java.util.ArrayList;
import java.util.List;

public class Sarcastic extends TX3Exercise {

    // Class definition
    public static final String TITLE = "Sarcastic";


    // Construction
    public Sarcastic(Session sess) {
        super(sess);
    }


    // Overrides
    public String getIntonation() { return "sarcastic"; }

    /**
     * Each stimulus is created anew on every call, so the trials built in the constructor and the
     * list passed to makeStimulusList hold separate objects.
     */
    public List getPhrases() {
        ArrayList phrases = new ArrayList();
        phrases.add(new PitchStimulus("Tx3_S_I'm",
                                      "I'm sorry, did I offend you?"));
        phrases.add(new PitchStimulus("Tx3_S_What",
                                      "What wonderful news."));
        phrases.add(new PitchStimulus("Tx3_S_That",
                                      "That looks interesting."));
        phrases.add(new PitchStimulus("Tx3_S_It'll",
                                      "It'll be great."));
        return phrases;
    }

}
