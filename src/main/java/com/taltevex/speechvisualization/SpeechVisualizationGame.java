/*
 * Plugs Speech Visualization into the client manager as a Game. Its constructor registers the
 * plugin's directory with ResourceFinder and records itself as the singleton that ClientOptions
 * and other code reach through game(). It supplies a version string from the plugin version
 * number, revision text from a bundled resource, a client profile page and a Tools menu that opens
 * graph, preference, calibration, diagnostics, manual and about windows. Launching a session first
 * runs age and profile sanity checks for non-guest clients, and may ask the user whether to
 * continue. It then opens a guided session containing all exercises.
 */
package com.taltevex.speechvisualization;

import com.taltevex.clientmanager.ClientManager;
import com.taltevex.clientmanager.FileUtils;
import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Game;
import com.taltevex.clientmanager.model.PluginInfo;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.model.SimpleDate;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.SimpleFileFilter;
import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.audioctrl.AudioSystemInfo;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.calibration.CalibrationWizard;
import com.taltevex.speechvisualization.exframework.ExerciseGroup;
import com.taltevex.speechvisualization.exframework.GuidedSession;
import com.taltevex.speechvisualization.graph.FreqSpectrumGraph;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.graph.WaveformGraph;
import com.taltevex.speechvisualization.ui.AboutDialog;
import com.taltevex.speechvisualization.ui.ClientProfilePage;
import com.taltevex.speechvisualization.ui.ErrorMessages;
import com.taltevex.speechvisualization.ui.GraphDisplay;
import com.taltevex.speechvisualization.ui.Preferences;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class SpeechVisualizationGame extends Game {
    /**
     * Set by the constructor and otherwise null, so game() returns null until the plugin has been
     * instantiated.
     */
    private static SpeechVisualizationGame _game = null;
    
    public SpeechVisualizationGame(PluginInfo pi) {
        super("Speech Visualization DEMO", "SV", pi);
        // The directory containing the plugin file is added as a resource search path when it
        // exists, letting ResourceFinder find files placed next to the plugin.
        File svpath = pi.getOriginalPath().getParentFile();
        if (svpath != null)
            ResourceFinder.addPath(svpath);
        _game = this;
    }
    
    public static SpeechVisualizationGame game() {
        return _game;
    }
    
    public String getVersionString() {
        // Splits the packed integer into three dot-separated fields without zero padding. For
        // example, 102045 gives 45 as the last field, 102045/1000 = 102 and 102 % 100 = 2 as the
        // middle field, and 102045/100000 = 1 as the first field, producing "1.2.45".
        PluginInfo pi = getPluginInfo();
        int ver = pi.getPluginVersion();
        String s = ""+(ver % 1000);
        s = ((ver / 1000) % 100)+"."+s;
        s = ((ver / 1000 / 100))+"."+s;
        return s;
    }
    
    public static String getSVNRevision() {
        try {
            // Returns an empty string when the resource is absent or cannot be read. Otherwise it
            // returns the lines joined by newlines with no trailing newline.
            URL rev = SpeechVisualizationGame.class.getResource("svn-version.txt");
            if (rev == null) return "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(rev.openStream()));
            try {
                StringBuffer buf = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // A separator is added only once the buffer holds text, so any leading empty
                    // lines vanish from the result. For example, the lines "", "r5" give "r5".
                    if (!buf.toString().equals("")) buf.append("\n");
                    buf.append(line);
                }
                
                return buf.toString();
            } finally {
                reader.close();
            }
        } catch (IOException e) { return ""; }
    }
    
    public boolean canLaunch() {
        // Launching is never refused by this plugin.
        return true;
    }
    
    public void launchInBackground(Session sess) {
        // Runs the launch on the caller's thread, including any confirmation dialogs it shows.
        _launch(sess);
    }
    
    public Collection getClientProfilePages(Client client) {
        // Contributes exactly one profile page, built for the given client.
        HashSet pages = new HashSet();
        ClientProfilePage cpf = new ClientProfilePage(client);
        pages.add(cpf);
        return pages;
    }
        
    public JMenu getToolsMenuItems() {
        // Each action creates a new window on every click, so repeated clicks open independent
        // windows rather than reusing one.
        JMenu menu = new JMenu();
        
        JMenuItem waveformGraph = new JMenuItem("Waveform Graph...");
        JMenuItem pitchGraph = new JMenuItem("Waveform/Pitch Graph...");
        JMenuItem freqSpectrumGraph = new JMenuItem("Frequency Spectrum Graph...");
        JMenuItem prefs = new JMenuItem("Preferences...");
        JMenuItem calibrate = new JMenuItem("Calibration Wizard...");
        JMenuItem dumpInfo = new JMenuItem("Dump Sound Info");
        JMenuItem manual = new JMenuItem("User Manual...");
        JMenuItem about = new JMenuItem("About Speech Visualization...");
        
        waveformGraph.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CMWindow f = new CMWindow(new GraphDisplay() {
                    public String getTitle() { return "Waveform Graph"; }
                    // Called by GraphDisplay with its display widget and audio source, and adds
                    // the graph layers drawn for this window.
                    public void setupGraphs(SoundGraphWidget widget, AudioClip src) {
                        widget.add(new WaveformGraph(src), Color.BLUE);
                    }
                });
                f.setVisible(true);
            }
        });
        
        pitchGraph.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CMWindow f = new CMWindow(new GraphDisplay() {
                    public String getTitle() { return "Waveform/Pitch Graph"; }
                    public void setupGraphs(SoundGraphWidget widget, AudioClip src) {
                        widget.add(new WaveformGraph(src), Color.BLUE);
                        widget.add(new PitchGraph(src, 40.0, 10000.0), Color.GREEN.darker());
                    }
                });
                f.setVisible(true);
            }
        });
        
        freqSpectrumGraph.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CMWindow f = new CMWindow(new GraphDisplay() {
                    public String getTitle() { return "Frequency Spectrum Graph"; }
                    public void setupGraphs(SoundGraphWidget widget, AudioClip src) {
                        widget.add(new FreqSpectrumGraph(src, 40.0, 10000.0), Color.GREEN.darker());
                        widget.add(new PitchGraph(src, 40.0, 10000.0), Color.GREEN.darker());
                    }
                });
                f.setVisible(true);
            }
        });
        
        prefs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CMWindow win = new CMWindow(new Preferences());
                win.setVisible(true);
            }
        });
        
        calibrate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new CMWindow(new CalibrationWizard(true)).setVisible(true);
            }
        });
        
        dumpInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The report is printed to standard output before the save dialog appears, so it
                // is still emitted if the user cancels.
                String info = AudioSystemInfo.dumpAudioSystemInfo();
                JFileChooser chooser = new JFileChooser();
                System.out.println(info);
                chooser.setFileFilter(new SimpleFileFilter("txt", "Text Files"));
                // Nothing is written unless the user approves a file. A write failure is passed to
                // ErrorMessages instead of propagating out of the listener.
                if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                    try {
                        File f = chooser.getSelectedFile();
                        PrintWriter writer = new PrintWriter(new FileWriter(f));
                        writer.print(info);
                        writer.flush();
                        writer.close();
                        JOptionPane.showMessageDialog(null,
                            "Speech Visualization has saved troubleshooting\n"+
                            "information about your computer's sound system to\n"+
                            f.getName()+".  Please send this file to ExampleSoft\n"+
                            "along with a description of your problem.\n",
                            "Saved Audio Info", JOptionPane.INFORMATION_MESSAGE);
                    } catch (IOException e) {
                        ErrorMessages.couldntDumpInfo(e);
                    }
                }
            }
        });
        
        manual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Resolves Manual.pdf beside the plugin file. Any failure is rethrown
                    // unchecked with its original message and cause, so it propagates out of the
                    // menu action instead of being silently ignored.
                    File f = FileUtils.getChild(getPluginInfo().getOriginalPath().getParentFile(), "Manual.pdf");
                    UIUtils.openExternalFile(f);
                } catch (Exception ex) {
                    throw new RuntimeException(ex.getMessage(), ex);
                }
            }
        });

        about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CMWindow win = new CMWindow(new AboutDialog());
                win.setVisible(true);
            }
        });

        // Separators split the menu into three groups: graph windows, setup tools, and
        // diagnostics, manual and about.
        menu.add(waveformGraph);
        menu.add(pitchGraph);
        menu.add(freqSpectrumGraph);
        menu.addSeparator();
        menu.add(prefs);
        menu.add(calibrate);
        menu.addSeparator();
        menu.add(dumpInfo);
        menu.add(manual);
        menu.add(about);
        
        return menu;
    }
    
    private void _launch(Session sess) {        
        try {
            // The guest client skips every profile check. Any exception thrown during the checks
            // is swallowed, and the session is still opened below.
            Client guest = ClientManager.getDatabase().getGuestClient();
            Client sessClient = sess.getClient();
            if (sessClient != guest) {
                ClientOptions sessCO = ClientOptions.get(sessClient);
                // Warns when the birth date equals the value the dialog text calls the default,
                // because the computed age would then be misleading.
                if (sessClient.getBirthDate().equals(new SimpleDate(1, 1, 1970))) {
                    int playAnyway = JOptionPane.showConfirmDialog(null, "" +
                        "The client's birthdate is set to the default (1-1-1970).\n\n"
                        + "If this is not their birthdate, exercises that rely on the client's\n"
                        + "age may function incorrectly, and will report misleading results.\n\n"
                        + "Do you wish to continue launching Speech Visualization?",
                        "Client Age Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    // Only an explicit No aborts the launch. Closing the dialog returns a
                    // different value, so the launch continues.
                    if (playAnyway == JOptionPane.NO_OPTION) return;
                }
                // The grade check and the age-group check are exclusive. A 14-year-old still at
                // grade 0 sees only the grade warning. A client of exactly 6.0 years triggers no
                // grade warning, because the age test is strictly greater than 6.
                if (sessClient.getAge() > 6.0 && sessCO.getGradeLevel() == ClientOptions.KINDERGARTEN) {
                    int playAnyway = JOptionPane.showConfirmDialog(null, "" +
                        "The client is over age 6 but the Grade Level is still set to the default of 'Kindergarten, pre-kindergarten'.\n\n"
                        + "Exercises that rely on the Grade Level may function incorrectly, and will report misleading results.\n"
                        + "Please make sure to set Age Group and Grade Level options in the Speech Visualization tab of the Client Profile.\n\n"
                        + "Do you wish to continue launching Speech Visualization?",
                        "Client Grade Level Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (playAnyway == JOptionPane.NO_OPTION) return;
                } else if (sessClient.getAge() >= 13 && !sessCO.isPostPubescent()) {
                    int playAnyway = JOptionPane.showConfirmDialog(null, "" +
                        "The client is over age 13 but the Age Group is set to the default of 'Pre-pubescent'.\n\n"
                        + "Exercises that rely on the Age Group may function incorrectly, and will report misleading results.\n"
                        + "Please make sure to set Age Group and Grade Level options in the Speech Visualization tab of the Client Profile.\n\n"
                        + "Do you wish to continue launching Speech Visualization?",
                        "Client Age Group Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (playAnyway == JOptionPane.NO_OPTION) return;
                }
            }
        } catch (Exception e) {}
        // Every launch that passes or skips the checks opens a new window running the full
        // exercise list for this session.
        CMWindow win = new CMWindow(new GuidedSession(sess, ExerciseGroup.allExercises()));
        win.setVisible(true);
    }
}
