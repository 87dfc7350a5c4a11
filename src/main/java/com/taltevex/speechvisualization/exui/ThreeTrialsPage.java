/*
 * Builds a trial page with three GraphPanels, each in a titled frame beside a radio button, and
 * makes the user pick one trial before the wizard moves on. The constructor connects each panel to
 * the shared zoom, the overridable setupGraphs and model loading. It also adds an audio hook that
 * passes the trial index to onAudioChanged, and a label showing the length of the selected span.
 * The radio buttons share one ButtonGroup, so at most one is selected; getSelectedTrial reads that
 * choice, selecting a button calls onTrialSelected, and onWizardValidate stops the wizard while
 * none is chosen. Finish and cancel replace all three clips with empty ones.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.graph.WaveformGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * A TrialPage that shows three trials and lets the user pick one of
 * them with a radio button.
 */

public abstract class
ThreeTrialsPage extends TrialPage {
    /**
     * Create a three-trial template page for a trial.
     *
     * @param trial trial this page belongs to
     * @param zoom initial zoom level (pixels per second)
     * @param buttons visible buttons for each GraphPanel
     */
    
    public
    ThreeTrialsPage(Trial trial,
		    final int zoom,
		    int buttons) {
	// The field initializers for _ui, _selectors and _panels run after this call, so both arrays
	// are filled before the loop below reads them.
	super(trial);
	
	for (int i = 0 ; i < _panels.length ; i++) {
	    // shows the length of the current selection
	    final JLabel lbl = new JLabel("");
	    // n is a final copy of i, so the anonymous listeners below can capture the trial index.
	    final int n = i;

	    _panels[n].getGraphWidget().setPixelsPerSec(zoom);
	    _panels[n].setVisibleButtons(buttons);
		    
	    _panels[n].setClientOptions(getClientOptions());
		    
	    // Graph setup defers to this page's setupGraphs, so a subclass picks the graphs for all
	    // three trials.
	    _panels[n].addSetupGraphsListener(new GraphPanel.SetupGraphsListener() {
		public void setupGraphs(GraphPanel src,
					SoundGraphWidget w,
					AudioClip a) {
		    ThreeTrialsPage.this.setupGraphs(w, a);
		}
	    });
	    _panels[n].addLoadModelListener(new ModelLoadAdapter());

	    _panels[n].addAudioListener(new GraphPanel.AudioListener() {
		public void audioChanged(GraphPanel src) {
		    onAudioChanged(src.getGraphWidget(), src.getAudio(), n);
		}
	    });
		
	    // The label sits in the panel's right container; _SelListener rewrites it whenever the
	    // widget's selection changes or is cleared.
	    UIUtils.embedWidget(_panels[n].getRightContainer(), lbl);
	    _panels[n].getGraphWidget().addSelectionListener(new _SelListener(lbl));
		
	    // ItemListener fires on deselection as well as selection; the isSelected check means that
	    // switching from trial 0 to trial 2 calls onTrialSelected(2) only, and not for the button
	    // that was turned off.
	    _selectors[i].addItemListener(new java.awt.event.ItemListener() {
		public void itemStateChanged(ItemEvent evt) {
		    if (_selectors[n].isSelected()) {
			ThreeTrialsPage.this.onTrialSelected(n);
		    }
		}
	    });
	}
	
	setContents(_ui);
	setZoomLevel(zoom);
    }
    
    /**
     * Pushes the zoom to all three widgets, so the trials share one pixels-per-second scale.
     */
    protected void onZoomLevelChanged(int zoom) {
	for (int t = 0 ; t < 3 ; t++)
	    _panels[t].getGraphWidget().setPixelsPerSec(zoom);
    }
    
    /**
     * trialNumber must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException from the
     * array access.
     */
    public AudioClip getTrialAudio(int trialNumber) {
	return _panels[trialNumber].getAudio();
    }
	    
    public void setTrialAudio(int trialNumber, AudioClip audio) {
	_panels[trialNumber].setAudio(audio);
    }

    /**
     * Returns the main widget of the panel for trial number 
     * trialNumber (0, 1, or 2).
     */

    public SoundGraphWidget getTrialWidget(int trialNumber) {
	return _panels[trialNumber].getGraphWidget();
    }

    /**
     * Returns the GraphPanel for trial number  trialNumber (0, 1, or 2).
     */

    public GraphPanel getTrialPanel(int trialNumber) {
	return _panels[trialNumber];
    }

    /**
     * Returns the radio button associated with trial number 
     * trialNumber (0, 1, or 2).
     */

    public JRadioButton trialRadioButton(int trialNumber) {
	return _selectors[trialNumber];
    }

    /**
     * Sets the name of trial number trialNumber (0, 1, or 2).
     */

    public void setFrameLabel(int trialNumber, String label) {
	// Any trialNumber outside 0 to 2 throws; the cast holds because _initGUI gives each trial
	// frame a TitledBorder, and the new text replaces the default "Trial N:" title.
	JPanel t;
	switch (trialNumber) {
	case 0: t = _ui.t1; break;
	case 1: t = _ui.t2; break;
	case 2: t = _ui.t3; break;
	default: throw new ArrayIndexOutOfBoundsException();
	}
	((TitledBorder) t.getBorder()).setTitle(label);
    }

    /**
     * Returns the index of the trial the user has selected.
     * 
     * @return -1 if none selected, otherwise integer from
     * 0-2, inclusive.
     */
    
    public int getSelectedTrial() {
	// The buttons are checked in order and the first selected one wins; because they share a
	// ButtonGroup and _initGUI selects none, this returns -1 until the user clicks one.
	for (int i = 0 ; i < 3 ; i++)
	    if (_selectors[i].isSelected())
		return i;

	return -1;
    }
    
    /**
     * Adds a blue waveform graph; override to show other graphs.
     */

    public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
	widget.add(new WaveformGraph(audio), Color.BLUE);
    }

    /** Does nothing by default; override to set up a model. */

    public void setupDefaultModel() { }

    public void onWizardValidate(Wizard w)
	throws InterruptedException {
	// Without a choice, the modal error dialog appears first, and the InterruptedException is
	// thrown only after the user dismisses it; with a choice, the method returns normally.
	if (getSelectedTrial() == -1) {
	    JOptionPane.showMessageDialog(null,
					  "Please select a trial by clicking one of the round\n" +
					  "option buttons on the left side of the screen.",
					  "Can't Continue",
					  JOptionPane.ERROR_MESSAGE);
	    
	    throw new InterruptedException();
	}
    }
    
    /**
     * Sets the trial save/load paths to point to 
     * the right places to save stim1, stim2, and stim3.
     */

    public void
    setSaveLoadPaths(Exercise exercise,
		     String stim1Name,
		     String stim2Name,
		     String stim3Name) {
	// Each trial panel gets the exercise directory plus its own stimulus name, in stim1Name to
	// stim3Name order.
	_ui.trialPanel1.setExerciseDir(exercise);
	_ui.trialPanel1.setSaveFileStimulusName(stim1Name);
	_ui.trialPanel2.setExerciseDir(exercise);
	_ui.trialPanel2.setSaveFileStimulusName(stim2Name);
	_ui.trialPanel3.setExerciseDir(exercise);
	_ui.trialPanel3.setSaveFileStimulusName(stim3Name);
    }

    
    /**
     * Finish and cancel both give the three panels new empty clips; the radio buttons keep
     * whatever state they had.
     */
    public void onWizardFinish(Wizard w) {
	setTrialAudio(0, new AudioClip());
	setTrialAudio(1, new AudioClip());
	setTrialAudio(2, new AudioClip());
    }
    
    public void onWizardCancel(Wizard w) {
	setTrialAudio(0, new AudioClip());
	setTrialAudio(1, new AudioClip());
	setTrialAudio(2, new AudioClip());
    }

    /**
     * Called when a new trial is selected by the user.  The default implementation
     * does nothing.  Override to do something useful with the data.
     */

    protected void
    onTrialSelected(int t) { }
		
    /**
     * Called whenever the audio in the given widget changes.  You probably want to
     * override this so you can do something useful with the audio.
     */

    protected void
    onAudioChanged(SoundGraphWidget widget, AudioClip audio, int t) { }
    
    /**
     * _ui comes first because _selectors and _panels read the buttons and panels its constructor
     * creates; in each array, index 0 to 2 maps to trials 1 to 3.
     */
    private UI _ui = new UI();
    private JRadioButton[] _selectors = {
	_ui.selTrial1,
	_ui.selTrial2,
	_ui.selTrial3
    };
    
    private GraphPanel _panels[] = {
	_ui.trialPanel1,
	_ui.trialPanel2,
	_ui.trialPanel3,
    }; 

    /**
     * Holds one trial panel's length label and rewrites it from that widget's selection events.
     */
    private class _SelListener implements SoundGraphWidget.SelectionListener {
	private JLabel _lengthLabel;
	
	_SelListener(JLabel ll) {
	    _lengthLabel = ll;
	}
	
	public void selectionChanged(AudioExtent e) {
	    // The "#.#" pattern keeps at most one decimal and drops a trailing zero, so a length of
	    // 1.26 shows as "1.3 sec" and 2.0 as "2 sec".
	    DecimalFormat f = new DecimalFormat("#.#");
	    _lengthLabel.setText(f.format(e.getLength()) + " sec");
	}
	
	public void selectionCleared() {
	    // An empty string hides the length once the selection is cleared.
	    _lengthLabel.setText("");
	}							  
    }

    /**
     * Form that stacks three titled trial frames down one column; in each frame the radio button
     * sits at gridx 0 with no fill or weight, so it keeps its natural size, while the GraphPanel
     * at gridx 1 takes the extra space.
     */
    private class UI extends JPanel {
	/** Called from the constructor to build the form. */
	private void _initGUI() {
		this.setLayout(new GridBagLayout());
		t1 = new JPanel();
		// The default titles "Trial 1:" to "Trial 3:" can be replaced through setFrameLabel.
		t1.setBorder(new TitledBorder(null, "Trial 1:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		t1.setLayout(new GridBagLayout());
		GridBagConstraints t1Constraints = new GridBagConstraints();
		t1Constraints.fill = GridBagConstraints.BOTH;
		t1Constraints.weighty = 1.0;
		t1Constraints.weightx = 1.0;
		t1Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		t1Constraints.gridy = 0;
		t1Constraints.gridx = 0;
		this.add(t1, t1Constraints);
		selTrial1 = new JRadioButton();
		// Each button joins the same group, which keeps at most one trial selected.
		_ButtonGroup.add(selTrial1);
		GridBagConstraints selTrial1Constraints = new GridBagConstraints();
		selTrial1Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		selTrial1Constraints.gridy = 0;
		selTrial1Constraints.gridx = 0;
		t1.add(selTrial1, selTrial1Constraints);
		trialPanel1 = new GraphPanel();
		GridBagConstraints trialPanel1Constraints = new GridBagConstraints();
		trialPanel1Constraints.fill = GridBagConstraints.BOTH;
		trialPanel1Constraints.weighty = 1.0;
		trialPanel1Constraints.weightx = 1.0;
		trialPanel1Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		trialPanel1Constraints.gridy = 0;
		trialPanel1Constraints.gridx = 1;
		t1.add(trialPanel1, trialPanel1Constraints);
		t2 = new JPanel();
		t2.setBorder(new TitledBorder(null, "Trial 2:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		t2.setLayout(new GridBagLayout());
		GridBagConstraints t2Constraints = new GridBagConstraints();
		t2Constraints.fill = GridBagConstraints.BOTH;
		t2Constraints.weighty = 1.0;
		t2Constraints.weightx = 1.0;
		t2Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		t2Constraints.gridy = 1;
		t2Constraints.gridx = 0;
		this.add(t2, t2Constraints);
		selTrial2 = new JRadioButton();
		_ButtonGroup.add(selTrial2);
		GridBagConstraints selTrial2Constraints = new GridBagConstraints();
		selTrial2Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		selTrial2Constraints.gridy = 0;
		selTrial2Constraints.gridx = 0;
		t2.add(selTrial2, selTrial2Constraints);
		trialPanel2 = new GraphPanel();
		GridBagConstraints trialPanel2Constraints = new GridBagConstraints();
		trialPanel2Constraints.fill = GridBagConstraints.BOTH;
		trialPanel2Constraints.weighty = 1.0;
		trialPanel2Constraints.weightx = 1.0;
		trialPanel2Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		trialPanel2Constraints.gridy = 0;
		trialPanel2Constraints.gridx = 1;
		t2.add(trialPanel2, trialPanel2Constraints);
		t3 = new JPanel();
		t3.setBorder(new TitledBorder(null, "Trial 3:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		t3.setLayout(new GridBagLayout());
		GridBagConstraints t3Constraints = new GridBagConstraints();
		t3Constraints.fill = GridBagConstraints.BOTH;
		t3Constraints.weighty = 1.0;
		t3Constraints.weightx = 1.0;
		t3Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		t3Constraints.gridy = 2;
		t3Constraints.gridx = 0;
		this.add(t3, t3Constraints);
		selTrial3 = new JRadioButton();
		_ButtonGroup.add(selTrial3);
		GridBagConstraints selTrial3Constraints = new GridBagConstraints();
		selTrial3Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		selTrial3Constraints.gridy = 0;
		selTrial3Constraints.gridx = 0;
		t3.add(selTrial3, selTrial3Constraints);
		trialPanel3 = new GraphPanel();
		GridBagConstraints trialPanel3Constraints = new GridBagConstraints();
		trialPanel3Constraints.fill = GridBagConstraints.BOTH;
		trialPanel3Constraints.weighty = 1.0;
		trialPanel3Constraints.weightx = 1.0;
		trialPanel3Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		trialPanel3Constraints.gridy = 0;
		trialPanel3Constraints.gridx = 1;
		t3.add(trialPanel3, trialPanel3Constraints);
	}
	private JPanel t2;
	private ButtonGroup _ButtonGroup;
	private JPanel t3;
	private JRadioButton selTrial3;
	private GraphPanel trialPanel2;
	private GraphPanel trialPanel3;
	private JPanel t1;
	private JRadioButton selTrial2;
	private GraphPanel trialPanel1;
	private JRadioButton selTrial1;
	UI() {
	    // The group must exist before _initGUI runs, because _initGUI adds every radio button to
	    // it; otherwise the first add would throw NullPointerException.
	    _ButtonGroup = new ButtonGroup();
	    _initGUI();
	}
    }
}
