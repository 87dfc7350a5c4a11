package com.taltevex.speechvisualization;

import com.taltevex.clientmanager.FileUtils;
import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.PluginInfo;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.model.SimpleDate;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.ExerciseFactory;
import com.taltevex.speechvisualization.exframework.ExerciseGroup;
import com.taltevex.speechvisualization.exframework.ExerciseTreeNode;
import com.taltevex.speechvisualization.exframework.GuidedSession;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Test helper: drives a guided session the way the host starts it (a CMWindow holding a
 * GuidedSession over all exercise groups), and makes recordings for it.
 */
public class SessionDriver {
    /**
     * One plug-in instance for the whole run. It is created lazily, and synchronized so that
     * concurrent callers share it.
     */
    private static SpeechVisualizationGame _game;
    private final Session _session;
    private GuidedSession _gs;
    private CMWindow _win;

    /** The plug-in as the host creates it, once per test run. */
    public static synchronized SpeechVisualizationGame game() {
        // The cm.plugins property must name the directory that holds SpeechVisualization.jar.
        if (_game == null)
            _game = new SpeechVisualizationGame(new PluginInfo(
                new File(System.getProperty("cm.plugins"), "SpeechVisualization.jar"), 100000));
        return _game;
    }

    /** A new client; birth date as M-D-YYYY, sex 0 = male. */
    public static Client client(String name, String birth, int sex) {
        // Makes sure the plug-in exists before any Client is built.
        game();
        // "3-4-1980" gives month 3, day 4, year 1980. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] mdy = birth.split("-");
        return new Client(name, new SimpleDate(Integer.parseInt(mdy[0]), Integer.parseInt(mdy[1]),
            Integer.parseInt(mdy[2])), sex);
    }

    /** Opens a guided session for the client, on the microphone page. */
    public SessionDriver(Client client) {
        _session = new Session(client);
        // Swing objects are built and shown on the event thread, and the constructor waits until
        // that is done.
        onEdt(() -> {
            _gs = new GuidedSession(_session, ExerciseGroup.allExercises());
            _win = new CMWindow(_gs);
            _win.setVisible(true);
            return null;
        });
    }

    public Session session() { return _session; }
    public CMWindow window() { return _win; }

    /** The page the wizard shows now. */
    public Wizard.Page page() {
        // Null while the wizard has no current page.
        return onEdt(() -> _gs.getCurrentPage() == null ? null : (Wizard.Page) _gs.getCurrentPage().item());
    }

    /** Clicks Next and lets the page switch happen. */
    public void next() {
        click(_gs.getNextButton());
    }

    /** Clicks the wizard's Cancel/Finish button. */
    public void cancel() {
        click(_gs.getCancelButton());
    }

    /** Clicks a button without blocking on a dialog it may open, then waits for the event queue. */
    public static void click(final AbstractButton b) {
        // invokeLater keeps a modal dialog opened by the click from blocking the caller. A modal
        // dialog runs its own event loop, so the no-op below still runs while the dialog is up.
        SwingUtilities.invokeLater(b::doClick);
        onEdt(() -> null);
    }

