/*
 * Runs Module 5 accuracy exercises through a SessionDriver. Each test starts an exercise, moves to
 * a stimulus page and loads recordings into numbered slots. It marks productions by clicking
 * buttons, then finishes the session and checks the saved text. The saved rows, summaries and
 * notes follow from which buttons were pressed; press is public so other test classes can reuse
 * it.
 */
package com.taltevex.speechvisualization.exercises.accuracy;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;

import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.junit.Test;

/** Module 5 through the guided session: the therapist marks each production correct or incorrect. */
public class AccuracyTest {
    /** Clicks the page's n-th button with the text (a tally button's text carries its count: "C (2)"). */
    public static void press(SessionDriver d, String text, int n) {
        // Buttons are taken in the order find returns them.
        for (Iterator i = d.find(AbstractButton.class).iterator(); i.hasNext(); ) {
            AbstractButton b = (AbstractButton) i.next();
            // String.valueOf turns a null button text into "null", so a button without text never
            // matches and never throws.
            String t = String.valueOf(b.getText());
            // Because of the &&, n counts down only on matching buttons; with n = 1, the first "I"
            // or "I (0)" is skipped and the second is clicked.
            if ((t.equals(text) || t.startsWith(text + " (")) && n-- == 0) {
                click(b);
                return;
            }
        }
        // Reached when fewer than n + 1 buttons match.
        fail("no button " + text);
    }

    @Test
    public void screeningCvcReportsTheMarkedParts() throws Exception {
        SessionDriver d = new SessionDriver(client("Cvc Child", "2-3-2015", 0));
        d.start(ScreeningCVC.class);
        d.next(); // "peep"
        // 4410 silent samples on either side is 0.1 s at 44100 samples a second.
        d.load(1, wav("peep", concat(new short[4410], tone(0.6, 250, 8000), new short[4410])));
        // Pressing Vowel and Final C sets vCor and fCor true in the saved row, and the summary
        // counts both as 100%.
        press(d, "Vowel", 0);
        press(d, "Final C", 0);
        String saved = d.finish();
        assertTrue(saved, saved.contains("1: label=peep; wordCor=false; iCor=false; vCor=true; fCor=true"));
        assertTrue(saved, saved.contains("Summary: Word: 0%, Initial C: 0%, Vowel: 100%, Final C: 100%"));
        assertTrue(saved, saved.contains("screening of 1 word(s), 0% of words were produced incorrectly. Errors occurred on 0% of initial consonants, 100% of vowels and 100% of final consonants."));
    }

    /** With no box ticked nothing counts as incorrect, as the unticked boxes show. */
    @Test
    public void screeningCvcWithNoBoxTickedIsAllCorrect() throws Exception {
        SessionDriver d = new SessionDriver(client("Cvc Child", "2-3-2015", 0));
        d.start(ScreeningCVC.class);
        d.next(); // "peep"
        d.load(1, wav("peep", concat(new short[4410], tone(0.6, 250, 8000), new short[4410])));
        // Finishing without pressing anything must leave every part at 0%.
        String saved = d.finish();
        assertTrue(saved, saved.contains("Summary: Word: 0%, Initial C: 0%, Vowel: 0%, Final C: 0%"));
        assertTrue(saved, saved.contains("0% of words were produced incorrectly"));
    }

    @Test
    public void deepTestScoresEachWordPosition() throws Exception {
        SessionDriver d = new SessionDriver(client("Deep Child", "2-3-2015", 1));
        d.start(DeepTest.class);
        d.next(); // "p": paw, hippo, up
        for (int row = 0; row < 3; row++)
            d.load(2 * row + 1, wav("word", concat(new short[4410], tone(0.5, 250, 8000), new short[4410])));
        // With n = 1 the second "I" button is clicked, which belongs to the medial word, hippo.
        press(d, "I", 1); // the medial word
        String saved = d.finish();
        assertTrue(saved, saved.contains("1: label=p; iWord=paw; iCor=false; mWord=hippo; mCor=true; fWord=up; fCor=false"));
        assertTrue(saved, saved.contains("Summary: Initial: 0%, Medial: 100%, Final: 0%"));
        assertTrue(saved, saved.contains("Deep test of 1 target sound(s). Percent of productions in error by position (N/A where no word was tested): initial 0, medial 100, final 0."));
    }

    /** The deep test's sound list holds every sound it has words for, 'ch' among them. */
    @Test
    public void deepTestListsCh() throws Exception {
        SessionDriver d = new SessionDriver(client("Deep Child", "2-3-2015", 1));
        d.start(DeepTest.class);
        String sounds = "";
        for (Object b : d.find(JCheckBox.class)) sounds += ((JCheckBox) b).getText() + " ";
        // The checkbox texts are HTML-wrapped, and zh, ch and j must appear next to each other in
        // that order.
        assertTrue(sounds, sounds.contains("<html>zh</html> <html>ch</html> <html>j</html>"));
        // Leaves the session without finishing it.
        d.cancel();
    }
}
