/*
 * Defines an exercise whose finished trials carry voicing measurements, and turns those
 * measurements into a per-trial table and a templated objective note. Both makeReport and
 * makeObjectiveNotes walk getFinishedTrials, cast each entry to VoicingTrial and read its
 * package-visible fields directly, so every finished trial must be a VoicingTrial. Per-trial
 * percentages are stored as fractions from 0 to 1 and are scaled by 100 only when written out.
 */
package com.taltevex.speechvisualization.exercises.voicing;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An Exercise that consists of VoicingTrial objects.
 */
public abstract class VoicingExercise extends Exercise {
    /** This exercise consists of single utterances and thus has prompts */
    public String getStimulusPrompt() {
        return "Please select the phrases you want to use:";
    }

    /**
     * We substitute our own SingleVoicingTrial objects instead of the default
     * Trial objects for greater specificity
     */
    public Trial makeTrial(Stimulus s) {
        return new SingleVoicingTrial(this, s);
    }

    public TabularReport makeReport () {
        TabularReport tr = makeEmptyReport();
        // Each key here must match a key given to addColumn below, and the order must match the
        // order of the values passed to addTrial.
        String[] columns =
            new String[] { "label", "sampleTime", "numGlottals",
                "glottalTime", "glottalPct", "breathyTime", "breathyPct" };
        // Prints at most one fractional digit, so 16.04 prints as 16.
        DecimalFormat nf = new DecimalFormat("#.#");
        double glottalSum = 0.0;
        double breathySum = 0.0;
        double totalSum = 0.0;

        tr.addColumn("label", "Production", String.class);
        tr.addColumn("sampleTime", "Length (sec)", Double.class);
        tr.addColumn("numGlottals", "# Glottal Attacks", Integer.class).
            defaultTypicalRange(0, 10);
        tr.addColumn("glottalTime", "Glottal Time (sec)", Double.class);
        tr.addColumn("glottalPct", "% Glottal", Double.class).
            defaultTypicalRange(0, 100);
        tr.addColumn("breathyTime", "Breathy Time (sec)", Double.class);
        tr.addColumn("breathyPct", "% Breathy", Double.class).
            defaultTypicalRange(0, 100);

        Iterator i = getFinishedTrials().iterator();
        while (i.hasNext()) {
            VoicingTrial t = (VoicingTrial) i.next();
            // The percent columns scale the stored fractions, so a glottalPct of 0.16 appears as
            // 16.0.
            tr.addTrial(columns, new Object[] {
                t.getLabel(),
                new Double(t.sampleTime),
                new Integer(t.numGlottals),
                new Double(t.glottalTime),
                new Double(t.glottalPct * 100.0),
                new Double(t.breathyTime),
                new Double(t.breathyPct * 100.0)
            });
            glottalSum += t.glottalTime;
            breathySum += t.breathyTime;
            totalSum += t.sampleTime;
        }

        // The summary divides summed seconds rather than averaging per-trial percentages, so
        // longer trials weigh more: 0.2s of glottal time in 2s plus 0.6s in 3s gives 0.8/5,
        // printed as 16%.
        tr.setSummary("Glottal: " + nf.format((glottalSum / totalSum) * 100.0) +
            "%, Breathy: " + nf.format((breathySum / totalSum) * 100.0) + "%");
        
        return tr;
    }

    /** 
     * OMS with everything we know about the client's voicing.
     *
     * Note that we don't track our glottal/breathiness percentages in the
     * exercise itself, so we compute them here.
     */
    public String makeObjectiveNotes() {
        double totalTime = 0.0;
        double totalBreathyPct = 0.0;
        double totalGlottalPct = 0.0;
        int totalGlottals = 0;
        DecimalFormat nf = new DecimalFormat("#.#");
        HashMap params = ClientOptions.get(getSession().getClient()).makeParams();

        // The first pass only sums the lengths, because each trial's weight in the second pass is
        // its share of this total.
        Iterator i = getFinishedTrials().iterator();
        while (i.hasNext()) {
            VoicingTrial t = (VoicingTrial) i.next();
            totalTime += t.sampleTime;
        }

        // We can't compute any of the percentages until we now the total time.
        if (totalTime == 0.0)
            return "";

        i = getFinishedTrials().iterator();
        while (i.hasNext()) {
            VoicingTrial t = (VoicingTrial) i.next();
            totalGlottals += t.numGlottals;
            // Time-weighted average: with a 2s trial at 0.1 and a 3s trial at 0.2, the total is 5s
            // and the result is 0.1*0.4 + 0.2*0.6 = 0.16.
            totalGlottalPct += t.glottalPct * (t.sampleTime / totalTime);
            totalBreathyPct += t.breathyPct * (t.sampleTime / totalTime);
        }

        params.put("TIME", nf.format(totalTime));
        params.put("BREATHY_PCT", nf.format(totalBreathyPct * 100.0));
        // Multiplying the weighted fraction back by the total time recovers seconds, e.g. 0.16 * 5
        // = 0.8.
        params.put("BREATHY_SEC", nf.format(totalBreathyPct * totalTime));
        params.put("GLOTTAL_PCT", nf.format(totalGlottalPct * 100.0));
        params.put("GLOTTAL_SEC", nf.format(totalGlottalPct * totalTime));
        params.put("NUM_GLOTTALS", "" + totalGlottals);

        // The filled parameter map is passed with the resource name O.txt to
        // ResourceFinder.readText, and its text is the whole note.
        return ResourceFinder.readText(this, "O.txt", params);
    }

    
    public VoicingExercise(Session s) {
        super(s);
    }
}
