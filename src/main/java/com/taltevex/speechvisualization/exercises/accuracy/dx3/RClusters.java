/*
 * Defines the R-cluster stimulus set for a DX3 exercise: title, selection prompt, group label and
 * a builder returning twenty AccuracyStimulus objects in a fixed order.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.accuracy.AccuracyStimulus;

import java.util.ArrayList;
import java.util.List;

/**
 ***************************************************************
 * RClusters
 */
public class RClusters extends DX3
{
    public static final String TITLE = "R Clusters";

    public RClusters(Session sess)
    {
        super(sess);
    }

    public String getStimulusPrompt()
    {
        return "Please select the R clusters you want to use:";
    }

    public String getClusterGroup()
    {
        return "R Clusters";
    }

    public List getClusters()
    {
        // Fresh list and stimuli are made on each call; spr, str, scr and shr also appear in the
        // S-cluster set, but as separate objects.
        List l = new ArrayList();
        l.add(new AccuracyStimulus("pr"));
        l.add(new AccuracyStimulus("br"));
        l.add(new AccuracyStimulus("tr"));
        l.add(new AccuracyStimulus("dr"));
        l.add(new AccuracyStimulus("kr"));
        l.add(new AccuracyStimulus("gr"));
        l.add(new AccuracyStimulus("fr"));
        l.add(new AccuracyStimulus("thr"));
        l.add(new AccuracyStimulus("spr"));
        l.add(new AccuracyStimulus("str"));
        l.add(new AccuracyStimulus("scr"));
        l.add(new AccuracyStimulus("shr"));
        l.add(new AccuracyStimulus("vr"));
        // The parenthesised suffix keeps this label distinct from the plain thr entry above, so
        // the two remain separate choices.
        l.add(new AccuracyStimulus("thr (voiced)"));
        l.add(new AccuracyStimulus("chr"));
        l.add(new AccuracyStimulus("jr"));
        l.add(new AccuracyStimulus("mr"));
        l.add(new AccuracyStimulus("nr"));
        l.add(new AccuracyStimulus("ngr"));
        l.add(new AccuracyStimulus("zr"));
        return l;
    }

}
