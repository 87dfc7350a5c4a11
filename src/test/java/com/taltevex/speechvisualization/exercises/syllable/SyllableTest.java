/*
 * Drives the Module 6 syllable exercises through guided sessions. Recordings are built from
 * fixed-length tone bursts, so that their measured times are known. The therapist's C/I tallies
 * are entered by pressing labeled buttons on a given panel. Each test then matches the saved row,
 * the summary and the narrative, which compare times or rates with age norms or give correct
 * percentages.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.accuracy.AccuracyTest.press;
import static com.taltevex.speechvisualization.exercises.timing.TimingTest.born;
import static com.taltevex.speechvisualization.exercises.timing.TimingTest.col;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.SessionDriver;

import com.taltevex.speechvisualization.exui.PracticeModelPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.Test;

/** Module 6 through the guided session: recordings timed, productions tallied by the therapist. */
public class SyllableTest {
    /** Syllables: n bursts of 0.25 s with 0.25 s between them, in 0.1 s of silence. */
    private static short[] _syllables(int n) {
        // The timings asserted below show 4410 samples to be 0.1 s and 11025 to be 0.25 s. A 0.25
        // s gap follows each burst except the last, which is followed by 0.1 s. For example, n = 2
        // gives 0.1 + 0.25 + 0.25 + 0.25 + 0.1 = 0.95 s.
        short[] s = new short[4410];
        for (int i = 0; i < n; i++) s = concat(s, tone(0.25, 180, 9000), new short[i < n - 1 ? 11025 : 4410]);
        return s;
    }

    /** Presses the tally buttons: c times the first label's, i times the second's, both of the n-th panel. */
    private static void _tally(SessionDriver d, String cor, String inc, int n, int c, int i) {
        while (c-- > 0) press(d, cor, n);
        while (i-- > 0) press(d, inc, n);
    }

    @Test
    public void syllableSequencingTimesTheRunAgainstTheChildNorms() throws Exception {
        SessionDriver d = new SessionDriver(client("Dk Child", born(8), 0));
        d.start(SyllableSequencing.class);
        d.next(); // "pu, pu, pu, pu, pu, ..."
        d.load(1, wav("pupupu", _syllables(10)));
        // The tally is 3 Correct and 1 Incorrect on panel 0, so the notes report 4 repetitions
        // rather than the 10 bursts recorded.
        _tally(d, "Correct", "Incorrect", 0, 3, 1);
        String saved = d.finish();
        assertTrue(saved, saved.contains("1: label=pu, pu, pu, pu, pu, ...; cor=3; inc=1; time="));
        // Ten 0.25 s bursts and nine 0.25 s gaps give 4.75 s, so the time runs from the first
        // burst to the last and leaves out the silence at either end.
        double time = col(saved, "time");
        assertEquals(4.75, time, 0.1);
        DecimalFormat nf = new DecimalFormat("#.#");
        // The notes print the time with "#.#", so the expected text formats the measured value the
        // same way rather than fixing it.
        assertTrue(saved, saved.contains("pu, pu, pu, pu, pu, ...: 4 repetitions in " + nf.format(time) + " seconds."));
        // The expected z-score uses a mean of 4.2 s and a standard deviation of 0.7 s at age 8. A
        // time of 4.75 s gives about 0.8 (slower than the mean), which is rated Low Normal.
        assertTrue(saved, saved.contains("Typical time at age 8: 4.2 seconds; the client was " + nf.format((time - 4.2) / 0.7)
            + " standard deviations from the mean (negative is faster), rated Low Normal."));
        assertTrue(saved, saved.contains("3 correct (75%) and 1 incorrect (25%)."));
    }

    @Test
    public void alternatingTalliesAndTimesEachRate() throws Exception {
        SessionDriver d = new SessionDriver(client("Alt Child", born(9), 1));
        d.start(Alternating.class);
        d.next(); // "pu, tu, pu, tu, pu, tu, ..."
        // Rows 0 to 2 get 2, 3 and 4 bursts, loaded into practice panels 1, 3 and 5.
        for (int row = 0; row < 3; row++)
            d.load(2 * row + 1, wav("rate", _syllables(row + 2)));
        _tally(d, "C", "I", 0, 2, 0);
        _tally(d, "C", "I", 1, 1, 1);
        _tally(d, "C", "I", 2, 0, 1);
        String saved = d.finish();
        assertTrue(saved, saved.contains("1: label=pu, tu, pu, tu, pu, tu, ...; oneCor=2; oneInc=0; twoCor=1; twoInc=1; threeCor=0; threeInc=1"));
        // The tallies of 2+2+1 give the 5 repetitions in the notes. Each rate is reported as its
        // incorrect count and its total.
        assertTrue(saved, saved.contains("Summary: 1/sec Incorrect: 0, 1/sec Total: 2, 2/sec Incorrect: 1, 2/sec Total: 2, 3/sec Incorrect: 1, 3/sec Total: 1"));
        // 0.75 + 1.25 + 1.75 s of syllables
        assertTrue(saved, saved.matches("(?s).*For pu, tu, pu, tu, pu, tu, \\.\\.\\. \\(5 repetitions in 3\\.[78] seconds\\): at 1 per second 2 correct and 0 incorrect \\(100% correct\\); "
            + "at 2 per second 1 correct and 1 incorrect \\(50% correct\\); at 3 per second 0 correct and 1 incorrect \\(0% correct\\)\\..*"));
    }

