/*
 * Shared base for the Module 2 intonation drills. It makes an IDTrial for each chosen stimulus,
 * fills the instructions template with the drill label, and summarises finished trials. makeReport
 * tabulates each trial's three verdicts with per-variant percentages, and makeObjectiveNotes
 * renders one template note per variant. Subclasses supply the stimuli and the model-file prefix.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for the Module 2 intonation drills.
 *
 */
public abstract class IntonationDrill extends Exercise 
{
    public IntonationDrill(Session sess)
    {
        super(sess);
    }
    public String getStimulusPrompt()
    {
        return "Please select the drills you want to do (monotone, rising, falling):";
    }

    /**
     * Every trial made here is an IDTrial, which makeReport and makeObjectiveNotes depend on when
     * they cast finished trials.
     */
    public Trial makeTrial(Stimulus forWord) {
        return new IDTrial(this, forWord);
    }
    /**
     * Prefix to add to model file names.
     */
    protected abstract String getModelPrefix();

    /**
     * Reads Instructions.html for this exercise and substitutes the drill label for the DRILL
     * parameter.
     */
    public String getInstructions(Stimulus forWord)
    {
        HashMap params = new HashMap();
        params.put("DRILL", forWord.getLabel());
        return ResourceFinder.readText(this, "Instructions.html", params);
    }

    public TabularReport makeReport()
    {
        TabularReport tr = makeEmptyReport();

        // With no finished trials count stays 0, and the double division 0/0 gives NaN, which the
        // int cast turns into 0, so the summary then reads 0% for every variant.
        int monoCorr = 0, risingCorr = 0, fallingCorr = 0, count = 0;
        tr.addColumn("drill", "Drill", String.class);
        tr.addColumn("monotoneCorrect", "Monotone Correct?", Boolean.class);
        tr.addColumn("risingCorrect", "Rising Correct?", Boolean.class);
        tr.addColumn("fallingCorrect", "Falling Correct?", Boolean.class);
        // Each finished trial adds one report row and adds to the tallies that feed the summary.
        for (Iterator iter = getFinishedTrials().iterator(); iter.hasNext(); ) {
            IDTrial t = (IDTrial)iter.next();

            tr.addTrial(
                new String[] {
                    "drill",
                    "monotoneCorrect",
                    "risingCorrect",
                    "fallingCorrect"
                },
                new Object[] {
                    t.getDrill(),
                    new Boolean(t.isCorrect(IDTrial.MONOTONE)),
                    new Boolean(t.isCorrect(IDTrial.RISING)),
                    new Boolean(t.isCorrect(IDTrial.FALLING))
                }
            );
            if (t.isCorrect(IDTrial.MONOTONE)) {
                monoCorr++;
            }
            if (t.isCorrect(IDTrial.RISING)) {
                risingCorr++;
            }
            if (t.isCorrect(IDTrial.FALLING)) {
                fallingCorr++;
            }
            count++;
        }

        // Percentages are truncated rather than rounded: for example, 2 correct out of 3 gives
        // 66.66..., which is shown as 66%.
        tr.setSummary(
                "% Correct: "
                + (int)((double)monoCorr / count * 100) + "% Monotone, "
                + (int)((double)risingCorr / count * 100) + "% Rising, "
                + (int)((double)fallingCorr / count * 100) + "% Falling");
        return tr;
    }

    /**
     * Computes the same per-variant tallies as makeReport, but passes them to _addONote as
     * fractions from 0 to 1.
     */
    public String makeObjectiveNotes()
    {
        Iterator iter = getFinishedTrials().iterator();
        int         mCorrect = 0,
                rCorrect = 0,
                fCorrect = 0,
                total = 0;
        while (iter.hasNext()) {
            IDTrial t = (IDTrial)iter.next();
            mCorrect += t.isCorrect(IDTrial.MONOTONE) ? 1 : 0;
            rCorrect += t.isCorrect(IDTrial.RISING) ? 1 : 0;
            fCorrect += t.isCorrect(IDTrial.FALLING) ? 1 : 0;
            total++;
        }
        // With no trials, float 0/0 is NaN, and _addONote's int casts turn both percentages into
        // 0.
        return _addONote("monotone", (float)mCorrect / total)
            + _addONote("rising", (float)rCorrect / total)
            + _addONote("falling", (float)fCorrect / total)
            + "\n";
    }

    /**
     * Starts from the client's parameters in ClientOptions, then adds VARIANT and the two
     * percentages before filling O.txt once per variant. For example, 0.75 gives 75 and 25.
     */
    private String _addONote(String variant, float pctCorrect)
    {
        HashMap  params = ClientOptions.get(getSession().getClient()).makeParams();
        params.put("VARIANT", variant);
        params.put("PCT_CORRECT", "" + (int)(pctCorrect * 100));
        // This is truncated separately from PCT_CORRECT, so the two may not add up to 100: for 2/3
        // they come out as 66 and 33.
        params.put("PCT_INCORRECT", "" + (int)((1.0f - pctCorrect) * 100));
        return ResourceFinder.readText(this, "O.txt", params);
    }
}
