package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.ThreeByTwoPage;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.TallyButtonScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Trial for alternating syllables. Note that this uses a ThreeByTwoPage with one row per rate
 * (1, 2 and 3 per second), the model in column 0 and the client's attempt in column 1.
 */
public class AlternatingTrial extends Trial {
	
	/** A map from stimulus label to the appropriate model sounds. The value for each stimulus label
	 * is an array with entry zero being the one-per-second sound, one being the two-per-second sound,
	 * and two being the three-per-second sound.
	 */
	private HashMap _soundMap;
	
	/** The stimulus used. */
	private String _sound;
	
	/**
	 * These index the per-rate arrays, the model names in the sound map and the page rows.
	 */
	public static final int ONE   = 0;
	public static final int TWO   = 1;
	public static final int THREE = 2;
	
	/** Correct or incorrect counts for 1, 2, and 3 per second. */
	private int[] _correct   = { 0, 0, 0 };
	/**
	 * Each entry mirrors the tally panel of the matching row, and _ScoreListener overwrites it on
	 * every change.
	 */
	private int[] _incorrect = { 0, 0, 0 };
	/** Recorded sound time for 1, 2, and 3 per second. */
	private double[] _soundTime = { 0, 0, 0 };
	private boolean[] _done = { false, false, false };
	/** Have we done the whole trial? */
	private boolean _visited = false;
	

public AlternatingTrial(Exercise ex, Stimulus sound) {
	super(ex, sound);

	// add the model for assessment
	DefaultListModel lm = new DefaultListModel();
	lm.addElement(
		"Switched from p^, t^, or k^ to voiced b^, d^, or g^ indicating difficulty with control of oral productions." );
	lm.addElement(
		"Production started strong, but preciseness deteriorated and production became slurred." );
	lm.addElement(
		"Unable to sustain for 20, 15, or 10 repetitions as required." );
	lm.addElement(
		"Rate was slow and sequencing was inaccurate." );
	lm.addElement(
		"Rate was slow but sequencing was accurate." );
	lm.addElement(
		"Rate was fast and sequencing was inaccurate." );
	lm.addElement(
		"Rate was inconsistent." );
	lm.addElement(
		"Accuracy was inconsistent." );
	getAssessmentNotes().setModel(lm);

	// Set up a map for the sounds (model prefixes) to use for different words for each of values per sec.
	_sound = sound.getLabel();
	_soundMap = new HashMap();
	// Keys must match the labels built in Alternating.makeStimulusList. An unknown label leaves
	// _stimulus with a null array.
	_soundMap.put("pu, tu, pu, tu, pu, tu, ...", new String[]{"1S_putu","2S_putu","3S_putu"});
	_soundMap.put("pu, ku, pu, ku, ...", new String[]{"1S_puku","2S_puku","3S_puku"});
	_soundMap.put("tu, ku, tu, ku, ...", new String[]{"1S_tuku","2S_tuku","3S_tuku"});
	_soundMap.put("pu, tu, ku, ...", new String[]{"1S_putuku","2S_putuku","3S_putuku"});

	add(new _Page());
}

public String getSound() { return(_sound); }
public String getWord(int which) { return(_stimulus(which).getLabel()); }
public int getCorrectCount(int which) { return(_correct[which]); }
public int getIncorrectCount(int which) { return(_incorrect[which]); }
public boolean isComplete() { return(_visited); }
public double getTime(int which) { return(_soundTime[which]); }

private String _modelPrefix()
{
    return "Tx1";
}

private Stimulus _stimulus(int part)
{
	String[] wl = (String[]) _soundMap.get(_sound);
	if (wl[part] == "--*")
	{
	    return new SyllableStimulus(null, wl[part]);
	}
    // Example: label "pu, ku, pu, ku, ..." at TWO yields the model name "Tx1_2S_puku".
    return new SyllableStimulus(_modelPrefix() + "_" + wl[part], wl[part]);
}

private class _Page extends ThreeByTwoPage {
	_Page()
	{
		super(AlternatingTrial.this, 80, 11, GraphPanel.REC_PLAY_SAVE);
		HashMap params = new HashMap();
		params.put("WORD", _sound);
		setInstructions(ResourceFinder.readText(AlternatingTrial.this.getExercise(), "Instructions.html", params));
		setRowTitle(0, "1 Syllable per Second");
		setRowTitle(1, "2 Syllables per Second");
		setRowTitle(2, "3 Syllables per Second");
		// Row i gets a correct/incorrect tally in the attempt column, and its listener writes into
		// slot i of the count arrays.
		for (int i = 0; i < 3; i += 1)
		{
			final TallyButtonScorePanel sp = new TallyButtonScorePanel("C", "I");
			sp.addChangeListener(new _ScoreListener(sp, i));
			UIUtils.embedWidget(getGraphPanel(1, i).getRightContainer(), sp);
		}
		// Each rate gets its own path, built from the first 10 characters of the label plus a rate
		// suffix. For example, "pu, tu, ku, ..." gives "pu, tu, ku-1ps". The four labels differ
		// within those 10 characters.
		setSaveLoadPaths(AlternatingTrial.this.getExercise(), _sound.substring(0, Math.min(10, _sound.length())) + "-1ps",
						_sound.substring(0, Math.min(10, _sound.length())) + "-2ps",
						_sound.substring(0, Math.min(10, _sound.length())) + "-3ps");
	}

