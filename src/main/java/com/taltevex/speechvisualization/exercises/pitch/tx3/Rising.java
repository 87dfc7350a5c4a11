/*
 * A sentence drill for rising intonation, built from four yes/no questions that TX3Exercise turns
 * into one trial each.
 */
package com.taltevex.speechvisualization.exercises.pitch.tx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.pitch.PitchStimulus;

import java.util.ArrayList;
import java.util.List;

public class Rising extends TX3Exercise {

    // Class definition
    public static final String TITLE = "Rising";


    // Construction
    public Rising(Session sess) {
        super(sess);
    }


    // Overrides
    public String getIntonation() { return "rising"; }

    /**
     * The base constructor creates and adds the trials in the same order the stimuli are added
     * here.
     */
    public List getPhrases() {
        ArrayList phrases = new ArrayList();
        phrases.add(new PitchStimulus("Tx3_R_Will",
                                      "Will you be at the party?"));
        phrases.add(new PitchStimulus("Tx3_R_May", "May I have one?"));
        phrases.add(new PitchStimulus("Tx3_R_Is", "Is it today?"));
        phrases.add(new PitchStimulus("Tx3_R_Are", "Are you done?"));
        return phrases;
    }

}
