/*
 * A sentence drill for falling intonation: it names the "falling" variant and gives four pitch
 * stimuli, which TX3Exercise turns into one trial each.
 */
package com.taltevex.speechvisualization.exercises.pitch.tx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.pitch.PitchStimulus;

import java.util.ArrayList;
import java.util.List;

public class Falling extends TX3Exercise {

    // Class definition
    public static final String TITLE = "Falling";


    // Construction
    public Falling(Session sess) {
        super(sess);
    }


    // Overrides
    public String getIntonation() { return "falling"; }

    /**
     * Builds a new list on every call and reads no instance fields. That matters because
     * TX3Exercise's constructor calls this method before this subclass is initialized.
     */
    public List getPhrases() {
        ArrayList phrases = new ArrayList();
        phrases.add(new PitchStimulus("Tx3_F_I", "I just don't understand."));
        phrases.add(new PitchStimulus("Tx3_F_I'll", "I'll get the paper."));
        phrases.add(new PitchStimulus("Tx3_F_That's", "That's alright."));
        phrases.add(new PitchStimulus("Tx3_F_Just", "Just go without me."));
        return phrases;
    }

}
