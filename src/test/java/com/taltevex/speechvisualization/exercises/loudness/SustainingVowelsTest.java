/*
 * Checks that the Sustaining Vowels exercise measures how long the tone lasts in a silence-padded
 * recording and carries that length into the saved row, the summary and the notes. The second test
 * shows that the trial the therapist selects decides which recording's length is saved.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;

import javax.swing.JRadioButton;

import org.junit.Test;

public class SustainingVowelsTest {
    @Test
    public void sustainedVowelLengthReachesReportAndNotes() throws Exception {
        SessionDriver d = new SessionDriver(client("Vowel Adult", "3-4-1980", 1));
        d.start(SustainingVowels.class);
        d.next(); // "ee", the one stimulus the demo allows
        // The 22050 silent samples on either side are half a second each; the 3 s tone alone
        // should give the length.
        d.load(0, wav("vowel", concat(new short[22050], tone(3.0, 220, 9000), new short[22050])));
        String saved = d.finish();
        // Either 2.99 or 3.0 is accepted as the measured length.
        assertTrue(saved, saved.matches("(?s).*1: vowel=ee; length=(2\\.99|3\\.0).*"));
        assertTrue(saved, saved.contains("Avg Vowel Length: 3s"));
        assertTrue(saved, saved.contains("\"ee\" for 3 seconds, which is not within normal limits"));
    }

    /** The length comes from the trial the therapist picks, not only from the one picked on recording. */
    @Test
    public void pickedTrialGivesTheLength() throws Exception {
        SessionDriver d = new SessionDriver(client("Vowel Adult", "3-4-1980", 1));
        d.start(SustainingVowels.class);
        d.next();
        d.load(0, wav("vowel", concat(new short[22050], tone(3.0, 220, 9000), new short[22050])));
        d.load(1, wav("vowel", concat(new short[22050], tone(1.5, 220, 9000), new short[22050])));
        // Selecting the second trial, the 1.5 s recording in slot 1, must make its length the one
        // saved.
        click((JRadioButton) d.find(JRadioButton.class).get(1));
        String saved = d.finish();
        assertTrue(saved, saved.matches("(?s).*1: vowel=ee; length=1\\.(49|5).*"));
    }
}
