/*
 * Lets a user view and edit one client's speech settings as a page offered through
 * CustomProfilePage, keeping Swing widgets and a ClientOptions object in step. _initGUI builds the
 * widgets. The constructor then fetches the client's ClientOptions and wires two listeners that
 * enable or disable dependent spinners. The constructor does not fill the widgets: reloadData
 * copies stored values into them. hasUnsavedData compares the widgets with the stored values using
 * the same conversions, and save writes the widget state back. Volumes are stored as PCM levels
 * but shown in whole decibels, so each direction converts through AudioData and rounds or casts.
 */
package com.taltevex.speechvisualization.ui;

import com.taltevex.clientmanager.SaveFailedException;
import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.ui.CustomProfilePage;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.Options;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Client profile page for editing a client's Speech Visualization options
 * (age group, grade level, acceptable conversation volume and optimal pitch range).
 */
public class ClientProfilePage extends JPanel implements CustomProfilePage  {
    private JRadioButton _wAgePostPuberty;
    private JRadioButton _wAgePrePuberty;
    private JRadioButton _wGradeSelAdult;
    private JRadioButton _wGradeSelK;
    private JRadioButton _wGradeSelPrimary;
    /**
     * When checked, save stores the two volume spinners as a custom range. When unchecked, save
     * clears the custom range and the spinners are disabled.
     */
    private JCheckBox _wConVolCustom;
    private JSpinner _wPitchMax;
    private JSpinner _wPitchMin;
    private JSpinner _wConVolMax;
    private JSpinner _wConVolMin;
    /**
     * Grade spinner, limited to 1 through 12; it only matters while _wGradeSelPrimary is selected.
     */
    private JSpinner _wGrade;
    /**
     * Options of the client given to the constructor; reloadData, hasUnsavedData and save all read
     * or write this same object.
     */
    private ClientOptions _opts;
    
