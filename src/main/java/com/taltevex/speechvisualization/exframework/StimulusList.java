/*
 * Holds stimuli and optional header rows in one DefaultListModel, in the order they are added, and
 * exposes it as a ListModel. Headers are stored as CheckboxListWidget.Header elements, and plain
 * strings become label-only Stimulus objects.
 */
package com.taltevex.speechvisualization.exframework;

import com.taltevex.speechvisualization.uilib.CheckboxListWidget;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 *  A list model of stimuli, optionally separated by headers.
 */
public
class StimulusList
{
    private DefaultListModel _lm = new DefaultListModel();
    
    public
    StimulusList()
    {
    }

    public
    StimulusList(Collection stimuli)
    {
        this();
        
        Iterator i = stimuli . iterator();
        
        while (i.hasNext()) {
            // Every element must be a Stimulus, because any other type fails the cast.
            Stimulus s = (Stimulus)i.next();
            add(s);
        }
    }

    public ListModel
    getModel()
    {
        return _lm;
    }

    public void
    addHeader(String s)
    {
        _lm.addElement(new CheckboxListWidget.Header(s));
    }

    public void
    add(Stimulus s)
    {
        _lm.addElement(s);
    }

    public void
    add(String s)
    {
        _lm.addElement(new Stimulus(s));
    }
}
