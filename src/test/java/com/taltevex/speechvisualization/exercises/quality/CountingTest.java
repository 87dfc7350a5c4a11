/*
 * Checks that a nasal emission count entered on the first trial of the Counting exercise reaches
 * the saved row, the summary and the objective rating. The count is typed into the spinner inside
 * the practice panel's score panel.
 */
package com.taltevex.speechvisualization.exercises.quality;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.quality.QualityTestKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.NasalSpinnerScorePanel;

import javax.swing.JSpinner;

import org.junit.Test;

public class CountingTest {
    @Test
    public void nasalEmissionCountReachesRowAndRating() throws Exception {
        SessionDriver d = firstTrial(Counting.class);
        GraphPanel practice = (GraphPanel) d.find(GraphPanel.class).get(1); // the model panel comes first
        // The spinner is reached through the practice panel, and from there through its
        // NasalSpinnerScorePanel.
        final JSpinner s = (JSpinner) findIn((NasalSpinnerScorePanel) findIn(practice, NasalSpinnerScorePanel.class).get(0), JSpinner.class).get(0);
        d.load(1, voice());
        // The spinner is a Swing component, so it is set through onEdt. A count of 2 is expected
        // to give the rating Fair.
        onEdt(() -> { s.setValue(new Integer(2)); return null; });
        String saved = d.finish();
        assertTrue(saved, saved.contains("label=60, 61, 62, 63, 64, 65, 66, 67, 68; nasal=2"));
        assertTrue(saved, saved.contains("Summary: Nasal Emissions: 2"));
        assertTrue(saved, objective(saved).contains("numbers 60-68 contained 2 nasal emissions. This indicates that vocal resonance is Fair."));
    }
}
