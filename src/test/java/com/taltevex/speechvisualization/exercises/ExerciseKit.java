package com.taltevex.speechvisualization.exercises;

import static com.taltevex.speechvisualization.SessionDriver.*;

import com.taltevex.speechvisualization.SessionDriver;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

/** Shared bits of the Module 1 and 2 tests: a recording of a voice, the instructions a page shows. */
public class ExerciseKit {
    /** A sine with a faint hiss, as a microphone gives: a bare sine's flat-topped peaks read as silence here. */
    public static short[] voice(double sec, double hz, double amp) {
        // The hiss is added in short arithmetic, so amp plus 20 must stay within the short range
        // or the sum wraps.
        short[] t = tone(sec, hz, amp), n = noise(sec, 20);
        for (int i = 0; i < t.length; i++) t[i] += n[i];
        return t;
    }

    /** The text of the current page's instructions, as the reader sees it (one space between words). */
    public static String instructions(SessionDriver d) {
        // The document is read on the event dispatch thread, where Swing state is touched.
        return onEdt(() -> {
            Document doc = ((JEditorPane) d.find(JEditorPane.class).get(0)).getDocument();
            // Line breaks and runs of spaces from the page layout collapse, so phrases match
            // across lines.
            return doc.getText(0, doc.getLength()).replaceAll("\\s+", " ");
        });
    }
}
