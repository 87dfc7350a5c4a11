/*
 * Shows two checkboxes in a row for marking nasal emission on the first and second syllable. Each
 * box has a read accessor, and one item listener can be shared between them.
 */
package com.taltevex.speechvisualization.uilib;

import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NasalCheckBoxScorePanel extends JPanel {
    public NasalCheckBoxScorePanel()
    {
        _Syl1 = new JCheckBox("1st Syl");
        _Syl2 = new JCheckBox("2nd Syl");

        _Syl1.setToolTipText("Nasal Emission on 1st Syllable");
        _Syl2.setToolTipText("Nasal Emission on 2nd Syllable");
        
        // A two-space label leaves a small gap after the last box.
        _spacer = new JLabel("  ");
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(_Syl1);
        this.add(_Syl2);
        this.add(_spacer);        
    }
    
    public boolean nFirst() { return _Syl1.isSelected(); }
    public boolean nSecond() { return _Syl2.isSelected(); }
    
    /**
     * The same listener is attached to both boxes, so it must look at the event source or call
     * nFirst and nSecond to learn which changed.
     */
    public void addItemListener(ItemListener l)
    {
       _Syl1.addItemListener(l);
       _Syl2.addItemListener(l);
    }
	
	
    public void removeItemListener(ItemListener l)
    {
       _Syl1.removeItemListener(l);
       _Syl2.removeItemListener(l);
    }
    
    private JLabel _lbl;
    private JCheckBox _Syl1;
    private JCheckBox _Syl2;
    private JLabel _spacer;
    
}
