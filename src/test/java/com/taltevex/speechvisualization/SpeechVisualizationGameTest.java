/*
 * Checks that launching a session for an adult client opens a new window holding a guided session
 * on its microphone page, with a checkbox that shows the auto-save option as it stood at launch.
 * The test notes which windows exist beforehand and posts the launch to the event thread. It then
 * polls from the test thread for a newly showing CMWindow that contains a GuidedSession. Every
 * read of Swing state goes through onEdt, and the found window is disposed at the end.
 */
package com.taltevex.speechvisualization;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.calibration.MicSelectPage;
import com.taltevex.speechvisualization.exframework.GuidedSession;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SpeechVisualizationGameTest {
    /**
     * Launch, as the host's Launch button does it, opens the guided session window on its microphone page,
     * which shows the saved auto-save option.
     */
    @Test
    public void launchOpensGuidedSessionOnMicPage() throws Exception {
        final Client c = client("Launch Adult", "3-4-1980", 0);
        // The option is true at launch and set false only after the page is found, so a ticked box
        // afterwards shows that the page read the value when it was built.
        SpeechVisualization.getOptions().setAutoSaveRecordings(true);
        ClientOptions.get(c).setPostPubescent(true);     // set in the profile: no launch warning
        ClientOptions.get(c).setGradeLevel(ClientOptions.ADULT);
        // Windows that already exist are excluded from the search, so only a window opened by this
        // launch can match.
        final List before = Arrays.asList(Window.getWindows());
        // The launch is posted with invokeLater rather than called directly, which leaves the test
        // thread free to poll while it runs.
        SwingUtilities.invokeLater(() -> game().launchInBackground(new Session(c)));
        GuidedSession gs = null;
        // Polls up to 100 times, 50 ms apart (about 5 seconds), and stops as soon as a guided
        // session is found.
        for (int t = 0; t < 100 && gs == null; t++) {
            Thread.sleep(50);
            gs = onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof CMWindow && w.isShowing() && !before.contains(w)) {
                        List l = findIn((CMWindow) w, GuidedSession.class);
                        if (!l.isEmpty()) return (GuidedSession) l.get(0);
                    }
                return null;
            });
        }
        assertNotNull("no guided session window", gs);
        final GuidedSession g = gs;
        assertTrue(onEdt(() -> g.getCurrentPage().item()) instanceof MicSelectPage);
        SpeechVisualization.getOptions().setAutoSaveRecordings(false);
        assertTrue(onEdt(() -> ((JCheckBox) findIn(g, JCheckBox.class).get(0)).isSelected()));
        // Disposing the ancestor window keeps it from staying open into later tests.
        onEdt(() -> { SwingUtilities.getWindowAncestor(g).dispose(); return null; });
    }
}
