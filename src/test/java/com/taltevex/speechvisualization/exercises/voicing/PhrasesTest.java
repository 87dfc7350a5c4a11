/*
 * Checks Module 3's breathiness measure on three synthetic recordings. The first is a clean 200 Hz
 * sine, the second the same fundamental with tones at two and three times its frequency added, and
 * the third a stronger fundamental over three weaker harmonics. _session puts each recording
 * straight onto the practice page and returns the saved session, and _breathyPct reads the
 * percentage from that text.
 */
package com.taltevex.speechvisualization.exercises.voicing;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exui.PracticeModelPage;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PhrasesTest {
    /** Runs Module 3's exercise on one recording and returns the saved session. */
    private static String _session(File recording) throws Exception {
        // next moves from the stimulus page to the practice page; the cast below fails if it lands
        // anywhere else.
        SessionDriver d = new SessionDriver(client("Voicing Client", "3-4-1980", 0));
        d.start(Phrases.class);
        d.next();
        final PracticeModelPage page = (PracticeModelPage) d.page();
        // Setting the practice audio directly skips recording, so the session measures exactly the
        // synthetic clip.
        onEdt(() -> { page.setPracticeAudio(new AudioClip(recording)); return null; });
        return d.finish();
    }

    private static double _breathyPct(String saved) {
        Matcher m = Pattern.compile("breathyPct=([0-9.]+)").matcher(saved);
        assertTrue(saved, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** A rich tone (a fundamental with weak harmonics) counts as breathy, as does a fundamental stronger than all its
     *  harmonics together; a clean sine does not. */
    @Test
    public void breathyVoiceIsMeasuredAgainstCleanTone() throws Exception {
        // At the 44100 samples a second implied by TimingTest's 22050-sample half seconds, this
        // pads each recording with 0.25 s of silence on both sides.
        short[] quiet = new short[11025];
        String clean = _session(wav("clean", concat(quiet, tone(2.0, 200, 9000), quiet)));
        short[] f0 = tone(2.0, 200, 9000), h2 = tone(2.0, 400, 6000), h3 = tone(2.0, 600, 3000);
        // The 400 Hz and 600 Hz tones are added sample by sample into f0, which turns it into a
        // 200 Hz fundamental with its second and third harmonics.
        for (int i = 0; i < f0.length; i++) f0[i] += h2[i] + h3[i];
        String breathy = _session(wav("breathy", concat(quiet, f0, quiet)));
        short[] g0 = tone(2.0, 200, 12000), g2 = tone(2.0, 400, 4000), g3 = tone(2.0, 600, 2000), g4 = tone(2.0, 800, 800);
        for (int i = 0; i < g0.length; i++) g0[i] += g2[i] + g3[i] + g4[i];  // a fundamental above its harmonics' sum
        assertTrue(_breathyPct(_session(wav("strongf0", concat(quiet, g0, quiet)))) > 50);

        // A delta of 0.0 demands a breathy percentage of exactly zero for the clean sine. The
        // first argument is only the failure message.
        assertEquals(clean, 0.0, _breathyPct(clean), 0.0);
        assertTrue(breathy, _breathyPct(breathy) > 50);
        for (String saved : new String[] { clean, breathy }) {
            assertTrue(saved, saved.contains("Module 3: Voicing: Dx 1: Glottal Attack and Breathiness in Phrases"));
            // (?s) lets .* cross line breaks. The reported time covers the 2 s tone and not the
            // padding, and it may carry decimals.
            assertTrue(saved, saved.matches("(?s).*recorded saying phrases for 2(\\.\\d+)? seconds in all.*"));
        }
        assertTrue(breathy, breathy.contains("Breathy voice covered 1.") || breathy.contains("Breathy voice covered 2"));
    }
}
