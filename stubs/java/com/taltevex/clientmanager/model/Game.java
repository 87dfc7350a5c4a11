/* Stand-in for the Client Manager host: the base of a game plug-in, with the helpers for
 * outside programs (found in the folder set by cm.programs, default stubs/programs). */
package com.taltevex.clientmanager.model;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

public abstract class Game {
    private String _fullName;
    final String _shortName;
    private PluginInfo _pluginInfo;

    public Game(String fullName, String shortName, PluginInfo pi) {
        _fullName = fullName;
        _shortName = shortName;
        _pluginInfo = pi;
    }

    public PluginInfo getPluginInfo() {
        return _pluginInfo;
    }

    /** The name the host shows (launch button, Tools menu). */
    public String getFullName() {
        return _fullName;
    }

    public boolean canLaunch() {
        return true;
    }

    /** Runs the game for the session; the default does nothing. */
    public void launch(Session sess) throws IOException {
    }

    /**
     * Runs launch() on a thread of its own, then saves the session if the game
     * put reports into it; a failure is logged and shown.
     */
    public void launchInBackground(final Session sess) {
        new Thread("launch " + _shortName) {
            public void run() {
                try {
                    launch(sess);
                    if (!sess._reports.isEmpty())
                        sess.save();
                } catch (IOException e) {
                    CMLogger.logException("While running " + _fullName, e);
                    JOptionPane.showMessageDialog(null, "Couldn't run " + _fullName + ":\n" + e.getMessage(),
                                                  "Launch Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        }.start();
    }

    public Collection getClientProfilePages(Client client) {
        return new ArrayList();
    }

    /** The game's Tools menu (the host names it); null for none. */
    public JMenu getToolsMenuItems() {
        return null;
    }

    /** The outside program <cm.programs>/<appName> if it exists, else null. */
    public File defaultFindProgram(String appName) {
        File f = FileUtils.getChild(new File(System.getProperty("cm.programs", "stubs/programs")), appName);
        return f.exists() ? f : null;
    }

    public boolean defaultCanLaunch(String appName) {
        return defaultFindProgram(appName) != null;
    }

    public Process defaultRunProgram(String appName) throws IOException {
        File f = defaultFindProgram(appName);
        if (f == null) throw new FileNotFoundException("No program \"" + appName + "\"");
        return runProgram(f);
    }

    /**
     * Starts the program in FileUtils.getTempDir(), its output going to ours; its environment
     * holds CM_TEMP_DIR (that folder) and, when the setting game.results is given, GAME_RESULTS
     * (that file, made absolute).
     */
    public Process runProgram(File f) throws IOException {
        File tmp = FileUtils.getTempDir();
        ProcessBuilder pb = new ProcessBuilder(f.getAbsolutePath()).directory(tmp).inheritIO();
        Map env = pb.environment();
        env.put("CM_TEMP_DIR", tmp.getAbsolutePath());
        String results = System.getProperty("game.results");
        if (results != null) env.put("GAME_RESULTS", new File(results).getAbsolutePath());
        CMLogger.logDebug("Running " + f);
        return pb.start();
    }

    /** Waits until the program has ended. */
    public void waitForGame(Process proc) throws IOException {
        try {
            CMLogger.logDebug("Game ended with exit code " + proc.waitFor());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for the game");
        }
    }
}
