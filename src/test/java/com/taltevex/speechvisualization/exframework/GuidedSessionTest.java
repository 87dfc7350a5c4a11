/*
 * Drives the guided session end to end through SessionDriver and its Swing windows. It covers
 * launch warnings answered No, the exercise selector's refusal and plan editing, and model and
 * recording loading and saving. It also covers microphone recording and playback, the Subjective,
 * Assessment and Plan note windows, and cancelling. Audio input and output go through the files
 * named by sound.mic.file and sound.speakers.file, which the second test sets and then clears in
 * finally. Dialogs and CMWindows are found by scanning Window.getWindows() on the event thread.
 */
package com.taltevex.speechvisualization.exframework;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exercises.loudness.SustainingVowels;
import com.taltevex.speechvisualization.exercises.pitch.OptimalPitch;
import com.taltevex.speechvisualization.exui.ExerciseSelectorPage;
import com.taltevex.speechvisualization.exui.PracticeModelPage;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;
import com.taltevex.speechvisualization.uilib.GraphPanel;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GuidedSessionTest {
    /** Launch warns of a default birth date, a child's grade level and a teen's age group; No stops it. */
    @Test
    public void launchWarningsAnsweredNoOpenNoSession() throws Exception {
        // Each client at index i is expected to raise the warning whose title is at the same
        // index. The teen's grade of 7 is set on its options first.
        Client teen = client("Warn Teen", "3-4-2011", 0), kid = client("Warn Kid", "3-4-2016", 1);
        ClientOptions.get(teen).setGradeLevel(7);
        Client[] clients = { client("Warn Default", "1-1-1970", 1), kid, teen };
        String[] titles = { "Client Age Warning", "Client Grade Level Warning", "Client Age Group Warning" };
        for (int i = 0; i < 3; i++) {
            final Session s = new Session(clients[i]);
            // invokeLater queues the launch on the event thread and returns at once, so this
            // thread can go on to look for the dialog the launch shows.
            SwingUtilities.invokeLater(() -> game().launchInBackground(s));
            // Returns the title of the first showing JDialog, or null if none is showing.
            assertEquals(titles[i], onEdt(() -> { for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) return ((JDialog) w).getTitle(); return null; }));
            answerDialog("No");
            assertNull(onEdt(() -> _window("Guided Session")));
        }
    }

    /** A session records through the microphone, plays, saves and loads, loads a model, takes notes and is saved. */
    @Test
    public void sessionRecordsPlaysLoadsModelAndSavesWithNotes() throws Exception {
        // The two model tones are copied into the pitch exercises' folder under cm.plugins, where
        // Load Model is then expected to list them as Adult Female and Adult Male. Both files are
        // deleted in finally.
        File pitch = new File(System.getProperty("cm.plugins"), "com/taltevex/speechvisualization/exercises/pitch");
        pitch.mkdirs();
        // speakers starts as an empty WAV. Playback writes into it through sound.speakers.file,
        // and its length is compared with the selection afterwards.
        File af = new File(pitch, "Dx1.AF.wav"), am = new File(pitch, "Dx1.AM.wav"), speakers = wav("speakers", new short[0]);
        Files.copy(wav("modelF", tone(0.5, 250, 8000)).toPath(), af.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(wav("modelM", tone(0.8, 120, 8000)).toPath(), am.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The simulated microphone gives 1 s of 220 Hz followed by 44100 samples of silence. Only
        // the tone is voiced, so the selection is expected near 1.0 s and the optimal pitch near
        // 220 Hz.
        System.setProperty("sound.mic.file", wav("mic", concat(tone(1.0, 220, 8000), new short[44100])).getPath());
        System.setProperty("sound.speakers.file", speakers.getPath());
        try {
            SessionDriver d = new SessionDriver(client("Guided Adult", "3-4-1980", 1));
            // With nothing chosen, the second next is refused with a dialog, which is answered OK,
            // and the selector page stays.
            d.next();
            d.next();                                       // nothing chosen: refused
            answerDialog("OK");
            assertTrue(d.page() instanceof ExerciseSelectorPage);
            d.choose(OptimalPitch.class);
            d.choose(SustainingVowels.class);
            // After the two choices the plan holds Optimal Pitch, then Sustaining Vowels.
            // Selecting index 1 and pressing Move Up puts Sustaining Vowels first while it stays
            // selected.
            final JList plan = (JList) d.find(JList.class).get(0);
            onEdt(() -> { plan.setSelectedIndex(1); return null; });
            click(button(d.page().getWidget(), "Move Up"));
            // The icon-only buttons have empty text, and skip(1) takes the second of them in
            // find's order.
            click((AbstractButton) d.find(AbstractButton.class).stream()
                .filter(b -> ((AbstractButton) b).getIcon() != null && "".equals(((AbstractButton) b).getText()))
                .skip(1).findFirst().get());            // << drops the selected Sustaining Vowels
            ListModel m = plan.getModel();
            assertEquals(1, m.getSize());
            assertTrue(m.getElementAt(0).toString().endsWith("Finding Optimal Pitch"));
            // With one exercise left in the plan, next opens Optimal Pitch's practice page.
            d.next();

            PracticeModelPage p = (PracticeModelPage) d.page();
            // 0.5 s is the length of the modelF tone copied to Dx1.AF.wav, so the default here is
            // the Adult Female file.
            assertEquals(0.5, p.getModelPanel().getAudio().length(), 0.01);    // the client's default model
            click(button(p.getModelPanel(), "Load Model..."));
            final JList models = (JList) findIn(onEdt(() -> _window("Load Model")), JList.class).get(0);
            assertEquals("Adult Female", models.getModel().getElementAt(0).toString());
            assertEquals("Adult Male", models.getModel().getElementAt(1).toString());
            // Index 1, Adult Male, is the 0.8 s modelM tone, and the length check after Load
            // confirms it was loaded.
            onEdt(() -> { models.setSelectedIndex(1); return null; });
            click(button(SwingUtilities.getWindowAncestor(models), "Load"));
            assertEquals(0.8, p.getModelPanel().getAudio().length(), 0.01);

            GraphPanel practice = p.getPracticePanel();
            click(button(practice, "Record"));
            // 1.5 s of recording takes in the whole 1 s tone from the 2 s microphone file.
            Thread.sleep(1500);
            click(button(practice, "Stop"));
            // Waits up to 100 × 50 ms = 5 s for Record to reappear, since button gives null while
            // no such button is present.
            for (int t = 0; t < 100 && button(practice, "Record") == null; t++) Thread.sleep(50);
            double selected = practice.getGraphWidget().selection().getLength();  // the voiced part
            assertEquals(1.0, selected, 0.15);
            click(button(practice, "Play"));
            // Waits up to 5 s for the speakers file to pass 1000 bytes and for Play to be back,
            // that is, for playback to have written its output and ended.
            for (int t = 0; t < 100 && (speakers.length() < 1000 || button(practice, "Play") == null); t++)
                Thread.sleep(50);
            // Only the selection is played, so the file written to the speakers matches its length
            // within 0.05 s.
            assertEquals(selected, new AudioClip(speakers).length(), 0.05);
            // The nanoTime suffix keeps file names apart between runs, and deleteOnExit removes
            // the file when the JVM exits.
            File saved = new File(speakers.getParentFile(), "saved-" + System.nanoTime() + ".wav");
            saved.deleteOnExit();
            // Save Recording writes the practice audio to saved through the file chooser, and Load
            // Recording reads it back into the model panel. The two lengths must then agree to
            // within 1 ms.
            click(button(practice, "Save Recording..."));
            approveFile(saved);
            click(button(p.getModelPanel(), "Load Recording..."));
            approveFile(saved);
            assertEquals(practice.getAudio().length(), p.getModelPanel().getAudio().length(), 0.001);

            d.cancel();                                     // Finish: to the summary
            // Each row holds the summary's button label, the title of the window it opens, and a
            // preset phrase that the window offers as an HTML-labelled button.
            String[][] notes = { { "S: Subjective Notes...", "Subjective Notes", "Alert" },
                { "A: Assessment Notes...", "Assessment Notes", "Belching noises" },
                { "P: Plan...", "Plan", "Provide information and education concerning the clinical findings" } };
            for (final String[] n : notes) {
                click(button(d.window(), n[0]));
                CMWindow w = onEdt(() -> _window(n[1]));
                // The clicked phrase shows up later in the saved report as a "  - " line next to
                // the typed text.
                click(button(w, "<html>" + n[2] + "</html>"));
                final JTextArea text = (JTextArea) findIn(w, JTextArea.class).get(0);
                onEdt(() -> { text.setText("Typed " + n[1]); return null; });
                click(button(w, "OK"));
            }
            String s = d.finish();
            assertTrue(s, s.contains("Dx 1: Finding Optimal Pitch"));
            Matcher hz = Pattern.compile("optimalPitch=(\\d+)").matcher(s);
            assertTrue(s, hz.find());
            // The measured pitch must fall within 15 Hz of the 220 Hz microphone tone.
            assertEquals(220, Integer.parseInt(hz.group(1)), 15);
            for (String[] n : notes) {
                assertTrue(s, s.contains("Typed " + n[1]));
                assertTrue(s, s.contains("  - " + n[2]));
            }
        } finally {
            System.clearProperty("sound.mic.file");
            System.clearProperty("sound.speakers.file");
            af.delete();
            am.delete();
        }
    }

    /** A stimulus list shows an item added while it is up; with nothing checked it is refused; Cancel before the trials closes and saves nothing. */
    @Test
    public void cancelBeforeTrialsSavesNothing() throws Exception {
        // The name is unique to this run, so the final check on the sessions folder cannot find an
        // older session.
        String name = "Cancel Adult " + System.nanoTime();
        SessionDriver d = new SessionDriver(client(name, "3-4-1980", 1));
        d.start(SustainingVowels.class);
        final CheckboxListWidget list = (CheckboxListWidget) d.find(CheckboxListWidget.class).get(0);
        // Adds a stimulus to the list model while the page is showing. The next line checks that
        // the list built a row for it with a real height.
        onEdt(() -> { ((DefaultListModel) list.getModel()).addElement(new Stimulus("added")); return null; });
        assertTrue(onEdt(() -> list.getComponent(list.getComponentCount() - 1)).getHeight() > 0);  // laid out
        // With every stimulus unchecked, next is refused by a dialog and the page stays on
        // Sustaining Vowels.
        click(button(d.page().getWidget(), "Unselect All"));
        d.next();
        answerDialog("OK");
        assertTrue(d.page().getTitle().endsWith("Sustaining Vowels"));
        // Cancelling before any trial closes the window, and no folder named for the client
        // appears under cm.home/sessions.
        d.cancel();
        assertFalse(d.window().isVisible());
        assertFalse(new File(new File(System.getProperty("cm.home"), "sessions"), name).exists());
    }

    /**
     * Callers run this through onEdt, so the window list is read on the event thread. It returns
     * the first showing CMWindow whose title contains title, or null when there is none.
     */
    private static CMWindow _window(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof CMWindow && w.isShowing() && ((CMWindow) w).getTitle().contains(title))
                return (CMWindow) w;
        return null;
    }

}
