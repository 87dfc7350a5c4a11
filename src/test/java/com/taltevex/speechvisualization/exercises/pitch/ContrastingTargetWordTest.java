/*
 * Runs the contrasting target word exercise for one word. The test passes the stimulus page, loads
 * the same rising phrase into the practice panel on the normal page and then on the stressed page,
 * and marks only the stressed page incorrect. It then checks the summary, the trial row and the
 * narrative percentages.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.ExerciseKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.uilib.ScorePanel;

import java.io.File;

import javax.swing.AbstractButton;

import org.junit.Test;

/** A stimulus page, then per word a normal page and a stressed page (practice/model, graph panel 1 the practice). */
public class ContrastingTargetWordTest {
    @Test
    public void normalAndStressedScoresReachReportAndNotes() throws Exception {
        SessionDriver d = new SessionDriver(client("Stress Client", "3-4-1980", 1));
        d.start(ContrastingTargetWord.class);
        d.next(); // "a", the one word the demo allows
        // The phrase is 4410 samples of silence, then 0.5 s at 200 Hz, then 0.3 s at 260 Hz, then
        // silence again, so the pitch rises in its second part.
        File phrase = wav("phrase", concat(new short[4410], voice(0.5, 200, 8000), voice(0.3, 260, 8000), new short[4410]));
        String shown = instructions(d);
        assertTrue(shown, shown.contains("We saw a play at the theater."));
        d.load(1, phrase);
        d.next();
        shown = instructions(d);
        assertTrue(shown, shown.contains("A single student won the contest."));
        d.load(1, phrase);
        // The normal page gets no click, yet the row expects normalCorrect=true. Only this page's
        // first score panel is marked, using its second button.
        click((AbstractButton) findIn((ScorePanel) d.find(ScorePanel.class).get(0), AbstractButton.class).get(1)); // "I"
        String saved = d.finish();
        assertTrue(saved, saved.contains("Summary: # Words: 1; # Normal Correct: 1; # Stressed Correct: 0"));
        assertTrue(saved, saved.contains("1: word=a; normalCorrect=true; stressedCorrect=false"));
        assertTrue(saved, saved.contains("with normal stress correctly in 100% of trials, and stressed the target word by raising"
            + " pitch correctly in 0% of trials."));
    }
}