    public ClientProfilePage(Client c) {
        // The widgets must exist before the listeners below reference them, so the GUI is built
        // first.
        _initGUI();
        _opts = ClientOptions.get(c);

        // enable the custom volume spinners only when the checkbox is selected,
        // and show the default volumes when it is not
        _wConVolCustom.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Options o = SpeechVisualization.getOptions();
                
                // Both spinners follow the checkbox on every change, including the unchecking that
                // reloadData can cause.
                _wConVolMin.setEnabled(_wConVolCustom.isSelected());
                _wConVolMax.setEnabled(_wConVolCustom.isSelected());
                
                if (!_wConVolCustom.isSelected()) {
                    // The global default volumes are converted to dB and rounded to whole numbers
                    // to match the integer spinners, so the disabled fields show what applies
                    // without a custom range.
                    _wConVolMin.setValue(new Integer((int) Math.round(AudioData.pcmToDb(o.getMinConversationVolume()))));
                    _wConVolMax.setValue(new Integer((int) Math.round(AudioData.pcmToDb(o.getMaxConversationVolume()))));
                }
            }
        });
        
        // Make sure that the grade spinner is only enabled when the grade level radio button
        // is selected.
        _wGradeSelPrimary.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Inside the button group, picking another grade button deselects this one, which
                // also fires this listener, so the spinner is disabled again.
                _wGrade.setEnabled(_wGradeSelPrimary.isSelected());
            }
        });
    }
    
    public String getTitle() {
        return "Speech Visualization";
    }
    
    /**
     * The page itself is the widget, so the host shows this panel directly.
     */
    public JComponent getWidget() {
        return this;
    }
    
    /**
     * Fills every widget from _opts. Call it after construction and whenever the stored values
     * should replace unsaved edits.
     */
    public void reloadData() {
        if (_opts.isPostPubescent()) _wAgePostPuberty.setSelected(true);
        else _wAgePrePuberty.setSelected(true);

        // Grade levels at or below KINDERGARTEN select the kindergarten button, and those at or
        // above ADULT select the adult button. Anything in between selects the numbered grade; for
        // example, a stored 5 selects "Grade" and sets the spinner to 5.
        if (_opts.getGradeLevel() <= ClientOptions.KINDERGARTEN) _wGradeSelK.setSelected(true);
        else if (_opts.getGradeLevel() >= ClientOptions.ADULT) _wGradeSelAdult.setSelected(true);
        else {
            _wGradeSelPrimary.setSelected(true);
            _wGrade.setValue(new Integer(_opts.getGradeLevel()));
        }
        // Set explicitly because the listener only fires when the primary button's state changes.
        // Selecting the kindergarten button from the initial unselected state would otherwise
        // leave the spinner enabled.
        _wGrade.setEnabled(_wGradeSelPrimary.isSelected());
        // Enabled states are set directly because setSelected fires no event when the checkbox
        // already has that state, as with the first load of a client without a custom range.
        if (_opts.hasCustomConversationRange()) {
            _wConVolCustom.setSelected(true);
            _wConVolMin.setEnabled(true);
            _wConVolMax.setEnabled(true);
        } else {
            _wConVolCustom.setSelected(false);
            _wConVolMin.setEnabled(false);
            _wConVolMax.setEnabled(false);
        }
        // These run after the checkbox is set, so they replace any defaults the checkbox listener
        // just wrote. The spinners always end up showing _opts' volumes, rounded to whole dB.
        _wConVolMin.setValue(new Integer((int) Math.round(AudioData.pcmToDb(_opts.getMinConversationVolume()))));
        _wConVolMax.setValue(new Integer((int) Math.round(AudioData.pcmToDb(_opts.getMaxConversationVolume()))));

        // Pitch values go into the spinners unchanged, since both are plain integers.
        _wPitchMin.setValue(new Integer(_opts.getMinPitch()));
        _wPitchMax.setValue(new Integer(_opts.getMaxPitch()));
    }
    
    /**
     * Each check mirrors reloadData, so right after a reload this returns false. The first
     * difference found returns true.
     */
    public boolean hasUnsavedData() {
        // The post-pubescent flag is compared against only the post-pubescent button. A cleared
        // selection therefore reads as pre-pubescent.
        if (_opts.isPostPubescent() != _wAgePostPuberty.isSelected()) return true;
        
        // The stored grade's bucket decides which button must be selected. Only the middle bucket
        // also compares the spinner value.
        if (_opts.getGradeLevel() <= ClientOptions.KINDERGARTEN) {
            if (!_wGradeSelK.isSelected()) return true;
        } else if (_opts.getGradeLevel() >= ClientOptions.ADULT) {
            if (!_wGradeSelAdult.isSelected()) return true;
        } else {
            // Both conditions are needed: the "Grade" button must be selected and the spinner must
            // equal the stored grade.
            if (!(_wGradeSelPrimary.isSelected() && 
                  _opts.getGradeLevel() == ((Number) _wGrade.getValue()).intValue())) return true;
        }

        // The volumes are compared only when a custom range is stored. Without one, the spinner
        // values are not checked at all.
        if (_opts.hasCustomConversationRange() != _wConVolCustom.isSelected()) return true;
        if (_opts.hasCustomConversationRange()) {
        	// The comparison is made in rounded dB, as the spinners show it. If a stored level
        	// converts to 41.6 dB, the spinner shows 42, the comparison also uses 42, and no
        	// change is reported.
        	if ((int) Math.round(AudioData.pcmToDb(_opts.getMinConversationVolume())) != ((Number) _wConVolMin.getValue()).intValue()) return true;
        	if ((int) Math.round(AudioData.pcmToDb(_opts.getMaxConversationVolume())) != ((Number) _wConVolMax.getValue()).intValue()) return true;
        }
        
        // The spinner value is read through Number, so any numeric type the model returns compares
        // as an int.
        if (_opts.getMinPitch() != ((Number) _wPitchMin.getValue()).intValue()) return true;
        if (_opts.getMaxPitch() != ((Number) _wPitchMax.getValue()).intValue()) return true;
        
        return false;
    }
    
    /**
     * Writes every widget into _opts in one pass; nothing here compares them with the previous
     * values first.
     */
    public void save() throws SaveFailedException {
    	_opts.setPostPubescent(_wAgePostPuberty.isSelected());
    	
    	// The kindergarten and adult buttons store the boundary constants themselves, not the
    	// spinner value. If neither is selected, the spinner's grade is stored.
    	if (_wGradeSelK.isSelected()) _opts.setGradeLevel(ClientOptions.KINDERGARTEN);
    	else if (_wGradeSelAdult.isSelected()) _opts.setGradeLevel(ClientOptions.ADULT);
    	else _opts.setGradeLevel(((Number) _wGrade.getValue()).intValue());
    	
    	// Whole-dB spinner values are converted back to PCM and narrowed to short. Saving and
    	// reloading can therefore shift the stored level slightly while keeping the same rounded
    	// dB.
    	if (_wConVolCustom.isSelected()) _opts.setConversationVolumeRange(
        		(short) AudioData.dbToPcm(((Number) _wConVolMin.getValue()).doubleValue()),
        		(short) AudioData.dbToPcm(((Number) _wConVolMax.getValue()).doubleValue()));
        else _opts.clearConversationVolumeRange();
        
        // Minimum and maximum are passed exactly as the spinners hold them.
        _opts.setPitchRange(((Number) _wPitchMin.getValue()).intValue(),
                            ((Number) _wPitchMax.getValue()).intValue());
    }
    
    /**
     * Lays out four titled panels in a two-column grid. Age and grade sit side by side on row 0,
     * and volume and pitch each span both columns on rows 1 and 2.
     */
    private void _initGUI() {
		// Each group lets only one of its radio buttons be selected at a time, which the grade
		// listener and the bucket logic in reloadData rely on.
		ButtonGroup bgAgeSel = new ButtonGroup();
		ButtonGroup bgGradeSel = new ButtonGroup();
		this.setLayout(new GridBagLayout());
		{
			JPanel agePanel = new JPanel();
			agePanel.setBorder(new TitledBorder(null, "Age Group", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			agePanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			this.add(agePanel, gridBagConstraints1);
			{
				_wAgePrePuberty = new JRadioButton();
				bgAgeSel.add(_wAgePrePuberty);
				_wAgePrePuberty.setText("Pre-pubescent");
				GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
				gridBagConstraints2.anchor = GridBagConstraints.WEST;
				gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints2.gridx = 0;
				gridBagConstraints2.gridy = 0;
				agePanel.add(_wAgePrePuberty, gridBagConstraints2);
			}
			{
				_wAgePostPuberty = new JRadioButton();
				bgAgeSel.add(_wAgePostPuberty);
				_wAgePostPuberty.setText("Post-pubescent");
				GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
				gridBagConstraints3.anchor = GridBagConstraints.WEST;
				gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints3.gridx = 0;
				gridBagConstraints3.gridy = 1;
				agePanel.add(_wAgePostPuberty, gridBagConstraints3);
			}
		}
		{
			JPanel gradePanel = new JPanel();
			gradePanel.setBorder(new TitledBorder(null, "Grade Level", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			gradePanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
			// With a weight of 2.0 against the age panel's 1.0, the grade panel takes twice as
			// much of any extra width.
			gridBagConstraints4.weightx = 2.0;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 0;
			this.add(gradePanel, gridBagConstraints4);
			{
				_wGradeSelK = new JRadioButton();
				bgGradeSel.add(_wGradeSelK);
				_wGradeSelK.setText("Kindergarten, pre-kindergarten");
				GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
				gridBagConstraints5.anchor = GridBagConstraints.WEST;
				gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints5.gridx = 0;
				gridBagConstraints5.gridy = 0;
				gradePanel.add(_wGradeSelK, gridBagConstraints5);
			}
			{
				// The "Grade" button and its spinner share this inner panel, so they sit on one
				// row between the kindergarten and adult buttons.
				JPanel primaryGradePanel = new JPanel();
				primaryGradePanel.setLayout(new GridBagLayout());
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.insets = new Insets(0, 0, 0, 0);
				gridBagConstraints6.gridx = 0;
				gridBagConstraints6.gridy = 1;
				gradePanel.add(primaryGradePanel, gridBagConstraints6);
				{
					_wGradeSelPrimary = new JRadioButton();
					bgGradeSel.add(_wGradeSelPrimary);
					_wGradeSelPrimary.setText("Grade");
					GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
					gridBagConstraints7.insets = new Insets(3, 3, 3, 3);
					primaryGradePanel.add(_wGradeSelPrimary, gridBagConstraints7);
				}
				{
					// Step 1 between 1 and 12; the starting value of 1 is only shown until
					// reloadData sets a stored grade.
					_wGrade = new JSpinner();
					SpinnerNumberModel gradeModel = new SpinnerNumberModel();
					gradeModel.setStepSize(new Integer(1));
					gradeModel.setMaximum(new Integer(12));
					gradeModel.setMinimum(new Integer(1));
					gradeModel.setValue(new Integer(1));
					_wGrade.setModel(gradeModel);
					GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
					gridBagConstraints8.insets = new Insets(3, 3, 3, 3);
					gridBagConstraints8.gridx = 1;
					gridBagConstraints8.gridy = 0;
					primaryGradePanel.add(_wGrade, gridBagConstraints8);
				}
			}
			{
				_wGradeSelAdult = new JRadioButton();
				bgGradeSel.add(_wGradeSelAdult);
				_wGradeSelAdult.setText("Adult");
				GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
				gridBagConstraints9.anchor = GridBagConstraints.WEST;
				gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 2;
				gradePanel.add(_wGradeSelAdult, gridBagConstraints9);
			}
		}
		{
			JPanel convVolPanel = new JPanel();
			convVolPanel.setBorder(new TitledBorder(null, "Acceptable Conversation Volume", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			convVolPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.weighty = 1.0;
			// Spanning both columns lets the volume panel stretch under both the age and grade
			// panels.
			gridBagConstraints10.gridwidth = 2;
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.gridy = 1;
			this.add(convVolPanel, gridBagConstraints10);
			{
				_wConVolCustom = new JCheckBox();
				_wConVolCustom.setText("Use custom acceptable conversation volumes");
				GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
				gridBagConstraints11.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints11.gridwidth = 3;
				gridBagConstraints11.gridx = 0;
				gridBagConstraints11.gridy = 0;
				convVolPanel.add(_wConVolCustom, gridBagConstraints11);
			}
			{
				JLabel tooQuietBelowLabel = new JLabel();
				tooQuietBelowLabel.setText("Too quiet below:");
				GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
				gridBagConstraints12.anchor = GridBagConstraints.WEST;
				// The larger left inset indents the label below the checkbox that governs it.
				gridBagConstraints12.insets = new Insets(3, 27, 3, 3);
				gridBagConstraints12.gridx = 0;
				gridBagConstraints12.gridy = 1;
				convVolPanel.add(tooQuietBelowLabel, gridBagConstraints12);
			}
			{
				// dB spinner limited to whole values from 1 to 100; the same limits apply to the
				// maximum spinner below.
				_wConVolMin = new JSpinner();
				SpinnerNumberModel convVolMinModel = new SpinnerNumberModel();
				convVolMinModel.setStepSize(new Integer(1));
				convVolMinModel.setMinimum(new Integer(1));
				convVolMinModel.setMaximum(new Integer(100));
				_wConVolMin.setModel(convVolMinModel);
				GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
				gridBagConstraints13.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints13.gridx = 1;
				gridBagConstraints13.gridy = 1;
				convVolPanel.add(_wConVolMin, gridBagConstraints13);
			}
			{
				JLabel dbMinLabel = new JLabel();
				dbMinLabel.setText("dB");
				GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
				gridBagConstraints14.anchor = GridBagConstraints.WEST;
				gridBagConstraints14.weightx = 0.0;
				gridBagConstraints14.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints14.gridx = 2;
				gridBagConstraints14.gridy = 1;
				convVolPanel.add(dbMinLabel, gridBagConstraints14);
			}
			{
				JLabel tooLoudAboveLabel = new JLabel();
				tooLoudAboveLabel.setText("Too loud above:");
				GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.anchor = GridBagConstraints.WEST;
				gridBagConstraints15.insets = new Insets(3, 27, 3, 3);
				gridBagConstraints15.gridx = 0;
				gridBagConstraints15.gridy = 2;
				convVolPanel.add(tooLoudAboveLabel, gridBagConstraints15);
			}
			{
				_wConVolMax = new JSpinner();
				SpinnerNumberModel convVolMaxModel = new SpinnerNumberModel();
				convVolMaxModel.setStepSize(new Integer(1));
				convVolMaxModel.setMinimum(new Integer(1));
				convVolMaxModel.setMaximum(new Integer(100));
				_wConVolMax.setModel(convVolMaxModel);
				GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
				gridBagConstraints16.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints16.gridx = 1;
				gridBagConstraints16.gridy = 2;
				convVolPanel.add(_wConVolMax, gridBagConstraints16);
			}
			{
				JLabel dbMaxLabel = new JLabel();
				dbMaxLabel.setText("dB");
				GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
				gridBagConstraints17.anchor = GridBagConstraints.WEST;
				gridBagConstraints17.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints17.gridx = 2;
				gridBagConstraints17.gridy = 2;
				convVolPanel.add(dbMaxLabel, gridBagConstraints17);
			}
		}
		{
			JPanel pitchPanel = new JPanel();
			pitchPanel.setBorder(new TitledBorder(null, "Optimal Pitch Range", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			pitchPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.fill = GridBagConstraints.BOTH;
			gridBagConstraints19.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints19.weightx = 1.0;
			gridBagConstraints19.weighty = 1.0;
			gridBagConstraints19.gridwidth = 2;
			gridBagConstraints19.gridx = 0;
			gridBagConstraints19.gridy = 2;
			this.add(pitchPanel, gridBagConstraints19);
			{
				JLabel useThepitchLabel = new JLabel();
				useThepitchLabel.setText("Use the \"Pitch Range\" exercise to calibrate the optimal pitch range.");
				GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
				gridBagConstraints20.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints20.gridwidth = 3;
				gridBagConstraints20.gridx = 0;
				gridBagConstraints20.gridy = 0;
				pitchPanel.add(useThepitchLabel, gridBagConstraints20);
			}
			{
				JLabel fromLabel = new JLabel();
				fromLabel.setText("From:");
				GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
				gridBagConstraints21.anchor = GridBagConstraints.WEST;
				gridBagConstraints21.insets = new Insets(3, 24, 3, 3);
				gridBagConstraints21.gridx = 0;
				gridBagConstraints21.gridy = 1;
				pitchPanel.add(fromLabel, gridBagConstraints21);
			}
			{
				// Hz spinner from 0 to 8000 in steps of 1; the maximum spinner below has the same
				// limits.
				_wPitchMin = new JSpinner();
				SpinnerNumberModel pitchMinModel = new SpinnerNumberModel();
				pitchMinModel.setStepSize(new Integer(1));
				pitchMinModel.setMinimum(new Integer(0));
				pitchMinModel.setMaximum(new Integer(8000));
				_wPitchMin.setModel(pitchMinModel);
				GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
				gridBagConstraints22.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints22.gridx = 1;
				gridBagConstraints22.gridy = 1;
				pitchPanel.add(_wPitchMin, gridBagConstraints22);
			}
			{
				JLabel hzMinLabel = new JLabel();
				hzMinLabel.setText("Hz");
				GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
				gridBagConstraints23.anchor = GridBagConstraints.WEST;
				gridBagConstraints23.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints23.gridx = 2;
				gridBagConstraints23.gridy = 1;
				pitchPanel.add(hzMinLabel, gridBagConstraints23);
			}
			{
				JLabel toLabel = new JLabel();
				toLabel.setText("To:");
				GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
				gridBagConstraints24.anchor = GridBagConstraints.WEST;
				gridBagConstraints24.insets = new Insets(3, 24, 3, 3);
				gridBagConstraints24.gridx = 0;
				gridBagConstraints24.gridy = 2;
				pitchPanel.add(toLabel, gridBagConstraints24);
			}
			{
				_wPitchMax = new JSpinner();
				SpinnerNumberModel pitchMaxModel = new SpinnerNumberModel();
				pitchMaxModel.setStepSize(new Integer(1));
				pitchMaxModel.setMinimum(new Integer(0));
				pitchMaxModel.setMaximum(new Integer(8000));
				_wPitchMax.setModel(pitchMaxModel);
				GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
				gridBagConstraints25.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints25.gridx = 1;
				gridBagConstraints25.gridy = 2;
				pitchPanel.add(_wPitchMax, gridBagConstraints25);
			}
			{
				JLabel hzMaxLabel = new JLabel();
				hzMaxLabel.setText("Hz");
				GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
				gridBagConstraints26.anchor = GridBagConstraints.WEST;
				gridBagConstraints26.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints26.gridx = 2;
				gridBagConstraints26.gridy = 2;
				pitchPanel.add(hzMaxLabel, gridBagConstraints26);
			}
		}
	}
}
