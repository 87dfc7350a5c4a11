package com.taltevex.speechvisualization.exercises.pitch;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.ExerciseKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.uilib.GraphPanel;

import org.junit.Test;

/** Built at creation: no stimulus page, one practice/model page (graph panel 0 the model, 1 the practice). */
public class OptimalPitchTest {
    private static String _run(String name, double hz) throws Exception {
        SessionDriver d = new SessionDriver(client(name, "3-4-1980", 0)); // adult male: normal 105-160 Hz
        d.start(OptimalPitch.class);
        // The voice goes into practice panel 1, with a quarter-second gap on each side.
        d.load(1, wav("optimal", concat(new short[11025], voice(1.5, hz, 8000), new short[11025])));
        String saved = d.finish();
        return saved;
    }

    /** Within the normal range and above it: each its own note. */
    @Test
    public void optimalPitchInHzAndNoteAgainstTheNormalRange() throws Exception {
        String normal = _run("Pitch Man A", 130);
        // Within 1 Hz of 130 Hz is accepted; 130 Hz is named C3.
        assertTrue(normal, normal.matches("(?s).*Summary: 1(29|30|31) Hz.*1: optimalPitch=1(29|30|31); optimalPitchNote=C3.*"));
        assertTrue(normal, normal.matches("(?s).*optimal pitch was 1(29|30|31) Hz \\(C3\\), within the normal range of 105-160 Hz"
            + " \\(G#2-D#3\\) for a \\d+-year-old male\\..*"));
        String high = _run("Pitch Man B", 220);
        assertTrue(high, high.matches("(?s).*1: optimalPitch=2(1[7-9]|2[0-3]); optimalPitchNote=A3.*"));
        // 220 Hz is A3; above the 160 Hz top of the range by 220 - 160 = 60 Hz, give or take 3 Hz.
        assertTrue(high, high.matches("(?s).*optimal pitch was 2(1[7-9]|2[0-3]) Hz \\(A3\\), (5[7-9]|6[0-3]) Hz \\(5 semitones\\) above"
            + " the normal range of 105-160 Hz \\(G#2-D#3\\) for a \\d+-year-old male\\..*"));
    }

    /** A highlight with no pitch in it gives no optimal pitch: the page asks for a recording. */
    @Test
    public void highlightWithNoPitchIsNoOptimalPitch() throws Exception {
        SessionDriver d = new SessionDriver(client("Pitch Man C", "3-4-1980", 0));
        d.start(OptimalPitch.class);
        d.load(1, wav("optimal", concat(new short[11025], voice(1.5, 130, 8000), new short[11025])));
        // The first 0.05 s of the recording lies in the leading silence, so the highlight holds no
        // pitch.
        onEdt(() -> { ((GraphPanel) d.find(GraphPanel.class).get(1)).getGraphWidget().selection().setTo(0.0, 0.05); return null; });
        d.next();
        // The dialog asking for a recording must be closed before the session can finish.
        answerDialog("OK");
        String saved = d.finish();
        // String.valueOf lets a null result pass as having no optimal pitch.
        assertFalse(saved, String.valueOf(saved).contains("optimalPitch="));
    }
}
