/*
 * A sentence drill for mixed intonation: it names the "mixed" variant and supplies four
 * exclamation or question stimuli, and the base class builds one trial per stimulus.
 */
package com.taltevex.speechvisualization.exercises.pitch.tx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.pitch.PitchStimulus;

import java.util.ArrayList;
import java.util.List;

public class Mixed extends TX3Exercise {

    // Class definition
    public static final String TITLE = "Mixed";


    // Construction
    public Mixed(Session sess) {
        super(sess);
    }


    // Overrides
    public String getIntonation() { return "mixed"; }

    /**
     * Returns a fresh list on each call, so callers may change it. It must not depend on instance
     * fields, because it runs during the superclass constructor.
     */
    public List getPhrases() {
        ArrayList phrases = new ArrayList();
        phrases.add(new PitchStimulus("Tx3_M_I'm",
                                      "I'm not so sure about that!"));
        phrases.add(new PitchStimulus("Tx3_M_Are",
                                      "Are you sure it's a good idea?"));
        phrases.add(new PitchStimulus("Tx3_M_You",
                                      "You must be kidding me!"));
        phrases.add(new PitchStimulus("Tx3_M_I", "I can't believe it!"));
        return phrases;
    }

}
