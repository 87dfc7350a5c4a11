package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static com.taltevex.speechvisualization.exercises.accuracy.AccuracyTest.press;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;

import org.junit.Test;

/** Dx 3 through the guided session: the five cluster exercises share DX3 and DX3Trial. */
public class DX3Test {
    /** Runs the exercise's first cluster with a recording per word, marking the given word positions incorrect; returns the saved session. */
    private static String _run(Class ex, int... incorrect) throws Exception {
        SessionDriver d = new SessionDriver(client("Cluster Child", "6-7-2016", 1));
        d.start(ex);
        d.next();
        // Panels 1, 3 and 5 are the practice panels of the initial, medial and final rows.
        for (int row = 0; row < 3; row++)
            d.load(2 * row + 1, wav("cluster", concat(new short[4410], tone(0.5, 230, 8000), new short[4410])));
        // Each index picks the n-th "I" button, so 0 is initial, 1 medial and 2 final, even when a
        // position has no word.
        for (int i : incorrect) press(d, "I", i);
        String saved = d.finish();
        return saved;
    }

    @Test
    public void rClustersScoreEachWordPosition() throws Exception {
        // Marking initial and final gives 100% errors there and 0% for medial.
        String saved = _run(RClusters.class, 0, 2);
        assertTrue(saved, saved.contains("Report: Module 5: Phonological Accuracy: Dx 3: Screening R, S, L Clusters, Other Clusters, and R-Controlled Vowels: R Clusters"));
        assertTrue(saved, saved.contains("1: label=pr; iWord=pretty; iCor=true; mWord=April; mCor=false; fWord=upper; fCor=true"));
        assertTrue(saved, saved.contains("Summary: Initial: 100%, Medial: 0%, Final: 100%"));
        assertTrue(saved, saved.contains("R Clusters screening of 1 target(s). Percent of productions in error by position (N/A where no word was tested): initial 100, medial 0, final 100."));
    }

    /** What differs for the others (SClusters, LClusters and RControlled only hold other words): a position with no word ("--*") is left out. */
    @Test
    public void otherClustersLeaveOutPositionsWithNoWord() throws Exception {
        String saved = _run(OtherClusters.class, 2);
        // A position with no word reads false and shows N/A in the summary and notes, not 0%.
        assertTrue(saved, saved.contains("1: label=ft; iWord=--*; iCor=false; mWord=--*; mCor=false; fWord=lift; fCor=true"));
        assertTrue(saved, saved.contains("Summary: Initial: N/A, Medial: N/A, Final: 100%"));
        assertTrue(saved, saved.contains("Other Clusters screening of 1 target(s). Percent of productions in error by position (N/A where no word was tested): initial N/A, medial N/A, final 100."));
    }
}
