/*
 * Filters a file chooser to names ending in any of several extensions, while still showing folders
 * so the user can browse.
 */
package com.taltevex.speechvisualization.uilib;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MultiFileFilter extends FileFilter {

    public MultiFileFilter(String[] extns, String descr) {
        _extns = extns;
        for (int i = 0; i < _extns.length; i++) {
            // Prefixes a dot in place, so the caller's array changes too and getExtensions returns
            // the dotted forms; {"wav"} becomes {".wav"}.
            _extns[i] = "." + _extns[i];
        }
        _descr = descr;
    }    
        
    public boolean accept(File f) {
        for (int i = 0; i < _extns.length; i++) {
            // Matching is case-sensitive: "a.wav" passes and "a.WAV" does not.
            if (f.getName().endsWith(_extns[i])) return true;
        }
        
        // Hack for Mac apps.
        if (f.getName().endsWith(".app")) return false;
        
        // Names ending in .app were rejected just above, so only other directories pass here,
        // letting the chooser navigate into them.
        if (f.isDirectory()) return true;
        return false;
    }

    public String getDescription() {
        return _descr;
    }

    public String[] getExtensions() {
        return _extns;
    }
    
    private String _descr;
    private String[] _extns;
}
