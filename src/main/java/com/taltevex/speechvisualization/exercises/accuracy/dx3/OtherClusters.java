/*
 * Defines the Other-cluster stimulus set for a DX3 exercise, pairing a title, prompt and group
 * label with a builder for fourteen AccuracyStimulus objects.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.exercises.accuracy.AccuracyStimulus;

import java.util.ArrayList;
import java.util.List;

/**
 ***************************************************************
 * OtherClusters
 */
public class OtherClusters extends DX3
{
    public static final String TITLE = "Other Clusters";

    public OtherClusters(Session sess)
    {
        super(sess);
    }

    public String getStimulusPrompt()
    {
        return "Please select the Other clusters you want to use:";
    }

    /**
     * The group label repeats the TITLE text but is a separate literal, so renaming the set means
     * changing both.
     */
    public String getClusterGroup()
    {
        return "Other Clusters";
    }


    public List getClusters()
    {
        // A new list is built on every call; several labels extend another by one letter, such as
        // nt and nts, and each stays a separate entry.
        List l = new ArrayList();
        l.add(new AccuracyStimulus("ft"));
        l.add(new AccuracyStimulus("fts"));
        l.add(new AccuracyStimulus("nt"));
        l.add(new AccuracyStimulus("nts"));
        l.add(new AccuracyStimulus("nd"));
        l.add(new AccuracyStimulus("ndz"));
        l.add(new AccuracyStimulus("vd"));
        l.add(new AccuracyStimulus("vz"));
        l.add(new AccuracyStimulus("bz"));
        l.add(new AccuracyStimulus("dz"));
        l.add(new AccuracyStimulus("gz"));
        l.add(new AccuracyStimulus("zn"));
        l.add(new AccuracyStimulus("ns"));
        l.add(new AccuracyStimulus("ks"));
        return l;
    }

}
