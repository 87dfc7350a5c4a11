package com.taltevex.speechvisualization.exercises.loudness;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.ExerciseKit.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.SessionDriver;

import org.junit.Test;

public class SZRatioTest {
    /** Runs the exercise (built at creation, no stimulus page): a quiet hiss on the /s/ page, a voiced tone on the /z/ page. */
    private static String _run(Client c, double sSec, double zSec) throws Exception {
        SessionDriver d = new SessionDriver(c);
        d.start(SZRatio.class);
        // Leading and trailing silence lets the sound's length be measured between clear edges.
        short[] gap = new short[11025];
        // The noise is quiet enough that the report expects all of the /s/ to read as quiet.
        d.load(0, wav("s-sound", concat(gap, noise(sSec, 600), gap)));
        d.next();
        // At amplitude 5000 all of the /z/ reads as normal loudness.
        d.load(0, wav("z-sound", concat(gap, voice(zSec, 140, 5000), gap)));
        String saved = d.finish();
        return saved;
    }

    @Test
    public void sAndZDurationsGiveTheRatioInReportAndNotes() throws Exception {
        Client c = client("SZ Adult", "3-4-2012", 1); // the notes' age group follows the profile's flag, not the age
        ClientOptions.get(c).setPostPubescent(true);
        String saved = _run(c, 2.0, 1.5);
        // 2.0 / 1.5 = 1.333, shown as 1.33.
        assertTrue(saved, saved.contains("Summary: 1.33"));
        // A measured length may come out a hair short, so 1.99 and 1.49 are accepted as well.
        assertTrue(saved, saved.matches("(?s).*1: s_length=(1\\.99|2\\.0)\\d*; z_length=(1\\.49|1\\.5)\\d*; szRatio=1\\.33.*"));
        assertTrue(saved, saved.contains("s_pctQuiet=100.0") && saved.contains("z_pctNormal=100.0"));
        assertTrue(saved, saved.contains("/s/ for 2 seconds and /z/ for 1.5 seconds, an s/z ratio of 1.33. At least one duration"
            + " is shorter than expected for adults"));
    }

    /** Both sounds long enough for a child (10 s): the ratio picks the note. */
    @Test
    public void ratioAboveOnePointFourOrOnePointTwoOrNormal() throws Exception {
        // 15.75 / 10.5 = 1.5 is above 1.4, 13 / 10.5 = 1.238 rounds to 1.24, and 10.5 / 10.5 = 1.
        assertTrue(_run(client("SZ Child A", "3-4-2015", 0), 15.75, 10.5).contains("an s/z ratio of 1.5. A ratio above 1.4"));
        assertTrue(_run(client("SZ Child B", "3-4-2015", 0), 13, 10.5).contains("an s/z ratio of 1.24. The ratio is slightly above"));
        String ok = _run(client("SZ Child C", "3-4-2015", 0), 10.5, 10.5);
        assertTrue(ok, ok.contains("/s/ for 10.5 seconds and /z/ for 10.5 seconds, an s/z ratio of 1. Both durations and the ratio"
            + " are within normal limits for children"));
    }
}
