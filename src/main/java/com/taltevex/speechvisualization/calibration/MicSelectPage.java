/*
 * Lists the sound inputs as exclusive radio buttons, with an Auto-Select choice first. Every
 * choice, and the auto-save checkbox, writes straight into the shared options when changed; this
 * page never calls save, so persisting is up to the caller. The Calibrate button opens a separate
 * calibration wizard in its own window. An embedding wizard can hide that button and its notice.
 */
package com.taltevex.speechvisualization.calibration;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.Options;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.MicReader;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.sound.sampled.Mixer;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * <TT>MicSelectPage</TT> lets the user choose which of the attached
 * microphones Speech Visualization uses.  This is a full-page
 * editor.
 */
public class MicSelectPage extends JPanel implements Wizard.Page {
    private JButton _wCalibrate;
    private JLabel _wCalibrationNotice;
    private JPanel _wMicOptions;
    private Options _opts;
    /**
     * Order matters: _initGUI creates _wMicOptions, and _opts must be set before any
     * _MicRadioButton is built, because each button's constructor reads _opts.getMicID().
     */
    public MicSelectPage() {
        Mixer.Info[]   mixers = MicReader.listSoundInputs();
        // Makes the radio buttons mutually exclusive; selecting one clears the others.
        ButtonGroup    bg     = new ButtonGroup();
        JRadioButton   btn;
        _initGUI();
        _opts = SpeechVisualization.getOptions();
        // Replaces the GridBagLayout that _initGUI gave this panel, so the buttons stack
        // vertically.
        _wMicOptions.setLayout(new BoxLayout(_wMicOptions, BoxLayout.Y_AXIS));
        // Id -1 stands for Auto-Select. Its label has no number prefix.
        btn = new _MicRadioButton(-1, "Auto-Select");
        bg.add(btn);
        _wMicOptions.add(btn);
        // Each button's id is its position in the listSoundInputs array, so the stored mic ID is
        // an index into that list.
        for (int i = 0; i < mixers.length; ++i) {
            btn = new _MicRadioButton(i, mixers[i].getDescription());
            bg.add(btn);
            _wMicOptions.add(btn);
        }
    }
    public String getTitle() {
        return "Select Microphone";
    }
    public JComponent getWidget() {
        return this;
    }
    public void onWizardEnter(Wizard w) {}
    public void onWizardValidate(Wizard w) {}
    public void onWizardCancel(Wizard w) {}
    public void onWizardFinish(Wizard w) {}
    /**
     * The notice and the button are shown or hidden together, so the text never refers to a
     * missing button.
     */
    public void setCalibrateButtonVisible(boolean v) {
        _wCalibrationNotice.setVisible(v);
        _wCalibrate.setVisible(v);
    }
    public CalibrationWizard makeCalibrationWizard() {
        // Passing false leaves the microphone chooser out of the new wizard, since that choice is
        // made on this page.
        return new CalibrationWizard(false);
    }
    private void _calibrate() {
        CMWindow.raiseOrShow(this,
            new CMWindow(makeCalibrationWizard()));
    }
    private class _MicRadioButton extends JRadioButton {
        private int _id;
        _MicRadioButton(int index, String descr) {
            // Example: index 2 with description "Line In" is labelled "2: Line In".
            super((index < 0 ? descr : "" + index + ": " + descr));
            _id = index;
            // Preselects the stored choice; if the stored id matches no button, none starts
            // selected.
            if (index == _opts.getMicID())
                setSelected(true);
            addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // ItemListener also fires on deselection, so the isSelected check keeps only
                    // the newly chosen button writing its id.
                    if (isSelected()) _opts.setMicID(_id);
                }
            });
        }
    }

	/**
	 * Builds the page's widgets and layout.
	 */
	private void _initGUI() {
		// Column 1 holds the content rows 0 to 5. Empty panels in columns 0 and 2 of row 1 share
		// the spare width with the mic list.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 0.0D;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		java.awt.GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.weightx = 1.0D;
		gridBagConstraints11.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints11.gridy = 1;
		gridBagConstraints11.gridx = 2;
		java.awt.GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.weightx = 1.0D;
		gridBagConstraints10.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.gridx = 0;
		java.awt.GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.ipadx = 0;
		gridBagConstraints9.ipady = 0;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		// The extra left and bottom insets set the mic list apart from the text above and below
		// it.
		gridBagConstraints9.insets = new Insets(3, 24, 24, 3);
		gridBagConstraints9.weightx = 1.0D;
		gridBagConstraints9.gridy = 1;
		java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 0.0D;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		this.setLayout(new GridBagLayout());
		javax.swing.JLabel speechVisualizationFoundLabel = new JLabel();
		speechVisualizationFoundLabel.setText("<html>Speech Visualization found the following microphones attached to your computer.  Please select the one you would like to use.</html>");
		this.add(speechVisualizationFoundLabel, gridBagConstraints);
		javax.swing.JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new GridBagLayout());
		this.add(leftPanel, gridBagConstraints10);
		_wMicOptions = new JPanel();
		_wMicOptions
				.setBorder(new TitledBorder(
								null,
								"Select Microphone:",
								TitledBorder.DEFAULT_JUSTIFICATION,
								TitledBorder.DEFAULT_POSITION,
								null, null));
		// Temporary; the constructor switches this panel to a vertical BoxLayout before adding
		// buttons.
		_wMicOptions.setLayout(new GridBagLayout());
		this.add(_wMicOptions, gridBagConstraints9);
		javax.swing.JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new GridBagLayout());
		this.add(rightPanel, gridBagConstraints11);
		_wCalibrationNotice = new JLabel();
		_wCalibrationNotice.setText("<html>Speech Visualization is most accurate if you calibrate the microphone for your therapy environment. Ambient room noise will affect the accuracy of the results.</html>");
		this.add(_wCalibrationNotice, gridBagConstraints2);
		_wCalibrate = new JButton();
		_wCalibrate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_calibrate();
			}
		});
		_wCalibrate.setText("Calibrate...");
		java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.weightx = 0.0D;
		gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints3.gridy = 3;
		gridBagConstraints3.gridx = 1;
		this.add(_wCalibrate, gridBagConstraints3);
		java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.insets = new Insets(24, 24, 24, 24);
		gridBagConstraints4.gridy = 4;
		gridBagConstraints4.gridx = 1;
		javax.swing.JPanel savePanel = new JPanel();
		savePanel
				.setBorder(new TitledBorder(
								null,
								"Saving Recordings:",
								TitledBorder.DEFAULT_JUSTIFICATION,
								TitledBorder.DEFAULT_POSITION,
								null, null));
		savePanel.setLayout(new BoxLayout(savePanel, BoxLayout.X_AXIS));
		this.add(savePanel, gridBagConstraints4);
		final JCheckBox autoSaveRecordingsCheckBox = new JCheckBox(
				"Save all recordings automatically.");
		// Starts from the stored option, and the listener below writes each toggle back
		// immediately.
		autoSaveRecordingsCheckBox.setSelected(SpeechVisualization.getOptions().getAutoSaveRecordings());
		autoSaveRecordingsCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				SpeechVisualization.getOptions().setAutoSaveRecordings(
						autoSaveRecordingsCheckBox.isSelected());
			}
		});
		savePanel.add(autoSaveRecordingsCheckBox, null);
		javax.swing.JLabel autoSaveDescriptionLabel = new JLabel();
		autoSaveDescriptionLabel.setText("<html>You can save the client's speech sample for each exercise by clicking on the <i>Save Recording...</i> button. If you have room on your hard drive, you may choose to save all of the speech samples for this session by checking the <i>Save all recordings automatically</i> box above.</html>");
		java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints5.gridy = 5;
		gridBagConstraints5.gridx = 1;
		// Row 5 puts the explanation below the save panel in row 4.
		this.add(autoSaveDescriptionLabel, gridBagConstraints5);
	}
}
