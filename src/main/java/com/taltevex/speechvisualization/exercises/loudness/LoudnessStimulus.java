/*
 * Gives loudness exercises their own Stimulus type; the label goes straight to Stimulus and
 * nothing is added.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.speechvisualization.exframework.Stimulus;

/**
 ***************************************************************
 * LoudnessStimulus
 */
public class LoudnessStimulus extends Stimulus
{
    public LoudnessStimulus(String label)
    {
        super(label);
    }
}
