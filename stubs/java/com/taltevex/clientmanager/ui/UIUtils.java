/* Stand-in for the Client Manager host: layout helpers, file dialogs, images, opening files. */
package com.taltevex.clientmanager.ui;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.ClientManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class UIUtils {
    /** Adds child to parent so that it fills it (the parent gets a GridBagLayout). */
    public static void embedWidget(Container parent, Component child) {
        if (!(parent.getLayout() instanceof GridBagLayout))
            parent.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = c.weighty = 1.0;
        parent.add(child, c);
        parent.validate();
    }

    /** c inside a panel with px pixels of empty space around it. */
    public static JComponent padLayout(JComponent c, int px) {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(px, px, px, px));
        p.add(c, BorderLayout.CENTER);
        return p;
    }

    /** Opens the file with the system's program for it. */
    public static void openExternalFile(File f) throws IOException {
        if (!f.exists()) throw new FileNotFoundException(f.getPath());
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            Desktop.getDesktop().open(f);
        else
            new ProcessBuilder(ClientManager.isRunningOnMac() ? "open" : "xdg-open", f.getAbsolutePath()).start();
    }

    /** The chosen file, or null if cancelled. */
    public static File showOpenDialog(Component parent, String title, File dir, FileFilter filter) {
        JFileChooser ch = new JFileChooser(dir);
        ch.setDialogTitle(title);
        if (filter != null) ch.setFileFilter(filter);
        return ch.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? ch.getSelectedFile() : null;
    }

    /**
     * The chosen file, or null if cancelled; a name typed without the chosen filter's
     * extension gets it. defaultName (no extension) and dir may be null.
     */
    public static File showSaveDialog(Component parent, String title, File dir, String defaultName,
                                      FileFilter[] filters) {
        JFileChooser ch = new JFileChooser(dir);
        ch.setDialogTitle(title);
        for (int i = 0; i < filters.length; i++)
            ch.addChoosableFileFilter(filters[i]);
        if (filters.length > 0) ch.setFileFilter(filters[0]);
        if (defaultName != null)
            ch.setSelectedFile(new File(ch.getCurrentDirectory(), defaultName + (filters.length > 0
                && filters[0] instanceof SimpleFileFilter ? "." + ((SimpleFileFilter) filters[0])._ext : "")));
        if (ch.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        File f = ch.getSelectedFile();
        FileFilter ff = ch.getFileFilter();
        if (ff instanceof SimpleFileFilter && !ff.accept(f))
            f = new File(f.getPath() + "." + ((SimpleFileFilter) ff)._ext);
        return f;
    }

    /** Asks for a file name and writes the image there as PNG. */
    public static void saveImage(Component parent, BufferedImage img, File dir, String defaultName) {
        File f = showSaveDialog(parent, "Save Image", dir, defaultName,
                                new FileFilter[] { new SimpleFileFilter("png", "PNG Images") });
        if (f == null) return;
        try {
            ImageIO.write(img, "png", f);
        } catch (IOException e) {
            CMLogger.logException("While saving " + f, e);
            JOptionPane.showMessageDialog(parent, "The image couldn't be saved:\n" + e.getMessage(),
                                          "Couldn't Save Image", JOptionPane.ERROR_MESSAGE);
        }
    }
}
