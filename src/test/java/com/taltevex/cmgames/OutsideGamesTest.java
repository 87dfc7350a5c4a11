package com.taltevex.cmgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevex.clientmanager.FileUtils;
import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Report;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.model.SimpleDate;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.cmgames.artic.ArticGame;
import com.taltevex.cmgames.literacystof.LiteracySTOFGame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Artic I and Literacy STOF run the stand-in games in stubs/programs and read their reports back. */
public class OutsideGamesTest {
    private final List<Report> _reports = new ArrayList<Report>();
    /**
     * Overrides addReport so that every report a launch adds also lands in _reports, where the
     * assertions read it.
     */
    private final Session _sess = new Session(new Client("Outside Games Test", new SimpleDate(1, 1, 2010), 1)) {
        public void addReport(Report r) {
            super.addReport(r);
            _reports.add(r);
        }
    };

    /**
     * Clears the property after each test so that no test sees another test's results file.
     */
    @After
    public void clearSettings() {
        System.clearProperty("game.results");
    }

    /**
     * Writes the text as UTF-8 to a temp CSV that is deleted on exit, and sets game.results to its
     * path.
     */
    private static void _results(String text) throws Exception {
        File f = File.createTempFile("results", ".csv");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("game.results", f.getPath());
    }

    /** Clicks the button with that text in the first dialog that shows up (within 20 s). */
    private static void _clickLater(final String text) {
        // Runs on its own thread so that the launch can block while it waits; it polls up to 200
        // times, 100 ms apart, about 20 s in all.
        new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    AbstractButton b = w instanceof JDialog && w.isShowing() ? _find(w, text) : null;
                    if (b != null) {
                        // A JOptionPane clears its value when its shown-event comes: clicking before it gives CLOSED_OPTION.
                        try { Thread.sleep(300); } catch (InterruptedException e) { return; }
                        // The click goes through the event thread, like any Swing action.
                        SwingUtilities.invokeLater(b::doClick);
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    /**
     * Searches the component tree depth first and returns the first button whose text matches
     * exactly, or null.
     */
    private static AbstractButton _find(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? _find((Container) k, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    /**
     * The column's text form, which must contain "typical 0.0 to 100.0" for the percentage
     * columns.
     */
    private static String _range(TabularReport r, String col) {
        return r.getReportType().getColumn(col).toString();
    }

    /**
     * The timeout ends the test if a dialog is never answered and the launch never returns.
     */
    @Test(timeout = 60000)
    public void articLaunchAsksForTheDiscAndLoadsItsReport() throws Exception {
        // Two rows average to 70% correct ((80+60)/2), 15% distorted, 15% incorrect and 3.0 s
        // ((2.4+3.6)/2), which the summary shows as "3 sec".
        _results("level,pctCorrect,pctDistorted,pctIncorrect,avgTime\nL1,80,10,10,2.4\nL2,60,20,20,3.6\n");
        _clickLater("Disc 2");
        new ArticGame(null).launch(_sess);

        assertEquals(1, _reports.size());
        TabularReport r = (TabularReport) _reports.get(0);
        assertEquals("Articulation I, Disc 2", r.getTitle());
        assertEquals(2, r.getTrials().size());
        assertEquals("L2", ((TabularReport.Trial) r.getTrials().get(1)).get("level"));
        assertEquals(70.0, r.computeAverage("pctCorrect"), 1e-9);
        assertTrue(r.toString(), r.toString().contains(
            "Summary: Avg % Correct: 70, Avg % Distorted: 15, Avg % Incorrect: 15, Avg Time: 3 sec\n"));
        for (String col : new String[] {"pctCorrect", "pctDistorted", "pctIncorrect"})
            assertTrue(_range(r, col).contains("typical 0.0 to 100.0"));
        assertFalse(new File(FileUtils.getTempDir(), "Artic20.cm").exists());
    }

    @Test(timeout = 60000)
    public void stofLaunchLoadsItsReport() throws Exception {
        // The correctFinal average is (100+100+75)/3 = 275/3, about 91.67.
        _results("word,correctFirst,correctFinal\ncat,100,100\nship,50,100\nfriend,25,75\n");
        new LiteracySTOFGame(null).launch(_sess);

        assertEquals(1, _reports.size());
        TabularReport r = (TabularReport) _reports.get(0);
        assertEquals("Spelling Test on Friday!", r.getTitle());
        assertEquals(3, r.getTrials().size());
        assertEquals("friend", ((TabularReport.Trial) r.getTrials().get(2)).get("word"));
        // Cell values come back as Double, so the CSV's 25 is compared as 25.0.
        assertEquals(Double.valueOf(25), ((TabularReport.Trial) r.getTrials().get(2)).get("correctFirst"));
        assertEquals(275.0 / 3, r.computeAverage("correctFinal"), 1e-9);
        assertTrue(_range(r, "correctFirst").contains("typical 0.0 to 100.0"));
        assertTrue(_range(r, "correctFinal").contains("typical 0.0 to 100.0"));
        assertFalse(new File(FileUtils.getTempDir(), "LiteracySTOF0.cm").exists());
    }
}
