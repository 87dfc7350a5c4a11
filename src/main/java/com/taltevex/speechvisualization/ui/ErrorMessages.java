/*
 * Shows modal error dialogs for sound, recording and file failures. Each helper supplies a fixed
 * title and advice text and passes its exception to showError, which appends the exception's class
 * and message to the text and logs the exception.
 */
package com.taltevex.speechvisualization.ui;

import com.taltevex.clientmanager.CMLogger;

import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.JOptionPane;

/**
 * The error messages displayed to the user when problems
 * are encountered.
 */
public class ErrorMessages {
    /**
     * With a null exception, only the title and user message are shown, and nothing is logged.
     */
    public static void showError(String title, String userMsg, Exception ex) {
        if (ex != null) {
            // A null parent component lets Swing choose a default frame for the dialog. The call
            // is modal, so it blocks the calling thread until the user dismisses the dialog.
            JOptionPane.showMessageDialog(null,
                userMsg + "\n\nThe reason given by the computer was:\n\n" +
                          ex.getClass().getName() + "\n" + ex.getMessage(),
                title, 
                JOptionPane.ERROR_MESSAGE);
            // Logging happens only after the dialog has been dismissed, because the call above
            // blocks.
            CMLogger.logException(ex);
        } else {
            JOptionPane.showMessageDialog(null,
                userMsg, title,
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Intended for the case where the microphone line cannot be opened; its advice is to close
     * other programs that use the microphone.
     */
    public static void couldntOpenMic(LineUnavailableException ex) {
        showError("Couldn't Open Mic",
                  "Speech Visualization couldn't access your computer's microphone.\n" +
                  "Please close any other sound programs (or programs that\n" +
                  "use the microphone) and try again.  If you still get\n" +
                  "this message, it is likely a problem with your computer's\n" +
                  "sound system.  Please contact Northwind Tech Support for assistance.",
                  ex);
    }

    /**
     * Accepts any Exception, unlike couldntOpenMic, so recording problems of several kinds can
     * share this message.
     */
    public static void couldntRecord(Exception ex) {
        showError("Couldn't Record",
                  "Speech Visualization encountered a problem while trying to record.\n" +
                  "Please close any other sound programs (or programs that\n" +
                  "use the microphone) and try again.  If you still get\n" +
                  "this message, it is likely a problem with your computer's\n" +
                  "sound system.  Please contact Northwind Tech Support for assistance.",
                  ex);
    }

    /**
     * Only IOException is accepted here, which matches a failure while writing the file to disk.
     */
    public static void couldntWriteWav(IOException ex) {
        showError("Couldn't Save Recording",
                  "Speech Visualization couldn't save your recording.  You might\n" +
                  "try saving it in a different place.",
                  ex);
    }

    /**
     * Takes a general Exception so that both read errors and format errors can be reported with
     * this message.
     */
    public static void couldntReadWav(Exception ex) {
        showError("Couldn't Load Sound File",
                  "Speech Visualization couldn't open your recording.  Please make sure\n" +
                  "it is saved in Wave format and that it is not corrupt.\n" +
                  "You might try opening and re-saving it in a sound editing\n" +
                  "program.",
                  ex);
    }

    public static void couldntPlaySound(Exception ex) {
        showError("Couldn't Play Sound",
                  "Speech Visualization couldn't play back your sound.  Please close\n" +
                  "any other programs that play sound and try again.\n" +
                  "If you still get this message, it is likely a problem\n" +
                  "with your computer's sound system.  Please contact\n" +
                  "Northwind Tech Support for assistance.",
                  ex);
    }

    /**
     * Its advice covers a full disk and missing write permission for the chosen save location.
     */
    public static void couldntDumpInfo(Exception ex) {
        showError("Couldn't Dump Troubleshooting Info",
                  "Speech Visualization couldn't save troubleshooting info.  Please\n" +
                  "make sure your disk is not full, and that you are saving the\n" +
                  "file in a place where you have permission.  (Try saving to\n" +
                  "your desktop.)",
                  ex);
    }
}
