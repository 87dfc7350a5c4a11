/*
 * Builds a trial page that lays out six GraphPanels in three titled row frames of two columns,
 * connects each panel to the page's zoom, graph setup and model loading, and records how long the
 * noisy audio lasts in each cell. The constructor hooks every panel so that a setup request calls
 * the overridable setupGraphs. An audio change flows through onAudioChanged into updateTime, which
 * caches its result in _time for getTime. Cells are stored as _panels[row][col], while every
 * public accessor takes (col, row). Finishing or cancelling the wizard gives all six panels fresh
 * empty clips.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioproc.LoudnessExtents;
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
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
* A trial page showing a grid of GraphPanels in three rows and two
* columns, each row inside its own titled frame.  It also tracks the
* length of the noisy part of each panel's audio.
*/
abstract public class ThreeByTwoPage extends TrialPage {
    /**
     * Create a three-by-two template page for a trial.
     * 
     * @param trial trial this page belongs to
     * @param zoom initial zoom level (pixels per second)
     * @param leftButtons visible buttons for the GraphPanels in the left column
     * @param rightButtons visible buttons for the GraphPanels in the right column
     */
    public ThreeByTwoPage(Trial trial, final int zoom,
			  int leftButtons, int rightButtons) {
	// The field initializers for _ui, _panels and _time run right after this call returns, so the
	// panels exist by the time the loop below touches them.
	super(trial);
	
	for (int row = 0 ; row < 3 ; row++)
	    for (int col = 0 ; col < 2 ; col++) {
		// Each widget gets the starting zoom here, and the page-level setZoomLevel call at the end
		// of the constructor follows it.
		_panels[row][col].getGraphWidget().setPixelsPerSec(zoom);
		// Column 0 takes the leftButtons mask and column 1 takes rightButtons, so both cells in a
		// column show the same buttons.
		if (col == 0)
		    _panels[row][col].setVisibleButtons(leftButtons);
		else
		    _panels[row][col].setVisibleButtons(rightButtons);
		
		_panels[row][col].setClientOptions(getClientOptions());
		// Graph setup is routed back to this page's setupGraphs, so a subclass override decides
		// which graphs every cell shows.
		_panels[row][col].addSetupGraphsListener(new GraphPanel.SetupGraphsListener() {
			public void setupGraphs(GraphPanel src,
						SoundGraphWidget w,
						AudioClip a) {
			    ThreeByTwoPage.this.setupGraphs(w, a);
			}
		    });

		_panels[row][col].addLoadModelListener(new ModelLoadAdapter());

		// Final copies of the loop counters let the anonymous listener report which cell changed;
		// onAudioChanged receives them in (col, row) order.
		final int rowFinal = row;
		final int colFinal = col;
		_panels[row][col].addAudioListener(new GraphPanel.AudioListener() {
			public void audioChanged(GraphPanel src) {
			    onAudioChanged(src.getGraphWidget(), src.getAudio(),
					   colFinal, rowFinal);
			}});

	    }
	// The UI panel, which holds all three row frames, becomes the page body before the zoom is
	// applied.
	setContents(_ui);
	setZoomLevel(zoom);
    }
    
    /**
     * Applies the new zoom to all six widgets, so every cell uses the same pixels-per-second
     * scale.
     */
    protected void onZoomLevelChanged(int zoom) {
	for (int row = 0 ; row < 3 ; row++)
	    for (int col = 0 ; col < 2 ; col++)
		_panels[row][col].getGraphWidget().setPixelsPerSec(zoom);
    }

    /**
     * The arguments are (col, row) but the array is indexed [row][col]; col must be 0 or 1 and row
     * 0 to 2, or the array access throws.
     */
    public AudioClip getAudio(int col, int row) {
	return _panels[row][col].getAudio();
    }
    
    public void setAudio(int col, int row, AudioClip audio) {
	_panels[row][col].setAudio(audio);
    }
    
    /**
     * Returns the titled frame around one row; any row outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException, the same as the array accessors.
     */
    public JPanel getRowFrame(int row) {
	switch (row) {
	case 0: return _ui.wR1; 
	case 1: return _ui.wR2; 
	case 2: return _ui.wR3; 
	default: throw new ArrayIndexOutOfBoundsException();
	}
    }

    /**
     * The cast relies on _initGUI giving each row frame a TitledBorder; if that border were
     * replaced through getRowFrame, this would throw ClassCastException.
     */
    public void setRowTitle(int row, String title) {
	JPanel r;

	switch (row) {
	case 0: r = _ui.wR1; break;
	case 1: r = _ui.wR2; break;
	case 2: r = _ui.wR3; break;
	default: throw new ArrayIndexOutOfBoundsException();
	}

	((TitledBorder) r.getBorder()).setTitle(title);
    }
    
