package com.taltevex.speechvisualization.exercises.pitch;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.ExerciseKit.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.exui.GraphPage;

import org.junit.Test;

/** Built at creation, no stimulus page; on each practice/model page graph panel 1 is the practice. An adult man's
 *  normal range is 105-160 Hz. */
public class PitchRangeTest {
    /**
     * It is shared by every recording and never written.
     */
    private static final short[] GAP = new short[11025];

    @Test
    public void singingUpperAndLowerLimitsReachReportNotesAndProfile() throws Exception {
        Client c = client("Singing Man", "3-4-1980", 0);
        SessionDriver d = new SessionDriver(c);
        d.start(PitchRangeSinging.class); // upper limit page, then lower limit page
        // The first page is the upper limit, so 300 Hz goes there and 120 Hz goes on the next
        // page.
        d.load(1, wav("upper", concat(GAP, voice(1, 300, 8000), GAP)));
        d.next();
        d.load(1, wav("lower", concat(GAP, voice(1, 120, 8000), GAP)));
        String saved = d.finish();
        // Each bound is accepted within 3 Hz of the sung pitch.
        assertTrue(saved, saved.matches("(?s).*Summary: 1(1[7-9]|2[0-3])-(29[7-9]|30[0-3]) Hz.*1: minPitch=1(1[7-9]|2[0-3]);"
            + " minPitchNote=A#2; maxPitch=(29[7-9]|30[0-3]); maxPitchNote=D4.*"));
        assertTrue(saved, saved.matches("(?s).*singing range extended from 1(1[7-9]|2[0-3]) Hz \\(A#2\\) to (29[7-9]|30[0-3]) Hz"
            + " \\(D4\\)\\. Compared with the expected range of 105-160 Hz \\(G#2-D#3\\) for a \\d+-year-old male, this range is"
            + " broader than average\\..*"));
        ClientOptions co = ClientOptions.get(c); // the client's pitch range is set from the measurement
        // Within 3 Hz, the same tolerance as the report.
        assertEquals(120, co.getMinPitch(), 3);
        assertEquals(300, co.getMaxPitch(), 3);
    }

    /** Speech at 120 Hz and at 200 Hz: the range is the chunks' mean pitch plus and minus the deviation; the chunk
     *  where the pitch changes holds more of the 200 Hz voice, so the range is about 123-203 Hz (B2-G#3). */
    @Test
    public void speechRangeReachesReportNotesAndPhonetogram() throws Exception {
        SessionDriver d = new SessionDriver(client("Context Man", "3-4-1980", 0));
        d.start(PitchRangeCtx.class);
        d.load(1, wav("speech", concat(GAP, voice(1, 120, 8000), voice(1, 200, 8000), GAP)));
        d.next();
        Phonetogram pg = (Phonetogram) ((GraphPage) d.page()).getGraph();
        for (double hz : new double[] { 120, 200 })
            assertTrue(d.page().getTitle(), pg.getMaxSoundLevel((int) MusicalNote.freqToNoteValue(hz)) > 70);
        // 160 Hz lies between the two voices and was never spoken, so its column stays at 0.
        assertEquals(0, pg.getMaxSoundLevel((int) MusicalNote.freqToNoteValue(160)), 0);
        String saved = d.finish();
        assertTrue(saved, saved.matches("(?s).*Summary: 12[0-3]-(19[7-9]|20[0-3]) Hz.*1: minPitch=12[0-3];"
            + " minPitchNote=B2; maxPitch=(19[7-9]|20[0-3]); maxPitchNote=G#3.*"));
        // B2 to G#3 spans 9 semitones: 4 from B2 up to the range's top at D#3, and 5 more from
        // there to G#3.
        assertTrue(saved, saved.matches("(?s).*pitch ranged from 12[0-3] Hz \\(B2\\) to (19[7-9]|20[0-3]) Hz \\(G#3\\),"
            + " a span of 9 semitones: 4 within the normal range of 105-160 Hz \\(G#2-D#3\\), 5 above it and 0 below it\\. This is"
            + " a broader than average range for a \\d+-year-old male\\..*"));
    }

    /** The treatment program differs only in title and instructions. */
    @Test
    public void treatmentProgramShowsItsOwnInstructions() throws Exception {
        SessionDriver d = new SessionDriver(client("Context Man", "3-4-1980", 0));
        d.start(TXPitchRangeCtx.class);
        assertTrue(d.page().getTitle(), d.page().getTitle().endsWith("Tx 5: Pitch Range - Practice Speech in Context"));
        // The text is read twice, once for the message and once for the check.
        assertTrue(instructions(d), instructions(d).contains("letting the pitch rise and fall"));
        onEdt(() -> { d.window().dispose(); return null; });
    }
}
