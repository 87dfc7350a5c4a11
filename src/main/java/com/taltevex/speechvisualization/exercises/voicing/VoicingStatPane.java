/*
 * Builds a small Swing panel of three caption and value rows in a two-column GridBagLayout:
 * glottal percent, breathy percent and sample time. The constructor creates every widget through
 * initGUI, so the getters return live components from then on. The owner writes readouts into
 * those components and listens to the spinners for edits. Column 0 holds the captions, column 1
 * the values, and each row is placed only by its gridy.
 */
package com.taltevex.speechvisualization.exercises.voicing;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The stat pane that displays the current glottal, breathy percentages and so
 * on.
 */
public class VoicingStatPane extends JPanel {

    /**
     * Shows the formatted length text; it starts as 0s and is replaced by whoever owns the pane.
     */
    private JLabel _wSampleTime;
    private JSpinner _wBreathyPct;
    private JSpinner _wGlottalPct;

    
    public VoicingStatPane() {
        super();
        initGUI();
    }

    /**
     * The getters hand out the widgets themselves, so callers set values and attach listeners on
     * them directly.
     */
    public JSpinner getGlottalPercent() { return _wGlottalPct; }
    public JSpinner getBreathyPercent() { return _wBreathyPct; }
    public JLabel getSampleTime() { return _wSampleTime; }
    
    private void initGUI() {
            GridBagLayout thisLayout = new GridBagLayout();
            this.setLayout(thisLayout);
            {
                JLabel jLabel1 = new JLabel();
                jLabel1.setText("% Glottal:");
                GridBagConstraints jLabel1Constraints = new GridBagConstraints();
                // Every cell is anchored WEST with a 3-pixel inset on each side, so captions and
                // values line up on the left edge of their columns.
                jLabel1Constraints.anchor = GridBagConstraints.WEST;
                jLabel1Constraints.insets = new Insets(3, 3, 3, 3);
                jLabel1Constraints.gridy = 0;
                jLabel1Constraints.gridx = 0;
                this.add(jLabel1, jLabel1Constraints);
            }
            {
                _wGlottalPct = new JSpinner();
                // Sets the range 0 to 100 for this spinner; a new SpinnerNumberModel starts at
                // value 0 with a step of 1.
                SpinnerNumberModel _wGlottalPctModel = new SpinnerNumberModel();
                _wGlottalPctModel.setMinimum(new Integer(0));
                _wGlottalPctModel.setMaximum(new Integer(100));
                _wGlottalPct.setModel(_wGlottalPctModel);
                GridBagConstraints jSpinner1Constraints = new GridBagConstraints();
                jSpinner1Constraints.anchor = GridBagConstraints.WEST;
                jSpinner1Constraints.insets = new Insets(3, 3, 3, 3);
                jSpinner1Constraints.gridy = 0;
                // Column 1 of row 0 puts the glottal spinner beside its caption.
                jSpinner1Constraints.gridx = 1;
                this.add(_wGlottalPct, jSpinner1Constraints);
            }
            {
                JLabel jLabel2 = new JLabel();
                jLabel2.setText("% Breathy:");
                GridBagConstraints jLabel2Constraints = new GridBagConstraints();
                jLabel2Constraints.anchor = GridBagConstraints.WEST;
                jLabel2Constraints.insets = new Insets(3, 3, 3, 3);
                jLabel2Constraints.gridy = 1;
                jLabel2Constraints.gridx = 0;
                this.add(jLabel2, jLabel2Constraints);
            }
            {
                _wBreathyPct = new JSpinner();
                SpinnerNumberModel _wBreathyPctModel = new SpinnerNumberModel();
                // The range is the same 0 to 100 as the glottal spinner, since both show
                // percentages rather than fractions.
                _wBreathyPctModel.setMinimum(new Integer(0));
                _wBreathyPctModel.setMaximum(new Integer(100));
                _wBreathyPct.setModel(_wBreathyPctModel);
                GridBagConstraints jSpinner2Constraints = new GridBagConstraints();
                jSpinner2Constraints.anchor = GridBagConstraints.WEST;
                jSpinner2Constraints.insets = new Insets(3, 3, 3, 3);
                jSpinner2Constraints.gridy = 1;
                jSpinner2Constraints.gridx = 1;
                this.add(_wBreathyPct, jSpinner2Constraints);
            }
            {
                JLabel jLabel3 = new JLabel();
                jLabel3.setText("Sample Time:");
                GridBagConstraints jLabel3Constraints = new GridBagConstraints();
                jLabel3Constraints.anchor = GridBagConstraints.WEST;
                jLabel3Constraints.insets = new Insets(3, 3, 3, 3);
                jLabel3Constraints.gridy = 2;
                jLabel3Constraints.gridx = 0;
                this.add(jLabel3, jLabel3Constraints);
            }
            {
                _wSampleTime = new JLabel();
                _wSampleTime.setFont(new Font("Sans",Font.PLAIN,12));
                // Matches the number-followed-by-s form that the readout text uses.
                _wSampleTime.setText("0s");
                GridBagConstraints _wSampleTimeConstraints = new GridBagConstraints();
                _wSampleTimeConstraints.anchor = GridBagConstraints.WEST;
                _wSampleTimeConstraints.insets = new Insets(3, 3, 3, 3);
                _wSampleTimeConstraints.gridy = 2;
                _wSampleTimeConstraints.gridx = 1;
                this.add(_wSampleTime, _wSampleTimeConstraints);
            }
    }

}