    public SoundGraphWidget getGraphWidget(int col, int row) {
	return _panels[row][col].getGraphWidget();
    }
    
    public GraphPanel getGraphPanel(int col, int row) {
	return _panels[row][col];
    }
    
    /**
     * Adds a blue waveform graph; override to show other graphs.
     */

    public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
	widget.add(new WaveformGraph(audio), Color.BLUE);
    }
    
    /** 
     * Does nothing by default; override to set up a model.
     */

    public void setupDefaultModel() { }
    
    /**
     * Only the right-hand panels get a save-file stimulus name, one per row in stim1Name to
     * stim3Name order; the left-hand panels only learn the exercise directory.
     */
    public void setSaveLoadPaths(Exercise exercise,
				 String stim1Name,
				 String stim2Name,
				 String stim3Name) {
	_ui.wR1C2.setExerciseDir(exercise);
	_ui.wR1C2.setSaveFileStimulusName(stim1Name);
	_ui.wR2C2.setExerciseDir(exercise);
	_ui.wR2C2.setSaveFileStimulusName(stim2Name);
	_ui.wR3C2.setExerciseDir(exercise);
	_ui.wR3C2.setSaveFileStimulusName(stim3Name);
	
	_ui.wR1C1.setExerciseDir(exercise);
	_ui.wR2C1.setExerciseDir(exercise);
	_ui.wR3C1.setExerciseDir(exercise);
    }
    
    /**
     * Finish and cancel both end with all six panels holding new empty clips.
     */
    public void onWizardFinish(Wizard w) {
	_clearAudio();
    }
    
    public void onWizardCancel(Wizard w) {
	_clearAudio();
    }
    
    public void onAudioChanged(SoundGraphWidget widget, 
			       AudioClip audio,
			       int col, 
			       int row) {
	// Overrides that still call this version keep getTime in step with the newest audio.
	updateTime(widget, audio, col, row);
    }
    
    /**
     * Returns the value stored by the last updateTime for that cell, or 0.0 if none has run yet;
     * the arguments are (col, row).
     */
    public double getTime(int col, int row) {
	return _time[row][col];
    }

    /**
     * Stores the span from the start of the first noisy extent to the
     * end of the last one, or 0 if there is none.
     */
    protected void updateTime(SoundGraphWidget widget, 
		           AudioClip audio,
		           int col, 
		           int row) {
	LoudnessExtents le = new LoudnessExtents(audio);
	// The sentinels start above any real position and at 0, so the first noisy extent lowers start
	// and any later noisy extent can only widen the span.
	double start = Double.MAX_VALUE;
	double end = 0;
	le.analyze();
	// Quiet extents are skipped, but the gaps between noisy ones are counted: noisy extents at 0.2
	// to 0.5 and 1.0 to 1.4 give start 0.2, end 1.4 and a stored 1.2.
	for (Iterator i = le.iterator() ; i.hasNext() ; ) {
	    LoudnessExtents.Extent e = (LoudnessExtents.Extent) i.next();
	    if (e.isNoisy()) {
		if (e.getStart() < start)
		    start = e.getStart();
		if (e.getEnd() > end)
		    end = e.getEnd();
	    }
	}
	// With no noisy extent, start stays at Double.MAX_VALUE, so this test fails and the cell
	// records 0.
	if (start < end)
	    _time[row][col] = end - start;
	else
	    _time[row][col] = 0;
    }
    
    /**
     * Goes through setAudio for every cell, so each GraphPanel is handed its own new empty
     * AudioClip.
     */
    private void _clearAudio() {
	for(int c = 0 ; c < 2 ; c++)
	    for(int r = 0 ; r < 3 ; r++)
		setAudio(c, r, new AudioClip());
    }
    
    /**
     * _ui must be declared before _panels, because the _panels initializer reads the GraphPanel
     * fields that the UI constructor has already created.
     */
    private UI _ui = new UI();
    private GraphPanel _panels[][] = {
	{ _ui.wR1C1, _ui.wR1C2 },
	{ _ui.wR2C1, _ui.wR2C2 },
	{ _ui.wR3C1, _ui.wR3C2 }
    };
    /**
     * Holds the noisy span for each cell, indexed [row][col] like _panels and starting at 0
     * everywhere.
     */
    private double _time[][] = {{ 0.0, 0.0 }, { 0.0, 0.0 }, { 0.0, 0.0 }};

    /**
     * Form that stacks three row frames down one column, each holding two GraphPanels side by
     * side; every constraint uses fill BOTH, weight 1.0 and 3-pixel insets, so frames and panels
     * share extra space evenly.
     */
    private class UI extends JPanel {
	/** Called from the constructor to build the form. */
	private void _initGUI() {
		this.setLayout(new GridBagLayout());
		wR1 = new JPanel();
		// The row titles start empty until setRowTitle fills them.
		wR1.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		wR1.setLayout(new GridBagLayout());
		GridBagConstraints wR1Constraints = new GridBagConstraints();
		wR1Constraints.fill = GridBagConstraints.BOTH;
		wR1Constraints.weighty = 1.0;
		wR1Constraints.weightx = 1.0;
		wR1Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		// The row frames use gridy 0, 1 and 2 in this panel, while the GraphPanels inside each
		// frame use gridx 0 and 1.
		wR1Constraints.gridy = 0;
		wR1Constraints.gridx = 0;
		this.add(wR1, wR1Constraints);
		wR1C1 = new GraphPanel();
		GridBagConstraints wR1C1Constraints = new GridBagConstraints();
		wR1C1Constraints.fill = GridBagConstraints.BOTH;
		wR1C1Constraints.weighty = 1.0;
		wR1C1Constraints.weightx = 1.0;
		wR1C1Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR1C1Constraints.gridy = 0;
		wR1C1Constraints.gridx = 0;
		wR1.add(wR1C1, wR1C1Constraints);
		wR1C2 = new GraphPanel();
		GridBagConstraints wR1C2Constraints = new GridBagConstraints();
		wR1C2Constraints.fill = GridBagConstraints.BOTH;
		wR1C2Constraints.weighty = 1.0;
		wR1C2Constraints.weightx = 1.0;
		wR1C2Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR1C2Constraints.gridy = 0;
		wR1C2Constraints.gridx = 1;
		wR1.add(wR1C2, wR1C2Constraints);
		wR2 = new JPanel();
		wR2.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		wR2.setLayout(new GridBagLayout());
		GridBagConstraints wR2Constraints = new GridBagConstraints();
		wR2Constraints.fill = GridBagConstraints.BOTH;
		wR2Constraints.weightx = 1.0;
		wR2Constraints.weighty = 1.0;
		wR2Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR2Constraints.gridy = 1;
		wR2Constraints.gridx = 0;
		this.add(wR2, wR2Constraints);
		wR2C1 = new GraphPanel();
		GridBagConstraints wR2C1Constraints = new GridBagConstraints();
		wR2C1Constraints.fill = GridBagConstraints.BOTH;
		wR2C1Constraints.weighty = 1.0;
		wR2C1Constraints.weightx = 1.0;
		wR2C1Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR2C1Constraints.gridy = 0;
		wR2C1Constraints.gridx = 0;
		wR2.add(wR2C1, wR2C1Constraints);
		wR2C2 = new GraphPanel();
		GridBagConstraints wR2C2Constraints = new GridBagConstraints();
		wR2C2Constraints.fill = GridBagConstraints.BOTH;
		wR2C2Constraints.weighty = 1.0;
		wR2C2Constraints.weightx = 1.0;
		wR2C2Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR2C2Constraints.gridy = 0;
		wR2C2Constraints.gridx = 1;
		wR2.add(wR2C2, wR2C2Constraints);
		wR3 = new JPanel();
		wR3.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		wR3.setLayout(new GridBagLayout());
		GridBagConstraints wR3Constraints = new GridBagConstraints();
		wR3Constraints.fill = GridBagConstraints.BOTH;
		wR3Constraints.weightx = 1.0;
		wR3Constraints.weighty = 1.0;
		wR3Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR3Constraints.gridy = 2;
		wR3Constraints.gridx = 0;
		this.add(wR3, wR3Constraints);
		wR3C1 = new GraphPanel();
		GridBagConstraints wR3C1Constraints = new GridBagConstraints();
		wR3C1Constraints.fill = GridBagConstraints.BOTH;
		wR3C1Constraints.weighty = 1.0;
		wR3C1Constraints.weightx = 1.0;
		wR3C1Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR3C1Constraints.gridy = 0;
		wR3C1Constraints.gridx = 0;
		wR3.add(wR3C1, wR3C1Constraints);
		wR3C2 = new GraphPanel();
		GridBagConstraints wR3C2Constraints = new GridBagConstraints();
		wR3C2Constraints.fill = GridBagConstraints.BOTH;
		wR3C2Constraints.weighty = 1.0;
		wR3C2Constraints.weightx = 1.0;
		wR3C2Constraints.insets = new java.awt.Insets(3, 3, 3, 3);
		wR3C2Constraints.gridy = 0;
		wR3C2Constraints.gridx = 1;
		wR3.add(wR3C2, wR3C2Constraints);
	}
	private JPanel wR2;
	private GraphPanel wR2C1;
	private GraphPanel wR1C2;
	private GraphPanel wR1C1;
	private GraphPanel wR3C2;
	private GraphPanel wR3C1;
	private GraphPanel wR2C2;
	private JPanel wR3;
	private JPanel wR1;
	UI() {
	    _initGUI();
	}
    }
}
