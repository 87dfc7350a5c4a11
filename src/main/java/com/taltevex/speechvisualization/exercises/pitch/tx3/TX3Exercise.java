/*
 * Base class for the sentence intonation drills: subclasses supply a variant name and a list of
 * phrase stimuli, and the constructor makes one TX3Trial per stimulus. Once trials are finished,
 * makeReport tabulates each trial's phrase and score with a summary of counts. makeObjectiveNotes
 * fills the notes template with the variant and the percentages correct and incorrect. Both
 * methods read only the finished trials.
 */
package com.taltevex.speechvisualization.exercises.pitch.tx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class TX3Exercise extends Exercise {

    // Construction
    public TX3Exercise(Session sess) {
        super(sess);

        // This runs during construction, so a subclass's getPhrases executes before that
        // subclass's own fields are set. Every element must be a Stimulus, or the cast fails.
        Iterator i = getPhrases().iterator();
        while (i.hasNext())
            addTrial(new TX3Trial(this, (Stimulus)i.next()));
    }


    // Abstract methods
    public abstract String getIntonation();

    public abstract List getPhrases();


    // Overrides
    public StimulusList makeStimulusList() {
        return new StimulusList(getPhrases());
    }


    public Trial makeTrial(Stimulus s) {
        return new TX3Trial(this, s);
    }


    public TabularReport makeReport() {
        TabularReport rpt = makeEmptyReport();
        Iterator i = getFinishedTrials().iterator();
        int numPhrases = 0;
        int numCorrect = 0;
        int numIncorrect = 0;

        rpt.addColumn("phrase", "Phrase", String.class);
        rpt.addColumn("isCorrect", "Correct?", Boolean.class);
        rpt.addColumn("isIncorrect", "Incorrect?", Boolean.class);
        while (i.hasNext()) {
            TX3Trial trial = (TX3Trial)i.next();

            // The incorrect column is always the negation of the correct one, so each row has
            // exactly one true mark.
            rpt.addTrial(new String[] { "phrase", "isCorrect", "isIncorrect" },
                         new Object[] { trial.getPhrase(),
                                        new Boolean(trial.isCorrect()),
                                        new Boolean(!trial.isCorrect()) });
            numPhrases++;
            if (trial.isCorrect()) numCorrect++; else numIncorrect++;
        }
        rpt.setSummary("# Phrases: " + numPhrases
                       + "; # Correct: " + numCorrect
                       + "; # Incorrect: " + numIncorrect);

        return rpt;
    }


    public String makeObjectiveNotes() {
        Iterator i = getFinishedTrials().iterator();
        HashMap params = new HashMap();
        int correct = 0, total = 0;
        float fraction, fractionWrong;

        while (i.hasNext()) {
            TX3Trial trial = (TX3Trial)i.next();
            
            if (trial.isCorrect()) correct++;
            total++;
        }
        // With no finished trials this is 0/0, which for floats is NaN. Casting NaN to int below
        // gives 0 for both percentages.
        fraction = (float)correct / (float)total;
        fractionWrong = 1.0f - fraction;

        // Build parameter list and get text
        params.put("VARIANT", getIntonation());
        // Percentages are truncated, not rounded: 2 of 3 correct gives 0.666, shown as 66, and 33
        // incorrect, which together sum to 99.
        params.put("PCT_CORRECT", "" + ((int)(fraction * 100.0f)));
        params.put("PCT_INCORRECT", "" + ((int)(fractionWrong * 100.0f)));
        return ResourceFinder.readText(this, "O-Notes.txt", params);
    }
}
