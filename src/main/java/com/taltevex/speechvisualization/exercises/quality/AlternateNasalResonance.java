/*
 * Defines a diagnostic exercise with a single stimulus. Each of its trials collects tallies of
 * correct and incorrect productions under two conditions, unpinched and pinched. makeStimulusList
 * supplies the one stimulus and makeTrial wraps it in an AlternateNasalResonanceTrial. makeReport
 * and makeObjectiveNotes both read back the finished trials and cast each one to that trial type.
 * Count index 0 always means unpinched and index 1 means pinched, matching the trial's UNPINCHED
 * and PINCHED constants. The report totals counts over all finished trials, while the objective
 * notes fill parameters for the O.txt text resource.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

public class AlternateNasalResonance extends Exercise {
    public static final String TITLE = "Dx 1: Alternate Nasal Resonance";
    
    public AlternateNasalResonance(Session sess) {
        super(sess);
    }

    public String getStimulusPrompt() {
        return "Please select the sound that you want to hear:";
    }
    
    public StimulusList makeStimulusList() {
        StimulusList l = new StimulusList();
        // The label "p" becomes the trial's sound and is appended to the model names, so that
        // trial looks up the models Dx1_U_p and Dx1_P_p.
        l.add(new QualityStimulus("p"));
        return l;
    }
    
    public Trial makeTrial(Stimulus s) {
        return new AlternateNasalResonanceTrial(this, s);
    }

    public TabularReport makeReport() {
        TabularReport tr = makeEmptyReport();
        Iterator i = getFinishedTrials().iterator();
        String[] columns = {"label", "oneCor", "oneInc", "twoCor", "twoInc"};
        DecimalFormat nf = new DecimalFormat("#.#");
        int numWords = 0;
        int cor1 = 0;
        int cor2 = 0;
        int inc1 = 0;
        int inc2 = 0;
        int sum1 = 0;
        int sum2 = 0;
        
        // The keys in columns must line up, in order, with the values passed to addTrial below.
        tr.addColumn(columns[0], "Target", String.class);
        tr.addColumn(columns[1], "Unpinched Correct", Integer.class);
        tr.addColumn(columns[2], "Unpinched Nasal Emission", Integer.class);
        tr.addColumn(columns[3], "Pinched Correct", Integer.class);
        tr.addColumn(columns[4], "Pinched Nasal Emission", Integer.class);
        // Each finished trial adds one report row and also feeds the running totals; the cast
        // assumes every finished trial was created by makeTrial.
        while (i.hasNext()) {
            AlternateNasalResonanceTrial t = (AlternateNasalResonanceTrial) i.next();
            
            tr.addTrial(
                columns, new Object[] {
                    t.getLabel(), new Integer(t.getCorrectCount(0)), new Integer(t.getIncorrectCount(0)),
                    new Integer(t.getCorrectCount(1)), new Integer(t.getIncorrectCount(1))
                }
            );
            cor1 += t.getCorrectCount(0);
            cor2 += t.getCorrectCount(1);
            inc1 += t.getIncorrectCount(0);
            inc2 += t.getIncorrectCount(1);
            // The sums are recomputed from the running totals on every pass, so after the loop
            // they cover all trials. For example, unpinched scores of 3 correct/1 incorrect and
            // 2/2 give an unpinched nasal emission of 3 and a total of 8. With no finished trials
            // every figure stays 0.
            sum1 = cor1 + inc1;
            sum2 = cor2 + inc2;
        }
        tr.setSummary("Unpinched Nasal Emission: " + inc1 + ", Unpinched Total: " + sum1 + ", Pinched Nasal Emission: " + inc2 + ", Pinched Total: " + sum2);
        return tr;
    }

    public String makeObjectiveNotes() {
        final DecimalFormat nf = new DecimalFormat("#.#");
        Iterator i = getFinishedTrials().iterator();
        int numWords = 0;
        int cor1 = 0;
        int cor2 = 0;
        int inc1 = 0;
        int inc2 = 0;
        int sum1 = 0;
        int sum2 = 0;
        int total = 0;
        HashMap params;
        double corPct1 = 0.0f;
        double corPct2 = 0.0f;
        // The parameters start from the client's options, so the template can use those values
        // alongside the counts added here.
        params = ClientOptions.get(getSession().getClient()).makeParams();
        
        // Only the last finished trial's counts are reported
        while (i.hasNext()) {
            AlternateNasalResonanceTrial t = (AlternateNasalResonanceTrial) i.next();
            cor1 = t.getCorrectCount(0);
            cor2 = t.getCorrectCount(1);
            inc1 = t.getIncorrectCount(0);
            inc2 = t.getIncorrectCount(1);
            sum1 = cor1 + inc1;
            sum2 = cor2 + inc2;
            total = sum1+ sum2;
        }
        // REPETITIONS counts unpinched plus pinched attempts, for example 4 + 5 = 9.
        params.put("REPETITIONS", "" + total);
        // This guard avoids dividing by zero: with no unpinched attempts the template receives
        // zeros and N/A instead of a percentage.
        if (sum1 > 0) {
            corPct1 = (double) cor1 / sum1;
            params.put("TOT1", "" + sum1);
            params.put("NUM_INC1", "" + inc1);
            // The incorrect percentage is derived from the correct ratio. For 2 correct of 3, 100
            // - 66.67 = 33.33, which the #.# pattern prints as 33.3.
            params.put("INC_PCT1", nf.format(100.0 - corPct1*100.0));
        } else {
            params.put("TOT1", "0");
            params.put("NUM_INC1", "0");
            params.put("INC_PCT1", "N/A");
        }
        // Repeats the same derivation for the pinched counts at index 1, using keys ending in 2.
        if (sum2 > 0) {
            corPct2 = (double) cor2 / sum2;
            params.put("TOT2", "" + sum2);
            params.put("NUM_INC2", "" + inc2);
            params.put("INC_PCT2", nf.format(100.0 - corPct2*100.0));
        } else {
            params.put("TOT2", "0");
            params.put("NUM_INC2", "0");
            params.put("INC_PCT2", "N/A");
        }
        return ResourceFinder.readText(this, "O.txt", params);
    }
}
