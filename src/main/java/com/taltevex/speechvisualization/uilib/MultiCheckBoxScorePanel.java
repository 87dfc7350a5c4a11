/*
 * Lays out a label and four independent checkboxes in a row for marking which parts of a word were
 * produced incorrectly: the whole word, the initial consonant, the vowel and the final consonant.
 * Callers read each box through its own accessor and can register one item listener that hears
 * changes from all four. A trailing blank label adds space at the end.
 */
package com.taltevex.speechvisualization.uilib;

import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiCheckBoxScorePanel extends JPanel {
    public MultiCheckBoxScorePanel()
    {
        _lbl = new JLabel("Incorrect Production:");
        _wInc = new JCheckBox("Word");
        _iInc = new JCheckBox("Initial C");
        _vInc = new JCheckBox("Vowel");    
        _fInc = new JCheckBox("Final C");            

        _wInc.setToolTipText("Entire Word");
        _iInc.setToolTipText("Initial Consonant");
        _vInc.setToolTipText("Vowel");
        _fInc.setToolTipText("Final Consonant");
        
        _spacer = new JLabel("  ");
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(_lbl);
        this.add(_wInc);
        this.add(_iInc);
        this.add(_vInc);
        this.add(_fInc);
        this.add(_spacer);        
    }
    
    public boolean wInc() { return _wInc.isSelected(); }
    public boolean iInc() { return _iInc.isSelected(); }
    public boolean vInc() { return _vInc.isSelected(); }
    public boolean fInc() { return _fInc.isSelected(); }
    
    /**
     * The same listener is added to each box, so it gets separate events from whichever box
     * changes and must check the event source or re-read the accessors to tell them apart.
     */
    public void addItemListener(ItemListener l)
    {
       _wInc.addItemListener(l);
       _iInc.addItemListener(l);
       _vInc.addItemListener(l);
       _fInc.addItemListener(l);
			
    }
	
	
    /**
     * Must receive the same listener instance given to addItemListener to detach it from all four
     * boxes.
     */
    public void removeItemListener(ItemListener l)
    {
       _wInc.removeItemListener(l);
       _iInc.removeItemListener(l);
       _vInc.removeItemListener(l);
       _fInc.removeItemListener(l);
			
    }
    
    private JLabel _lbl;
    private JCheckBox _wInc;
    private JCheckBox _iInc;
    private JCheckBox _vInc;
    private JCheckBox _fInc;
    private JLabel _spacer;
    
}