    @Override
	public String getTitle() 
    {
		return AlternatingTrial.this.getExercise().getFullName();
	}
	
	
	/** Sets up the default model sounds for the three rates. */
	public void setupDefaultModel()
	{
		AudioClip m;
		m = loadDefaultModel(_stimulus(ONE));
        // A null model leaves that row's model panel as it was.
        if (m != null) getGraphPanel(0, 0).setAudio(m);
		m = loadDefaultModel(_stimulus(TWO));
        if (m != null) getGraphPanel(0, 1).setAudio(m);
		m = loadDefaultModel(_stimulus(THREE));
        if (m != null) getGraphPanel(0, 2).setAudio(m);
	}

	/** When loading, fill in the stimulus. */
	public void onLoadModel(GraphPanel gp)
	{
		// Panels are matched by identity, and any panel outside column 0 clears the stimulus.
		if (gp == getGraphPanel(0, 0))
			setStimulus(_stimulus(ONE));
		else if (gp == getGraphPanel(0, 1))
			setStimulus(_stimulus(TWO));
		else if (gp == getGraphPanel(0, 2))
			setStimulus(_stimulus(THREE));
		else 
			setStimulus(null);
		super.onLoadModel(gp);
	}
	
	public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
		super.setupGraphs(widget, audio);
		widget.add(new PitchGraph(audio, 40.0, 10000.0), Color.GREEN.darker());
	}

	public void onAudioChanged(SoundGraphWidget widget, AudioClip audio, int col, int row)
	{
		// Model audio in column 0 is ignored, so the stored times reflect only the client's
		// recordings.
		if (col != 1) { return; }  // only operating on the person's attempt
		updateTime(widget, audio, col, row);
		// Alternating.makeObjectiveNotes reads these per-row times through getTime(int).
		_soundTime[row] = getTime(col, row);
		_done[row] = true;
	}

    @Override
	public void onWizardEnter(Wizard w) 
    {
		super.onWizardEnter(w);
		// The trial counts as complete once its page is entered, whether or not anything was
		// recorded or scored.
		_visited = true;
	}
	
    @Override
	public void onWizardValidate(Wizard w) throws InterruptedException 
    {
	}	

} // end of AlternatingTrial._Page

	private class _ScoreListener implements ChangeListener {
		private TallyButtonScorePanel _sp; private int _i;
		_ScoreListener(TallyButtonScorePanel sp, int i) { _sp = sp; _i = i; }
		public void stateChanged(ChangeEvent e) {
			// This assigns the panel's current totals rather than adding, so repeated events never
			// double count.
			AlternatingTrial.this._correct[_i] = _sp.numCorrect();
			AlternatingTrial.this._incorrect[_i] = _sp.numIncorrect();
		}
	} // end of AlternatingTrial._ScoreListener

} // end of AlternatingTrial


// end of file
