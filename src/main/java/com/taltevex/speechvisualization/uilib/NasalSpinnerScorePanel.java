/*
 * Shows a labelled spinner for counting nasal emissions and exposes its value and its change
 * events.
 */
package com.taltevex.speechvisualization.uilib;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class NasalSpinnerScorePanel extends JPanel {
    public NasalSpinnerScorePanel()
    {
        // Starts at 0 and allows whole numbers from 0 to 99 in steps of 1.
        SpinnerNumberModel sModel =
								new SpinnerNumberModel(0, 0, 99 , 1);
        _lbl = new JLabel("Nasal Emissions:");
        _spn = new JSpinner();
        _spn.setModel(sModel);
        _spacer = new JLabel("  ");
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(_lbl);
        this.add(_spn);
        this.add(_spacer);        
    }
        
    public int numNasalEmissions()
    {
        // The spinner value is read as a Number and converted to an int within that 0 to 99 range.
        return ((Number)_spn.getValue()).intValue();
    }	
			
    /**
     * Listeners are attached to the spinner itself, so they fire whenever its value changes.
     */
    public void addChangeListener(ChangeListener l)
    {
        _spn.addChangeListener(l);
    }
    
    
    public void removeChangeListener(ChangeListener l)
    {
        _spn.removeChangeListener(l);
    }
    
    private JLabel _lbl;
    private JSpinner _spn;
    private JLabel _spacer;
    
}
