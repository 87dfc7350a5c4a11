package com.taltevex.speechvisualization.exercises.pitch.tx3;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.ExerciseKit.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.uilib.ScorePanel;

import javax.swing.AbstractButton;

import org.junit.Test;

/** Falling, Rising, Mixed and Sarcastic share TX3Exercise/TX3Trial: a stimulus page, then one practice/model page per
 *  sentence (graph panel 1 the practice) with C/I scoring. */
public class TX3Test {
    @Test
    public void scoredSentenceReachesReportAndNotes() throws Exception {
        SessionDriver d = new SessionDriver(client("Falling Client", "3-4-1980", 0));
        d.start(Falling.class);
        d.next(); // "I just don't understand.", the one sentence the demo allows
        // A 220 Hz stretch followed by a 160 Hz one gives a falling pitch.
        d.load(1, wav("falling", concat(new short[4410], voice(0.5, 220, 8000), voice(0.5, 160, 8000), new short[4410])));
        // Button 1 of the page's only score panel is "I".
        click((AbstractButton) findIn((ScorePanel) d.find(ScorePanel.class).get(0), AbstractButton.class).get(1)); // "I"
        String saved = d.finish();
        // With a single sentence marked "I", Correct is 0 and Incorrect is 1.
        assertTrue(saved, saved.contains("Summary: # Phrases: 1; # Correct: 0; # Incorrect: 1"));
        assertTrue(saved, saved.contains("1: phrase=I just don't understand.; isCorrect=false; isIncorrect=true"));
        assertTrue(saved, saved.contains("sentences with falling intonation correctly in 0% of trials and incorrectly in 100%."));
    }

    /** The others differ only in their intonation and sentences. */
    @Test
    public void otherIntonationsShowTheirOwnSentence() throws Exception {
        Class[] ex = { Rising.class, Mixed.class, Sarcastic.class };
        // Each entry reads "intonation text|sentence", and both halves must show on the first
        // sentence page.
        String[] text = { "a rising intonation:|Will you be at the party?", "a mixed intonation:|I'm not so sure about that!",
            "a sarcastic intonation:|I'm sorry, did I offend you?" };
        for (int i = 0; i < ex.length; i++) {
            SessionDriver d = new SessionDriver(client("Intonation Client", "3-4-1980", 0));
            d.start(ex[i]);
            // This moves past the stimulus page to the first sentence.
            d.next();
            String shown = instructions(d);
            for (String t : text[i].split("\\|")) assertTrue(shown, shown.contains(t));
            onEdt(() -> { d.window().dispose(); return null; });
        }
    }
}
