package com.taltevex.speechvisualization.exercises.voicing;

import com.taltevex.speechvisualization.exframework.Stimulus;

/**
 * Simplest possible stimulus for an exercise.  Consists of an identifier and
 * a label.
 */
public class VoicingStimulus extends Stimulus {

    /**
     * Adds no state or behaviour; it only gives voicing exercises their own Stimulus type.
     */
    public VoicingStimulus(String ident, String label) {
        super(ident, label);
    }
}
