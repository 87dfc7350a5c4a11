/*
 * Defines the R-controlled vowel stimulus set for a DX3 exercise, returning eight AccuracyStimulus
 * labels with the same title, prompt and group pattern as the cluster sets.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.accuracy.AccuracyStimulus;

import java.util.ArrayList;
import java.util.List;

/**
 * ************************************************************
 * RControlled - R-controlled Vowels object
 */
public class RControlled extends DX3
{
    public static final String TITLE = "R-Controlled Vowels";

    public RControlled(Session sess)
    {
        super(sess);
    }

    public String getStimulusPrompt()
    {
        return "Please select the R-controlled vowels you want to use:";
    }

    public String getClusterGroup()
    {
        return "R-Controlled Vowels";
    }

    public List getClusters()
    {
        // Labels are passed as literal text, including the plus signs and the spaced final entry;
        // the list is rebuilt on every call.
        List l = new ArrayList();
        l.add(new AccuracyStimulus("ar"));
        l.add(new AccuracyStimulus("or"));
        l.add(new AccuracyStimulus("er"));
        l.add(new AccuracyStimulus("ae+r"));
        l.add(new AccuracyStimulus("ee+r"));
        l.add(new AccuracyStimulus("ou+r"));
        l.add(new AccuracyStimulus("ie+r"));
        l.add(new AccuracyStimulus("Challenge r-r"));
        return l;
    }

}
