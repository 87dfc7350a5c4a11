/* Stand-in for the Client Manager host: a file chooser filter for one extension. */
package com.taltevex.clientmanager.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter {
    final String _ext;
    private String _description;

    /** @param ext the extension, without the dot */
    public SimpleFileFilter(String ext, String description) {
        _ext = ext;
        _description = description;
    }

    /** Folders and files named *.ext (any case). */
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + _ext.toLowerCase());
    }

    public String getDescription() {
        return _description + " (*." + _ext + ")";
    }
}