    /** Double-clicks the exercise in the selector page's tree, which adds it to the plan. */
    public void choose(Class exClass) {
        onEdt(() -> {
            // Takes the first JTree on the page, so the selector page must be the current one.
            JTree tree = (JTree) find(JTree.class).get(0);
            ExerciseFactory f = _factory(ExerciseGroup.allExercises(), exClass);
            LinkedList path = new LinkedList();
            // Builds the tree path root first by prepending each parent. An exercise class found
            // in no group leaves the path empty, and TreePath rejects an empty path.
            for (ExerciseTreeNode n = f; n != null; n = n.getParent()) path.addFirst(n);
            tree.setSelectionPath(new TreePath(path.toArray()));
            // A click count of 2 makes this a double-click.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                0, 1, 1, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Depth-first over nested groups, comparing classes by identity. The first factory found wins,
     * and the result is null if there is none.
     */
    private static ExerciseFactory _factory(ExerciseGroup g, Class exClass) {
        for (Iterator i = g.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof ExerciseFactory && ((ExerciseFactory) o).getExerciseClass() == exClass)
                return (ExerciseFactory) o;
            if (o instanceof ExerciseGroup) {
                ExerciseFactory f = _factory((ExerciseGroup) o, exClass);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** From the microphone page: chooses the exercise and goes on to its first setup page. */
    public void start(Class exClass) {
        // The order matters: leave the microphone page, pick the exercise on the selector page,
        // then move on to its setup.
        next();
        choose(exClass);
        next();
    }

    /** The components of a type on the current page, in layout order. */
    public List find(Class type) {
        return onEdt(() -> {
            List l = new ArrayList();
            // page() calls onEdt from inside onEdt, which runs directly. A null page throws here.
            _collect(page().getWidget(), type, l);
            return l;
        });
    }

    /** The components of a type below a container, in layout order. */
    public static List findIn(Container c, Class type) {
        List l = new ArrayList();
        _collect(c, type, l);
        return l;
    }

    private static void _collect(Component c, Class type, List l) {
        // The starting component counts too. Order is pre-order, so a container comes before its
        // children.
        if (type.isInstance(c)) l.add(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) _collect(k, type, l);
    }

    /** Puts a recording into the n-th graph panel of the page, as loading a sound file does. */
    public void load(int panel, File wav) {
        // The panel index counts GraphPanels on the page in layout order, starting at 0.
        onEdt(() -> {
            ((GraphPanel) find(GraphPanel.class).get(panel)).setAudio(new AudioClip(wav));
            return null;
        });
    }

    /**
     * Goes through the summary page and finishes; returns what the host saved of the session,
     * which must hold no unfilled ${KEY} and no "null".
     */
    public String finish() throws Exception {
        // Session files are looked for under cm.home/sessions/<escaped client name>.
        File dir = new File(new File(System.getProperty("cm.home"), "sessions"),
            FileUtils.escapeFilename(_session.getClient().getName()));
        // Taken before closing, so that only files written by this finish are counted.
        long before = System.currentTimeMillis();
        // At most two presses: one past the summary page, one to finish. It stops early once the
        // window has closed.
        for (int i = 0; i < 2 && _win.isVisible(); i++) cancel();
        File newest = null;
        if (!dir.isDirectory()) return null;
        // Keeps the newest file modified no earlier than 1 s before closing. The slack lets a file
        // whose timestamp was rounded down still count.
        for (File f : Files.walk(dir.toPath()).map(p -> p.toFile()).toArray(File[]::new))
            if (f.isFile() && f.lastModified() >= before - 1000
                && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
        if (newest == null) return null;
        String saved = new String(Files.readAllBytes(newest.toPath()), "UTF-8");
        // Any "${" or "null" fails the check, even where it is part of real text such as a
        // client's name.
        if (saved.contains("${") || saved.contains("null")) throw new AssertionError("unfilled or missing values:\n" + saved);
        return saved;
    }

    /** Presses the button with the given text on the modal dialog that is up (waits up to 5 s for it). */
    public static void answerDialog(String button) throws InterruptedException {
        // Polls 100 times, 50 ms apart, which gives 5 s. Only showing modal dialogs are searched.
        for (int t = 0; t < 100; t++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
                    for (Object b : findIn(w, AbstractButton.class))
                        if (button.equals(((AbstractButton) b).getText())) {
                            click((AbstractButton) b);
                            return;
                        }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + button + " button");
    }

    /** The showing button with the given text below a container, or null. */
    public static AbstractButton button(Container c, String text) {
        // Buttons that aren't showing are skipped, so a button with the same text on a hidden page
        // is never returned.
        return onEdt(() -> {
            for (Object b : findIn(c, AbstractButton.class))
                if (text.equals(((AbstractButton) b).getText()) && ((AbstractButton) b).isShowing())
                    return (AbstractButton) b;
            return null;
        });
    }

    /** Chooses the file in the file dialog that is up (waits up to 5 s for it). */
    public static void approveFile(final File f) throws InterruptedException {
        for (int t = 0; t < 100; t++) {
            // Looks only in the first showing dialog. If that dialog has no chooser, the list is
            // empty and the loop tries again.
            final List l = onEdt(() -> { for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) return findIn((JDialog) w, JFileChooser.class); return null; });
            if (l != null && !l.isEmpty()) {
                // Selects the file and approves it as a user would. The onEdt call after it lets
                // the events this queued run.
                onEdt(() -> { ((JFileChooser) l.get(0)).setSelectedFile(f); ((JFileChooser) l.get(0)).approveSelection(); return null; });
                onEdt(() -> null);
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file dialog");
    }

    /** Runs on the event thread and returns the result. */
    public static <T> T onEdt(Callable<T> c) {
        final AtomicReference<Object> r = new AtomicReference<Object>();
        // invokeAndWait throws when called on the event thread, so the callable runs directly
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            try { return c.call(); } catch (Exception e) { throw new RuntimeException(e); }
        }
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The exception is stored rather than thrown, so it can be rethrown on the
                // caller's thread wrapped in a RuntimeException.
                try { r.set(c.call()); } catch (Exception e) { r.set(e); }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (r.get() instanceof Exception) throw new RuntimeException((Exception) r.get());
        // Unchecked cast: a wrong T fails only where the caller uses the result.
        return (T) r.get();
    }

    /** Writes a mono 16-bit 44.1 kHz WAV of the given samples. */
    public static File wav(String name, short[] samples) throws Exception {
        // Little-endian, low byte first, to match the AudioFormat below. For example, 0x1234 is
        // written as 0x34, 0x12.
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        File f = File.createTempFile(name, ".wav");
        f.deleteOnExit();
        // 44100 Hz, 16-bit, mono, signed, little-endian.
        AudioFormat fmt = new AudioFormat(44100, 16, 1, true, false);
        // The length is given in frames. For mono 16-bit audio, one frame is one sample.
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(b), fmt, samples.length),
            AudioFileFormat.Type.WAVE, f);
        return f;
    }

    /** Samples of a sine tone, amplitude in PCM units. */
    public static short[] tone(double seconds, double hz, double amplitude) {
        // The sample count is truncated: 0.5 s gives 22050 samples. An amplitude above 32767 wraps
        // when cast to short.
        short[] s = new short[(int) (seconds * 44100)];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / 44100.0));
        }
        return s;
    }

    /** Samples of white noise (a hiss or a breathy sound), seeded for repeatability. */
    public static short[] noise(double seconds, double amplitude) {
        // The fixed seed 7 makes every call with the same arguments return the same samples.
        java.util.Random r = new java.util.Random(7);
        short[] s = new short[(int) (seconds * 44100)];
        // Values fall in [-amplitude, amplitude).
        for (int i = 0; i < s.length; i++) s[i] = (short) (amplitude * (2 * r.nextDouble() - 1));
        return s;
    }

    /** The pieces one after another. */
    public static short[] concat(short[]... parts) {
        // First sums the lengths, then copies the parts in argument order.
        int n = 0;
        for (short[] p : parts) n += p.length;
        short[] s = new short[n];
        n = 0;
        for (short[] p : parts) {
            System.arraycopy(p, 0, s, n, p.length);
            n += p.length;
        }
        return s;
    }
}
