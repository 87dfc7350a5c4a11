/*
 * Represents one stimulus by a display label and an optional path-safe ident, and finds its
 * recorded models by matching resource file names against that ident. When no ident is given,
 * getIdent() derives one by escaping the label with FileUtils.
 */
package com.taltevex.speechvisualization.exframework;

import com.taltevex.clientmanager.FileUtils;
import com.taltevex.speechvisualization.ResourceFinder;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 *  A word, sound or phoneme. Each stimulus can have a "pretty" name
 *  and an "ident", suitable for a filesystem path component, for
 *  example.
 */
public
class Stimulus
{
    private String _ident;
    private String _label;

    public Stimulus(String label) { _label = label; }
    public Stimulus(String ident, String label) { _ident = ident; _label = label; }
    
    public String getLabel () { return _label; }
    public String getIdent () {
        if (_ident == null) {
            return FileUtils.escapeFilename(getLabel());
        }
        else {
            return _ident;
        }
    }

    /**
     *  @return A collection of Model.
     */
    public Collection
    getModels()
    {
        Collection c = ResourceFinder.list(this);
        LinkedList models = new LinkedList();
        Iterator i = c.iterator();
        String ident = getIdent().toLowerCase();

        while (i.hasNext())
        {
            String item = (String)i.next();
            // Resource names are split on dots as ident.variant.wav, the ident and extension are
            // compared case-insensitively, and the middle part becomes the Model variant. For
            // ident ball, Ball.AM.wav yields a model with variant Adult Male. Names with fewer
            // than three parts, or without wav as the third part, are skipped.
            String v[] = item.split("\\.");

            if (v.length < 3)
            {
                continue;
            }

            if (v[2].toLowerCase().equals("wav") &&
                v[0].toLowerCase().equals(ident))
            {
                URL url = ResourceFinder.find(this, item);

                models.add(new Model(v[1], new File(url.getPath())));
            }
        }

        return models;
    }
    
    public String toString () { return getLabel(); }
}
