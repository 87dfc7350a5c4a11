package com.taltevex.speechvisualization.exercises.quality;

import static com.taltevex.speechvisualization.exercises.quality.QualityTestKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;

import java.util.List;

import javax.swing.JSpinner;

import org.junit.Test;

/** The passage exercises of Module 7 (NasalPassageExercise): the nasal counts given on the passage page. */
public class NasalPassageExercisesTest {

    /** Records the reading and enters the nasal vowel and consonant counts as the therapist does. */
    private static void score(SessionDriver d, final int vowelErrors, final int consonantErrors) throws Exception {
        d.load(0, voice());
        // The spinners are picked by position, so another spinner placed ahead of these on the
        // page shifts indexes 3 and 4.
        final List s = d.find(JSpinner.class); // font size, vowels, consonants, nasal on vowel, nasal on consonant
        // Swing components are changed on the event dispatch thread. The body returns null only to
        // satisfy onEdt's value-returning form.
        SessionDriver.onEdt(() -> {
            ((JSpinner) s.get(3)).setValue(new Integer(vowelErrors));
            ((JSpinner) s.get(4)).setValue(new Integer(consonantErrors));
            return null;
        });
    }

    @Test
    public void paragraphRowCarriesThePageCounts() throws Exception {
        SessionDriver d = firstTrial(Paragraph.class);
        score(d, 9, 6);
        String saved = d.finish();
        // Worked numbers: 9 of 81 vowels is 11.1%, and 6 of 119 consonants is 5.04%, which the
        // report shows as 5%.
        assertTrue(saved, saved.contains("passage=The Zoo Passage; vowelErrors=9; vowels=81; consonantErrors=6; consonants=119"));
        assertTrue(saved, objective(saved).contains("The Zoo Passage: nasal emission on 9 vowels (11.1%, Good) and on 6 consonants (5%, Normal)"));
    }

    @Test
    public void speechInContextRowCarriesThePageCounts() throws Exception {
        SessionDriver d = firstTrial(SpeechInContext.class);
        score(d, 4, 12);
        String saved = d.finish();
        assertTrue(saved, saved.contains("passage=The Muffin Man; vowelErrors=4; vowels=32; consonantErrors=12; consonants=40"));
        // 4 of 32 vowels is 12.5%, and 12 of 40 consonants is 30%.
        assertTrue(saved, objective(saved).contains("The Muffin Man: nasal emission on 4 vowels (12.5%, Good); 12 m, n, ng sounds denasal (30%, Poor)"));
    }

    /** The denasal share is rated as the vowels' nasal share is: the more errors, the worse. */
    @Test
    public void speechInContextRatesMostlyDenasalAsImpaired() throws Exception {
        SessionDriver d = firstTrial(SpeechInContext.class);
        score(d, 0, 38);
        // 38 of the 40 consonants is 95%.
        assertTrue(objective(d.finish()).contains("38 m, n, ng sounds denasal (95%, Impaired)"));
    }
}
