package com.taltevex.speechvisualization.exercises.quality;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.quality.QualityTestKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.NasalCheckBoxScorePanel;
import com.taltevex.speechvisualization.uilib.TallyButtonScorePanel;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

/** The two-by-two (unpinched/pinched, non-nasal/nasal) exercises of Module 7, one trial each. */
public class TwoByTwoExercisesTest {

    /** Loads the recording into both practice panels (right column, which hold the score panels). */
    private static void record(SessionDriver d, Class scorePanel) throws Exception {
        // Only i = 1 and i = 3 are visited, the odd graph panels of the right column. The even
        // panels are the models, which hold no score panel.
        for (int i = 1; i < 4; i += 2) {
            // Exactly one score panel per practice panel keeps the index of a later find equal to
            // the row number.
            assertEquals(1, findIn((Container) d.find(GraphPanel.class).get(i), scorePanel).size());
            d.load(i, voice());
        }
    }

    /** Clicks the C and I tally buttons of the row's score panel the given number of times. */
    private static void tally(SessionDriver d, int row, int correct, int incorrect) {
        // In each row's panel, button 0 is C and button 1 is I.
        List b = findIn((TallyButtonScorePanel) d.find(TallyButtonScorePanel.class).get(row), AbstractButton.class);
        for (int i = 0; i < correct; i++) click((AbstractButton) b.get(0));
        for (int i = 0; i < incorrect; i++) click((AbstractButton) b.get(1));
    }

    @Test
    public void nasalResonanceCheckBoxesReachRowAndPercentages() throws Exception {
        SessionDriver d = firstTrial(NasalResonance.class);
        record(d, NasalCheckBoxScorePanel.class);
        // Clicking the first box of row 0 and the second of row 1 sets nasal1_1 and nasal2_2. The
        // notes turn each box into 100 or 0 for that syllable.
        click((AbstractButton) findIn((NasalCheckBoxScorePanel) d.find(NasalCheckBoxScorePanel.class).get(0), AbstractButton.class).get(0));
        click((AbstractButton) findIn((NasalCheckBoxScorePanel) d.find(NasalCheckBoxScorePanel.class).get(1), AbstractButton.class).get(1));
        String saved = d.finish();
        assertTrue(saved, saved.contains("label=people; nasal1_1=true; nasal1_2=false; nasal2_1=false; nasal2_2=true"));
        assertTrue(saved, objective(saved).contains("unpinched 1st syllable 100, 2nd syllable 0; pinched 1st syllable 0, 2nd syllable 100"));
    }

    @Test
    public void alternateNasalResonanceTalliesReachRowAndPercentages() throws Exception {
        SessionDriver d = firstTrial(AlternateNasalResonance.class);
        record(d, TallyButtonScorePanel.class);
        // The unpinched row gets 3 C and 1 I, the pinched row 2 C and 2 I. Both totals are 4, and
        // the notes give 1 of 4 (25%) and 2 of 4 (50%).
        tally(d, 0, 3, 1);
        tally(d, 1, 2, 2);
        String saved = d.finish();
        assertTrue(saved, saved.contains("label=p; oneCor=3; oneInc=1; twoCor=2; twoInc=2"));
        assertTrue(saved, saved.contains("Unpinched Total: 4") && saved.contains("Pinched Total: 4"));
        assertTrue(saved, objective(saved).contains("8 repetitions of /p/. Unpinched: 1 of 4 had nasal emission (25%). Pinched: 2 of 4 had nasal emission (50%)"));
    }

    @Test
    public void pressureConsonantsTalliesReachRowAndPercentages() throws Exception {
        SessionDriver d = firstTrial(PressureConsonants.class);
        record(d, TallyButtonScorePanel.class);
        tally(d, 0, 4, 0);
        tally(d, 1, 1, 2);
        String saved = d.finish();
        assertTrue(saved, saved.contains("label=beet; oneCor=4; oneInc=0; twoCor=1; twoInc=2"));
        assertTrue(saved, objective(saved).contains("1 word(s) with pressure consonants, 7 productions in all. Unpinched: 0 of 4 had nasal emission (0%). Pinched: 2 of 3 had nasal emission (66.7%)"));
    }

    @Test
    public void contrastTalliesReachRowAndPercentages() throws Exception {
        SessionDriver d = firstTrial(Contrast.class);
        record(d, TallyButtonScorePanel.class);
        tally(d, 0, 5, 1);
        tally(d, 1, 6, 0);
        String saved = d.finish();
        assertTrue(saved, saved.contains("label=ee, oo, ee, oo, ee, oo; oneCor=5; oneInc=1; twoCor=6; twoInc=0"));
        assertTrue(saved, saved.contains("Unpinched Total: 6") && saved.contains("Pinched Total: 6"));
        assertTrue(saved, objective(saved).contains("12 vowels in the \"ee, oo\" contrast. Unpinched: 1 of 6 had nasal emission (16.7%). Pinched: 0 of 6 had nasal emission (0%)"));
    }

    /** Soft Palate rates the share of productions with nasal emission: few are Normal or Good, most Poor or Impaired. */
    @Test
    public void softPalateTalliesReachRowPercentagesAndScore() throws Exception {
        SessionDriver d = firstTrial(SoftPalate.class);
        record(d, TallyButtonScorePanel.class);
        tally(d, 0, 4, 0);
        tally(d, 1, 5, 1);
        String saved = d.finish();
        assertTrue(saved, saved.contains("label=as, am; oneCor=4; oneInc=0; twoCor=5; twoInc=1"));
        // Here 1 of 10 scored productions is incorrect, which is rated Good. In the second run, 4
        // of 5 are incorrect, which is rated Impaired.
        assertTrue(saved, objective(saved).contains("1 non-nasal/nasal word pair(s), 10 productions scored. Non-nasal words: 0 of 4 incorrect (0%). Nasal words: 1 of 6 incorrect (16.7%). This indicates that nasal emission is Good."));
        // The first session has been finished, so d is replaced by a fresh session for the second
        // run.
        d = firstTrial(SoftPalate.class);
        record(d, TallyButtonScorePanel.class);
        tally(d, 0, 0, 2);
        tally(d, 1, 1, 2);
        assertTrue(objective(d.finish()).contains("This indicates that nasal emission is Impaired."));
    }
}
