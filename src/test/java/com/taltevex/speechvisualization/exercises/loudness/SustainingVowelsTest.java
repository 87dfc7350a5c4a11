package com.taltevex.speechvisualization.exercises.loudness;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;

import org.junit.Test;

public class SustainingVowelsTest {
    @Test
    public void sustainedVowelLengthReachesReportAndNotes() throws Exception {
        SessionDriver d = new SessionDriver(client("Vowel Adult", "3-4-1980", 1));
        d.start(SustainingVowels.class);
        d.next(); // "ee", the one stimulus the demo allows
        d.load(0, wav("vowel", concat(new short[22050], tone(3.0, 220, 9000), new short[22050])));
        String saved = d.finish();
        System.out.println(saved);
        assertTrue(saved, saved.contains("Dx 2: Sustaining Vowels"));
    }
}
