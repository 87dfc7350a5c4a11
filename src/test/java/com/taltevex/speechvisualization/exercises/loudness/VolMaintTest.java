/*
 * Drives the loudness exercises through a SessionDriver and checks what the finished session
 * saves. The first test feeds one recording with quiet, normal and loud stretches of equal length
 * and matches the summary, the trial row and the narrative rating. The second starts each
 * treatment program in turn and checks only its title and instructions.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.ExerciseKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;

import org.junit.Test;

/** SpeechInContext, VolMaint and BreathSupport: one trial (VolMaintTrial) built at creation, no stimulus page. */
public class VolMaintTest {
    @Test
    public void quietNormalAndLoudTimeReachReportAndNotes() throws Exception {
        SessionDriver d = new SessionDriver(client("Context Client", "3-4-1980", 0));
        d.start(SpeechInContext.class);
        short[] gap = new short[11025];
        // Three one-second 200 Hz bursts at amplitudes 600, 5000 and 15000 give one second each of
        // quiet, normal and loud, so each share is a third. The silent 11025-sample gaps around
        // them do not count, since secTotal is expected to be about 3.
        d.load(0, wav("context", concat(gap, voice(1, 200, 600), voice(1, 200, 5000), voice(1, 200, 15000), gap)));
        String saved = d.finish();
        assertTrue(saved, saved.contains("Report: Module 1: Breath Support and Loudness: Dx 3: Loudness Measure in Context"));
        assertTrue(saved, saved.contains("Summary: Quiet: 33.3%, Normal: 33.3%, Loud: 33.3%"));
        // The trailing \d* and the 2.99|3.0 alternative tolerate small differences in the measured
        // times, and the dB bounds pin only the tens digit.
        assertTrue(saved, saved.matches("(?s).*1: pctQuiet=33\\.3\\d*; pctNormal=33\\.3\\d*; pctLoud=33\\.3\\d*; secQuiet=1\\.0\\d*;"
            + " secNormal=1\\.0\\d*; secLoud=1\\.0\\d*; secTotal=(2\\.99|3\\.0)\\d*; minVolumeDb=5\\d\\.\\d+; maxVolumeDb=7\\d\\.\\d+.*"));
        assertTrue(saved, saved.matches("(?s).*conversational range 33% of the time, too quiet 33% and too loud 33%, ranging from"
            + " 5\\d to 7\\d dB\\. Loudness control is rated fair: it was frequently accurate, but noticeably in error\\..*"));
    }

    /** The two treatment programs differ only in title and instructions. */
    @Test
    public void treatmentProgramsShowTheirOwnInstructions() throws Exception {
        // Each entry of ex is paired by index with an entry of text, which holds "title
        // suffix|instruction fragment" and is split on the pipe below.
        Class[] ex = { VolMaint.class, BreathSupport.class };
        String[] text = { "Tx 1: Maintaining Appropriate Volume|Record the client reading or talking",
            "Tx 2: Developing Improved Breath Support|Take a relaxed breath before each phrase" };
        for (int i = 0; i < ex.length; i++) {
            // Each program gets its own driver and window, which is disposed at the end of the
            // pass so that windows do not pile up.
            SessionDriver d = new SessionDriver(client("Volume Client", "3-4-1980", 0));
            d.start(ex[i]);
            String[] t = text[i].split("\\|");
            assertTrue(d.page().getTitle(), d.page().getTitle().endsWith(t[0]));
            String shown = instructions(d);
            assertTrue(shown, shown.contains(t[1]));
            onEdt(() -> { d.window().dispose(); return null; });
        }
    }
}
