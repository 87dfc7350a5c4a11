package com.taltevex.speechvisualization.exercises.pitch;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.ExerciseKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.uilib.ScorePanel;

import java.io.File;

import javax.swing.AbstractButton;

import org.junit.Test;

/** DrillSingleWords and DrillPhrases share IntonationDrill and IDTrial: a stimulus page, then per drill one page of
 *  three rows (monotone, rising, falling), each a model panel and a practice panel with C/I scoring. */
public class IntonationDrillTest {
    @Test
    public void therapistScoresOfTheThreeIntonationsReachReportAndNotes() throws Exception {
        SessionDriver d = new SessionDriver(client("Drill Client", "3-4-1980", 1));
        d.start(DrillSingleWords.class);
        d.next(); // "Oh", the one drill the demo allows
        File oh = wav("drill", concat(new short[4410], voice(0.5, 200, 8000), new short[4410]));
        // Panels 1, 3 and 5 are the practice panels of the monotone, rising and falling rows.
        for (int row = 0; row < 3; row++) d.load(2 * row + 1, oh);
        // The score panels follow the row order, so index 1 belongs to the rising row.
        ScorePanel rising = (ScorePanel) d.find(ScorePanel.class).get(1);
        click((AbstractButton) findIn(rising, AbstractButton.class).get(1)); // "I"
        String saved = d.finish();
        // Rows left unscored count as correct, so only the rising row comes out at 0%.
        assertTrue(saved, saved.contains("Summary: % Correct: 100% Monotone, 0% Rising, 100% Falling"));
        assertTrue(saved, saved.contains("1: drill=Oh; monotoneCorrect=true; risingCorrect=false; fallingCorrect=true"));
        assertTrue(saved, saved.contains("produced monotone intonation correctly in 100% of the drills and incorrectly in 0%."));
        assertTrue(saved, saved.contains("produced rising intonation correctly in 0% of the drills and incorrectly in 100%."));
    }

    /** DrillPhrases differs only in its stimuli and title. */
    @Test
    public void phraseDrillsShowTheirFirstPhrase() throws Exception {
        SessionDriver d = new SessionDriver(client("Drill Client", "3-4-1980", 1));
        d.start(DrillPhrases.class);
        d.next();
        assertTrue(d.page().getTitle(), d.page().getTitle().endsWith("Tx 2: Intonation Drills - Phrases/Sentences"));
        String shown = instructions(d);
        assertTrue(shown, shown.contains("Say \"She did.\" three ways"));
        // Nothing is recorded, so the window is disposed instead of finished.
        onEdt(() -> { d.window().dispose(); return null; });
    }
}
