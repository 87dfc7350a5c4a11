/*
 * Runs Module 4's Reading Rate, Tx 1 and Speech Rate exercises through SessionDriver on one
 * synthetic recording and checks the saved session text. _run sets the client's grade on
 * ClientOptions and starts the exercise. It then loads the recording as trial 0, types the word
 * and mistake counts into the page's spinners on the event thread, and finishes. col pulls numbers
 * out of the saved text by key, and the report's sentences are matched word for word. Every
 * expected figure follows from the counts over 4.5 s of speaking time, which is 0.075 min.
 */
package com.taltevex.speechvisualization.exercises.timing;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.SessionDriver;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JSpinner;

import org.junit.Test;

/** Module 4 through the guided session: speaking time measured from the recording, the therapist's counts, the norms. */
public class TimingTest {
    /** 0.5 s silence, 2 s speech, 0.5 s pause, 2 s speech, 0.5 s silence: 4.5 s speaking time, 0.5 s of it a pause. */
    private static File _reading() throws Exception {
        // Each new short[22050] is one of the 0.5 s silences the Javadoc counts. The middle one is
        // the pause, and the outer two fall outside the measured time, which leaves 2 + 0.5 + 2 =
        // 4.5 s.
        return wav("reading", concat(new short[22050], tone(2, 200, 9000), new short[22050],
            tone(2, 200, 9000), new short[22050]));
    }

    /** Runs one timing exercise for the client: its trial page gets the recording and the counts; returns the saved session. */
    private static String _run(Client c, int grade, Class ex, boolean stimulusPage, int words, int mistakes) throws Exception {
        // The grade goes onto the client's options before the driver is built, so the exercise can
        // judge by it. ClientOptions.ADULT and KINDERGARTEN pass through the same setter.
        ClientOptions.get(c).setGradeLevel(grade);
        SessionDriver d = new SessionDriver(c);
        d.start(ex);
        // SpeechRate callers pass false, so their trial page comes straight after start.
        if (stimulusPage) d.next(); // the first passage, the one the demo allows
        d.load(0, _reading());
        final List spin = d.find(JSpinner.class); // font size, word count, mistakes
        // The spinner values are set on the event thread. The lambda returns null because onEdt
        // hands back the lambda's result, which other callers use as a value.
        onEdt(() -> {
            ((JSpinner) spin.get(1)).setValue(words);
            ((JSpinner) spin.get(2)).setValue(mistakes);
            return null;
        });
        String saved = d.finish();
        return saved;
    }

    /** A number of the report's row. */
    public static double col(String saved, String name) {
        // A space or semicolon must come before the key, so a key cannot match as the tail of a
        // longer one. The character class also takes the minus signs and exponents that
        // Double.toString can print.
        Matcher m = Pattern.compile("[ ;]" + name + "=([-0-9.E]+)").matcher(saved);
        // When the key is missing, the whole saved text becomes the failure message.
        assertTrue(saved, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** A birth date (M-D-YYYY) that makes the client the given age, half a year past the birthday. */
    public static String born(int age) {
        // Going six months further back than the age keeps the whole-year age at the given number
        // on any day, so born(9) gives a date nine and a half years ago.
        LocalDate d = LocalDate.now().minusYears(age).minusMonths(6);
        // Month and day are not zero-padded, which matches the "3-4-1980" form the other tests
        // pass.
        return d.getMonthValue() + "-" + d.getDayOfMonth() + "-" + d.getYear();
    }

    @Test
    public void readingRateIsMeasuredAndJudgedByTheGradeOrAdultNorms() throws Exception {
        String child = _run(client("Reading Child", born(9), 1), 3, ReadingRate.class, true, 12, 2);
        assertTrue(child, child.contains("passage=The Rainbow Passage; numWords=12; mistakes=2;"));
        assertEquals(4.5, col(child, "time"), 0.1);
        // 12 words / 0.075 min = 160 WPM. correctRate counts only the 10 correct words: 10 / 0.075
        // = 133.3.
        assertEquals(160, col(child, "rate"), 4);
        assertEquals(133.3, col(child, "correctRate"), 4);
        assertEquals(0.5, col(child, "pauseTime"), 0.2);
        // The articulation rate leaves out the 0.5 s pause: 12 words over 4.0 s (0.0667 min) = 180
        // WPM.
        assertEquals(180, col(child, "articRate"), 10);
        assertTrue(child, child.contains("Avg Rate: 160 WPM"));
        // 0.075 min prints as 0.1, and 10 of 12 words correct is 83.3%.
        assertTrue(child, child.contains("read 12 words in 0.1 min with 2 errors (10 words correct, 83.3%). Reading rate was 160 "));
        // 160 is above the grade 3 range's top of 137, hence "faster" and "atypical". The next
        // line checks that the grade's fall and spring percentiles are quoted.
        assertTrue(child, child.contains("a faster reading rate for grade 3 (typical: 44 to 137 WPM), so it is atypical."));
        assertTrue(child, child.contains("fall/spring: 10th percentile 21/48, 25th 44/78, 75th 99/137, 90th 128/162."));
        // An adult with the same counts gets the same 160 WPM, which falls inside the adult 106 to
        // 177 range.
        String adult = _run(client("Reading Adult", born(40), 0), ClientOptions.ADULT, ReadingRate.class, true, 12, 2);
        assertEquals(160, col(adult, "rate"), 4);
        assertTrue(adult, adult.contains("an average reading rate compared with the typical 106 to 177 WPM, so it is typical."));
    }

    @Test
    public void tx1ForAKindergartnerQuotesTheSpeechNormsOfTheirAge() throws Exception {
        // The kindergartner's 160 WPM is above the top of the age-5 speech range, 133, so the
        // report calls it atypical.
        String saved = _run(client("Tx One", born(5), 0), ClientOptions.KINDERGARTEN, TX1.class, true, 12, 2);
        assertTrue(saved, saved.contains("Report: Module 4: Timing, Rate, and Rhythm: Tx 1: Endurance for Reading/Speech"));
        assertEquals(160, col(saved, "rate"), 4);
        assertTrue(saved, saved.contains("(age 5, grade K/pre-K) produced 12 words in 0.1 min with 2 errors (83.3% correct)."));
        assertTrue(saved, saved.contains("a faster rate compared with the typical speech rate of 86 to 133 WPM for 5-year-olds, so it is atypical"));
    }

    @Test
    public void speechRateOfConversationAgainstAdultSpeechAndArticulationNorms() throws Exception {
        // Conversation has no passage page, hence false. 9 words with 1 mistake over the same
        // 0.075 min give 9 / 0.075 = 120 and 8 / 0.075 = 106.7 WPM, inside the adult 116 to 164
        // range.
        String saved = _run(client("Speech Adult", born(40), 1), ClientOptions.ADULT, SpeechRate.class, false, 9, 1);
        assertTrue(saved, saved.contains("passage=Conversational Speech; numWords=9; mistakes=1;"));
        assertEquals(4.5, col(saved, "time"), 0.1);
        assertEquals(120, col(saved, "rate"), 3);
        assertEquals(106.7, col(saved, "correctRate"), 3);
        assertTrue(saved, saved.contains("Speech rate was 120 words per minute (WPM)"));
        assertTrue(saved, saved.contains("an average speech rate compared with the typical 116 to 164 WPM for adults, so it is typical. Typical articulatory rate is 189 to 253 WPM."));
    }
}
