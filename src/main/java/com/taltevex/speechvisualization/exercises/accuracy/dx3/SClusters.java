/*
 * Defines the S-cluster stimulus set for a DX3 exercise, with a title, a selection prompt, a group
 * label and a builder for thirteen AccuracyStimulus objects.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.accuracy.AccuracyStimulus;

import java.util.ArrayList;
import java.util.List;

/**
 ***************************************************************
 * SClusters
 */
public class SClusters extends DX3
{
    public static final String TITLE = "S Clusters";

    public SClusters(Session sess)
    {
        super(sess);
    }

    public String getStimulusPrompt()
    {
        return "Please select the S clusters you want to use:";
    }

    public String getClusterGroup()
    {
        return "S Clusters";
    }

    public List getClusters()
    {
        // Each call returns a new list; sl is shared with the L-cluster set and str, spr, scr and
        // shr with the R-cluster set, each as its own object.
        List l = new ArrayList();
        l.add(new AccuracyStimulus("sp"));
        l.add(new AccuracyStimulus("st"));
        l.add(new AccuracyStimulus("sk"));
        l.add(new AccuracyStimulus("sl"));
        l.add(new AccuracyStimulus("sm"));
        l.add(new AccuracyStimulus("sn"));
        l.add(new AccuracyStimulus("sw"));
        l.add(new AccuracyStimulus("skw"));
        l.add(new AccuracyStimulus("str"));
        l.add(new AccuracyStimulus("spr"));
        l.add(new AccuracyStimulus("scr"));
        l.add(new AccuracyStimulus("shr"));
        l.add(new AccuracyStimulus("Challenge-ss"));
        return l;
    }


}
