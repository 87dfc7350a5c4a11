/* Stand-in for the Client Manager host: its error messages (logged, and shown when there is a display). */
package com.taltevex.clientmanager.ui;

import com.taltevex.clientmanager.CMLogger;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class ErrorMessages {
    public static void showCouldntSaveSettings(Exception e) {
        _show("The settings couldn't be saved.", "Couldn't Save Settings", e);
    }

    public static void showCouldntSaveSession(Exception e) {
        _show("The session couldn't be saved.", "Couldn't Save Session", e);
    }

    private static void _show(String msg, String title, Exception e) {
        CMLogger.logException(msg, e);
        if (!GraphicsEnvironment.isHeadless())
            JOptionPane.showMessageDialog(null, msg + "\n\nThe reason given was:\n" + e.getMessage(),
                                          title, JOptionPane.ERROR_MESSAGE);
    }
}