    @Test
    public void challengeWordsAreTallied() throws Exception {
        SessionDriver d = new SessionDriver(client("Tx Adult", born(30), 1));
        d.start(Challenge.class);
        d.next(); // "aluminum"
        d.load(1, wav("word", _syllables(4)));
        _tally(d, "Correct", "Incorrect", 0, 2, 1);
        String saved = d.finish();
        assertTrue(saved, saved.contains("1: label=aluminum; cor=2; inc=1"));
        assertTrue(saved, saved.contains("Summary: # Correct: 2, # Incorrect: 1"));
        // 2 correct out of 3 gives 66.7%.
        assertTrue(saved, saved.contains("On 1 challenging word(s) the client had 2 correct and 1 incorrect productions (66.7% correct, 33.3% incorrect)."));
    }

    @Test
    public void nonNativeWordsAreTallied() throws Exception {
        // The model recording is placed under the cm.plugins directory, in the package path, named
        // for the word. REPLACE_EXISTING lets a rerun overwrite the file left by an earlier run.
        File models = new File(System.getProperty("cm.plugins"), "com/taltevex/speechvisualization/exercises/syllable");
        models.mkdirs();
        Files.copy(wav("model", tone(0.7, 180, 8000)).toPath(), new File(models, "Tx3_black.AF.wav").toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        SessionDriver d = new SessionDriver(client("L2 Adult", born(30), 0));
        d.start(Non_native.class);
        d.next(); // "black", with its model shown
        // A model length of 0.7 s matches the copied tone, which shows that this file is the model
        // on the page.
        assertEquals(0.7, ((PracticeModelPage) d.page()).getModelPanel().getAudio().length(), 0.01);
        d.load(1, wav("word", _syllables(1)));
        _tally(d, "Correct", "Incorrect", 0, 1, 3);
        String saved = d.finish();
        assertTrue(saved, saved.contains("1: label=black; cor=1; inc=3"));
        assertTrue(saved, saved.contains("Summary: # Correct: 1, # Incorrect: 3"));
        assertTrue(saved, saved.contains("the client had 1 correct and 3 incorrect productions (25% correct, 75% incorrect)."));
    }

    @Test
    public void speechInContextRateAgainstAdultNorms() throws Exception {
        SessionDriver d = new SessionDriver(client("Rhyme Adult", born(40), 1));
        // The grade level is set before start, so the notes compare against adult norms.
        ClientOptions.get(d.session().getClient()).setGradeLevel(ClientOptions.ADULT);
        d.start(SpeechInContext.class);
        d.next(); // "Pat-a-cake, Pat-a-cake"
        // The recording is 0.5 s of silence around and between two 2 s tones, so the measured time
        // is about 4 + 0.5 = 4.5 s.
        d.load(0, wav("rhyme", concat(new short[22050], tone(2, 200, 9000), new short[22050], tone(2, 200, 9000), new short[22050])));
        final List spin = d.find(JSpinner.class); // font size, word count, mistakes
        onEdt(() -> {
            ((JSpinner) spin.get(1)).setValue(12);
            ((JSpinner) spin.get(2)).setValue(1);
            return null;
        });
        String saved = d.finish();
        assertTrue(saved, saved.contains("1: passage=Pat-a-cake, Pat-a-cake; numWords=12; mistakes=1;"));
        assertEquals(4.5, col(saved, "time"), 0.1);
        // 12 words in 4.5 s gives 12 / 4.5 × 60 = 160 WPM. The 11 correct words give 146.7 WPM.
        assertEquals(160, col(saved, "rate"), 4);
        assertEquals(146.7, col(saved, "correctRate"), 4);
        // 11 of 12 words is 91.7% correct, and 4.5 s is 0.075 min, printed as 0.1.
        assertTrue(saved, saved.contains("read 12 words in 0.1 min with 1 errors (91.7% correct). Rate was 160 words per minute"));
        assertTrue(saved, saved.contains("an average speech rate compared with the typical 116 to 164 WPM for adults, so it is typical; typical articulatory rate is 189 to 253 WPM. Against the typical reading rate of 106 to 177 WPM it is typical"));
    }
}
