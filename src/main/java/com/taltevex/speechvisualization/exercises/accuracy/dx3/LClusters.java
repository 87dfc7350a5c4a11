/*
 * Defines the L-cluster stimulus set for a DX3 exercise: a title constant, a selection prompt, a
 * group label and a builder that returns seventeen AccuracyStimulus objects, one per cluster
 * label.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.accuracy.AccuracyStimulus;

import java.util.ArrayList;
import java.util.List;

/**
 ***************************************************************
 * LClusters
 */
public class LClusters extends DX3
{
    public static final String TITLE = "L Clusters";

    /**
     * The Session is passed straight to the DX3 constructor, and this class keeps no state of its
     * own.
     */
    public LClusters(Session sess)
    {
        super(sess);
    }

    public String getStimulusPrompt()
    {
        return "Please select the L clusters you want to use:";
    }

    public String getClusterGroup()
    {
        return "L Clusters";
    }

    public List getClusters()
    {
        // Each call builds a fresh raw ArrayList of new stimuli, so a caller can alter the result
        // without affecting later calls; list order is the order of the adds below.
        List l = new ArrayList();
        l.add(new AccuracyStimulus("pl"));
        l.add(new AccuracyStimulus("bl"));
        l.add(new AccuracyStimulus("kl"));
        l.add(new AccuracyStimulus("gl"));
        l.add(new AccuracyStimulus("fl"));
        l.add(new AccuracyStimulus("sl"));
        l.add(new AccuracyStimulus("lt"));
        l.add(new AccuracyStimulus("ld"));
        l.add(new AccuracyStimulus("lf"));
        l.add(new AccuracyStimulus("lth"));
        l.add(new AccuracyStimulus("lz"));
        l.add(new AccuracyStimulus("tl"));
        l.add(new AccuracyStimulus("dl"));
        l.add(new AccuracyStimulus("vl"));
        l.add(new AccuracyStimulus("zl"));
        l.add(new AccuracyStimulus("ml"));
        l.add(new AccuracyStimulus("nl"));
        return l;
    }

}
