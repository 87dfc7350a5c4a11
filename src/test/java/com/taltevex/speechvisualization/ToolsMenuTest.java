/*
 * Drives the plug-in's Tools menu items and the windows they open: the waveform and spectrum
 * graphs, preferences, the calibration wizard, the sound info dump and the about box. Each test
 * finds a menu item by its text with _item and clicks it; _open then looks up the resulting
 * CMWindow by its title. Swing state is read or changed only inside onEdt. Tests that change the
 * shared Options first copy six of its values, then write them back and save them with _restore in
 * a finally block, because saved preferences outlive the test. Audio is built as short arrays and
 * written to WAV files through wav, tone and concat.
 */
package com.taltevex.speechvisualization;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.libgraph.Graph;
import com.taltevex.libgraph.GraphPainter;
import com.taltevex.libgraph.GraphStack;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.event.MouseInputAdapter;

import org.junit.Test;

public class ToolsMenuTest {
    /** A graph window shows a loaded WAV, zooms with its slider, deletes a mouse selection and saves the rest; closing it stops its recording. */
    @Test
    public void graphWindowZoomsSelectsDeletesAndSaves() throws Exception {
        CMWindow w = _open("Waveform/Pitch Graph...", "Waveform/Pitch Graph");
        final GraphPanel gp = (GraphPanel) findIn(w, GraphPanel.class).get(1);
        // The tones and the silence each last one second (44100 samples), so the clip is 3.0 s
        // long and the silence runs from 1.0 s to 2.0 s.
        final File wav = wav("graph", concat(tone(1.0, 220, 8000), new short[44100], tone(1.0, 330, 8000)));
        onEdt(() -> { gp.setAudio(new AudioClip(wav)); return null; });    // what Load Recording does
        final JSlider zoom = (JSlider) findIn(w, JSlider.class).get(0);
        final SoundGraphWidget g = gp.getGraphWidget();
        // The zoom change is bracketed by a press and a drag that go straight to the slider's
        // listener whose class name contains GraphDisplay, the way a drag of the thumb would
        // deliver them; the assertion below confirms the widget took 200 pixels per second.
        onEdt(() -> {
            for (MouseListener l : zoom.getMouseListeners())
                if (l instanceof MouseInputAdapter && l.getClass().getName().contains("GraphDisplay")) {
                    l.mousePressed(_mouse(zoom, MouseEvent.MOUSE_PRESSED, 0));
                    zoom.setValue(200);
                    ((MouseInputAdapter) l).mouseDragged(_mouse(zoom, MouseEvent.MOUSE_DRAGGED, 0));
                }
            // The press and drag positions come from the widget's own time-to-pixel mapping after
            // the zoom, so the selection covers exactly the silent second from 1.0 s to 2.0 s.
            g.dispatchEvent(_mouse(g, MouseEvent.MOUSE_PRESSED, (int) g.timeToPixels(1.0)));
            g.dispatchEvent(_mouse(g, MouseEvent.MOUSE_DRAGGED, (int) g.timeToPixels(2.0)));
            return null;
        });
        assertEquals(200, g.getPixelsPerSec(), 0);
        assertEquals(1.0, g.selection().getStart(), 0.01);
        // The measured selection length is kept, so the clip length expected after the delete
        // matches what was actually selected.
        double sel = g.selection().getLength();
        assertEquals(1.0, sel, 0.01);
        onEdt(() -> { g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE,
            KeyEvent.CHAR_UNDEFINED)); return null; });
        AudioClip a = gp.getAudio();
        // Removing about 1.0 s from the 3.0 s clip leaves about 2.0 s.
        assertEquals(3.0 - sel, a.length(), 0.001);
        // The first window lies inside the first tone; the second spans the point where the two
        // tones now meet.
        assertTrue(_peak(a, 0.0, 0.9) > 5000 && _peak(a, 0.95, 0.1) > 5000);   // tone, tone: the silence is gone
        File saved = File.createTempFile("graph-saved", ".wav");
        saved.deleteOnExit();
        a.write(saved);                                                         // what Save Recording does
        // Reading the saved file back must give the same length, so the written WAV holds the
        // edited samples.
        assertEquals(a.length(), new AudioClip(saved).length(), 0.001);
        // The Right arrow key moves the slider up by one step, from 200 to 201, and the widget's
        // scale follows it.
        onEdt(() -> { zoom.dispatchEvent(new KeyEvent(zoom, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT,
            KeyEvent.CHAR_UNDEFINED)); return null; });                     // the slider moved by a key
        assertEquals(201, zoom.getValue());
        assertEquals(201, g.getPixelsPerSec(), 0);
        // A recording is started so the test can check that closing the window ends it.
        click(button(gp, "Record"));
        onEdt(() -> { w.close(false); return null; });                 // closed while recording: it stops
        // Waits up to about 5 seconds for every live thread named AudioRecorder to end; the
        // assertion that follows fails if one is still running.
        for (int t = 0; t < 100 && Thread.getAllStackTraces().keySet().stream()
            .anyMatch(r -> r.getName().equals("AudioRecorder")); t++) Thread.sleep(50);
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(r -> r.getName().equals("AudioRecorder")));
    }

    /** A loaded WAV's chunks know their place; deleting a selection from one chunk boundary to the next removes
     *  just that chunk; a sample iterator's clone reads on from where it was cloned. */
    @Test
    public void graphWindowDeletesFromChunkBoundaryToBoundary() throws Exception {
        CMWindow w = _open("Waveform/Pitch Graph...", "Waveform/Pitch Graph");
        final GraphPanel gp = (GraphPanel) findIn(w, GraphPanel.class).get(1);
        // The WAV is built from the configured chunk size, so it holds exactly four chunks.
        final int n = SpeechVisualization.getOptions().getChunkSize();
        short[] s = new short[4 * n];
        // For example, with n = 1024, sample 2047 holds 2047 / 1024 + 1 = 2.
        for (int i = 0; i < s.length; i++) s[i] = (short) (i / n + 1);         // chunk k holds k + 1
        final File wav = wav("chunks", s);
        onEdt(() -> { gp.setAudio(new AudioClip(wav)); return null; });
        AudioClip a = gp.getAudio();
        AudioClip.ChunkIterator ci = a.chunkIterator();
        for (int k = 0; ci.hasNext(); k++)
            assertEquals((double) k * n / 44100, ((AudioData) ci.next()).getPosition(), 1e-9);
        final SoundGraphWidget g = gp.getGraphWidget();
        onEdt(() -> {
            // The start falls half a sample past sample n and the length is n samples; the reads
            // below show that samples n to 2n−1, the chunk holding 2, are the ones removed.
            g.selection().setTo((n + 0.5) / 44100, (double) n / 44100);           // samples n to 2n
            g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        AudioClip.SampleIterator i = a.sampleIterator();
        // Reads stop at n + 5, part way into the former third chunk, so that the clone starts
        // mid-chunk.
        for (int k = 0; k < n + 5; k++) assertEquals("sample " + k, k < n ? 1 : 3, i.next());
        AudioClip.SampleIterator j = (AudioClip.SampleIterator) i.clone();
        // Only 3n samples remain after the delete: the rest of the chunk holding 3, then the chunk
        // holding 4.
        for (int k = n + 5; k < 3 * n; k++) assertEquals("sample " + k, k < 2 * n ? 3 : 4, i.next());
        assertFalse(i.hasNext());
        // The clone was not moved by the reads on i, so its next sample is sample n + 5, which
        // still holds 3.
        assertEquals(3, j.next());
        onEdt(() -> { w.close(false); return null; });
    }

    /** The Frequency Spectrum Graph draws a 1000 Hz tone's band where its own scale puts 1000 Hz. */
    @Test
    public void spectrumBandSitsAtItsFrequencyOnTheScale() throws Exception {
        CMWindow w = _open("Frequency Spectrum Graph...", "Frequency Spectrum Graph");
        final GraphPanel gp = (GraphPanel) findIn(w, GraphPanel.class).get(1);
        final File wav = wav("spectrum", tone(1.0, 1000, 8000));
        onEdt(() -> { gp.setAudio(new AudioClip(wav)); return null; });
        // The first graph in the widget's stack is the spectrum.
        final Graph spectrum = (Graph) ((GraphStack) gp.getGraphWidget().getGraph()).getGraphs().get(0);
        final GraphPainter p = new GraphPainter(spectrum);               // the spectrum alone: the pitch line is green too
        final Rectangle area = new Rectangle(0, 0, 400, 300), plot = p.plotArea(area);
        final BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // Painting runs on the event thread; the column is the one at user x value 0.5, shifted by
        // the plot's left edge.
        int x = onEdt(() -> { p.paint(im.createGraphics(), area); return plot.x + (int) spectrum.xUserToDev(0.5); }), band = -1;
        // Scans every row below the plot's top edge and keeps the row with the lowest red channel;
        // red starts at 256, so the first row always sets band, and ties keep the higher row.
        for (int y = plot.y + 1, red = 256; y < plot.y + plot.height; y++) // the band: least red (white to green)
            if ((im.getRGB(x, y) >> 16 & 255) < red) { red = im.getRGB(x, y) >> 16 & 255; band = y; }
        // The expected row assumes a logarithmic frequency axis from 40 Hz at the bottom to 10000
        // Hz at the top: ln 25 / ln 250 ≈ 0.583, so 1000 Hz sits about 0.417 of the plot height
        // below its top edge.
        double at1000 = plot.y + plot.height * (1 - Math.log(1000 / 40.0) / Math.log(10000 / 40.0));
        // A band within 3 pixels of that row passes.
        assertEquals(at1000, band, 3);
        onEdt(() -> { w.close(false); return null; });
    }

    /** Preferences saved with OK are what a new Options (the next start) reads. */
    @Test
    public void preferencesSavedForTheNextStart() throws Exception {
        // These six values are restored and saved in the finally block, whatever the test changes.
        Options o = SpeechVisualization.getOptions();
        int[] old = { o.getMicID(), o.getFFTSize(), o.getChunkSize(), o.getSilenceThreshold(),
            o.getMinConversationVolume(), o.getMaxConversationVolume() };
        try {
            CMWindow w = _open("Preferences...", "Speech Visualization -- Preferences");
            final List combos = findIn(w, JComboBox.class), spinners = findIn(w, JSpinner.class);
            onEdt(() -> {
                assertTrue(((JComboBox) combos.get(0)).getItemAt(1).toString().contains("Stand-in microphone"));
                int[] pick = { 1, 3, 2 };                               // the stand-in mic, 8192, 2048
                for (int i = 0; i < 3; i++) ((JComboBox) combos.get(i)).setSelectedIndex(pick[i]);
                int[] db = { 45, 55, 85 };                              // silence, too quiet, too loud
                for (int i = 0; i < 3; i++) ((JSpinner) spinners.get(i)).setValue(new Integer(db[i]));
                return null;
            });
            // OK must close the window as well as save, as the next assertion requires.
            click(button(w, "OK"));
            assertFalse(w.isVisible());
            // A new Options object has only what was saved, so these reads check the stored
            // preferences rather than the shared object in memory.
            Options next = new Options();
            // Picking index 1 in the microphone list stores microphone ID 0.
            assertEquals(0, next.getMicID());
            assertEquals(8192, next.getFFTSize());
            assertEquals(2048, next.getChunkSize());
            // The spinners are in dB; the saved values are the PCM levels that dbToPcm gives,
            // narrowed to short.
            assertEquals((short) AudioData.dbToPcm(45), next.getSilenceThreshold());
            assertEquals((short) AudioData.dbToPcm(55), next.getMinConversationVolume());
            assertEquals((short) AudioData.dbToPcm(85), next.getMaxConversationVolume());
        } finally {
            _restore(old);
        }
    }

    /** The Calibration Wizard sets the silence threshold just above the level of a recording of the room. */
    @Test
    public void calibrationWizardSetsThresholdFromRecording() throws Exception {
        Options o = SpeechVisualization.getOptions();
        int[] old = { o.getMicID(), o.getFFTSize(), o.getChunkSize(), o.getSilenceThreshold(),
            o.getMinConversationVolume(), o.getMaxConversationVolume() };
        // 88200 samples is two seconds at 44100 samples a second.
        short[] hum = new short[88200];                                 // room noise: a steady 60 dB hum
        for (int i = 0; i < hum.length; i++) hum[i] = (short) (1000 * Math.sin(2 * Math.PI * i / 100));
        // The microphone the wizard lists first plays the WAV file this property names, so the
        // recording is this hum.
        System.setProperty("sound.mic.file", wav("hum", hum).getPath());
        try {
            CMWindow w = _open("Calibration Wizard...", "Welcome to TalteVex Speech Visualization");
            click(button(w, "Next"));
            assertNotNull(button(w, "0: Stand-in microphone (plays the WAV file named by sound.mic.file)"));
            click(button(w, "Next"));
            click(button(w, "Record"));
            // Records for one second before stopping.
            Thread.sleep(1000);
            click(button(w, "Stop"));
            // Waits up to about 5 seconds for the Record button to come back, which the test takes
            // as the end of recording.
            for (int t = 0; t < 100 && button(w, "Record") == null; t++) Thread.sleep(50);
            final JSpinner dB = (JSpinner) findIn(w, JSpinner.class).get(0);
            double threshold = onEdt(() -> ((Number) dB.getValue()).doubleValue());
            assertEquals(60.0, threshold, 0.5);                         // median level + 2 sd of a steady hum
            // The next spinner value is exactly one more than the current one, so the spinner
            // still steps in whole dB.
            assertEquals(threshold + 1, ((Number) onEdt(() -> dB.getNextValue())).doubleValue(), 0.0); // arrows still step
            // Putting a directory where the preferences file belongs makes the save fail, which
            // drives the error dialog.
            Files.deleteIfExists(_STORE.toPath());
            Files.createDirectories(_STORE.toPath());                  // the preferences can't be written
            click(button(w, "Next"));
            answerDialog("OK");                                        // "Couldn't Save Settings"
            assertNotNull(button(w, "Record"));                        // still on the calibration page
            // Removing the directory lets the next save write the file.
            Files.delete(_STORE.toPath());
            click(button(w, "Next"));                                  // saves
            // A fresh Options reads back the threshold the wizard showed, converted to PCM.
            assertEquals((short) AudioData.dbToPcm(threshold), new Options().getSilenceThreshold());
            click(button(w, "Finish"));
            assertFalse(w.isVisible());
        } finally {
            System.clearProperty("sound.mic.file");
            // Removes the directory if the test stopped before it could delete it.
            if (_STORE.isDirectory()) _STORE.delete();
            _restore(old);
        }
    }

    /** Dump Sound Info saves the sound system's description, with both stand-in devices, to the chosen file. */
    @Test
    public void dumpSoundInfoSavesTextFile() throws Exception {
        File f = File.createTempFile("soundinfo", ".txt");
        f.deleteOnExit();
        click(_item("Dump Sound Info"));
        // The chosen file receives the dump; the dialog that follows confirms the save.
        approveFile(f);
        answerDialog("OK");                                             // "Saved Audio Info"
        String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        assertTrue(s, s.contains("Mixers") && s.contains("Name:        Stand-in microphone")
            && s.contains("Name:        Stand-in speakers") && s.contains("Using format: PCM_SIGNED 44100.0 Hz"));
    }

    /** About shows the plug-in's version and the revision. */
    @Test
    public void aboutShowsVersionAndRevision() throws Exception {
        CMWindow w = _open("About Speech Visualization...", "TalteVex Speech Visualization");
        String labels = "";
        for (Object l : findIn(w, JLabel.class)) labels += ((JLabel) l).getText() + "\n";
        // A non-empty revision keeps the next check from passing on a bare "rev " label.
        assertFalse(SpeechVisualizationGame.getSVNRevision().isEmpty());
        // Each label's text is followed by a newline, so "Version 1.0.0\n" matches only at the end
        // of a label.
        assertTrue(labels, labels.contains("Version 1.0.0\n") && labels.contains("rev " + SpeechVisualizationGame.getSVNRevision() + "\n"));
        click(button(w, "OK"));
        assertFalse(w.isVisible());
    }

    /**
     * When java.util.prefs.userRoot is unset, the null parent makes the path relative to the
     * working directory.
     */
    private static final File _STORE = new File(System.getProperty("java.util.prefs.userRoot"),
        ".java/.userPrefs/com/taltevex/speechvisualization/prefs.xml");

    /**
     * Scans the Tools menu on the event thread for an AbstractButton whose text matches exactly,
     * skipping other components; returns null when none matches.
     */
    private static AbstractButton _item(String text) {
        return (AbstractButton) onEdt(() -> {
            for (Component c : game().getToolsMenuItems().getMenuComponents())
                if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return c;
            return null;
        });
    }

    /** Chooses the Tools menu item and returns the window it opened. */
    private static CMWindow _open(String item, String title) {
        // The lookup does not wait, so the window must already be showing when the click returns;
        // it returns null when no showing CMWindow has exactly that title.
        click(_item(item));
        return onEdt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof CMWindow && w.isShowing() && ((CMWindow) w).getTitle().equals(title)) return (CMWindow) w;
            return null;
        });
    }

    /**
     * Drag events carry BUTTON1_DOWN_MASK because a drag needs the button held down; y is fixed at
     * 10 and the click count at 1.
     */
    private static MouseEvent _mouse(Component c, int id, int x) {
        return new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0,
            x, 10, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * Returns the largest absolute sample in the extent that starts at start and lasts len
     * seconds, or 0 if it holds no samples.
     */
    private static int _peak(AudioClip a, double start, double len) {
        int max = 0;
        for (AudioClip.SampleIterator i = a.sampleIterator(new AudioExtent(start, len)); i.hasNext(); )
            max = Math.max(max, Math.abs(i.next()));
        return max;
    }

    /**
     * The indices follow the order of the snapshot arrays; the last three are narrowed back to
     * short, and save makes them persist.
     */
    private static void _restore(int[] v) throws Exception {
        Options o = SpeechVisualization.getOptions();
        o.setMicID(v[0]);
        o.setFFTSize(v[1]);
        o.setChunkSize(v[2]);
        o.setSilenceThreshold((short) v[3]);
        o.setMinConversationVolume((short) v[4]);
        o.setMaxConversationVolume((short) v[5]);
        o.save();
    }
}
