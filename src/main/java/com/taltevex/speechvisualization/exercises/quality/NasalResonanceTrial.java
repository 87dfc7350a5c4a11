/*
 * Runs one target word as a two-by-two page. Column 0 holds model audio and column 1 holds client
 * recordings with score panels, while row 0 is unpinched and row 1 pinched. Checkbox changes are
 * copied into per-row arrays, which NasalResonance reads through isNFirst and isNSecond. The trial
 * counts as complete once its page has been entered.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.TwoByTwoPage;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.NasalCheckBoxScorePanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.DefaultListModel;

public class NasalResonanceTrial extends Trial {
	private String _word;
	private HashMap _soundMap;
	public static final int UNPINCHED = 0, PINCHED=1;
	/**
	 * Each array is indexed by UNPINCHED (0) or PINCHED (1); _ScoreListener fills _nFirst and
	 * _nSecond.
	 */
	private boolean[] _nFirst={false,false}, _nSecond={false,false}, _done={false,false};
	private boolean _visited = false;
	
	public NasalResonanceTrial(Exercise ex, Stimulus s) {
		super(ex, s);

		// Replaces the assessment-notes list model with a fixed set of voice-quality observations
		// for this word.
		DefaultListModel lm = new DefaultListModel();
		lm.addElement("Breathy");
		lm.addElement("Rough");
		lm.addElement("Strained");
		lm.addElement("Break/shift/tremulous");
		lm.addElement("Register Break");
		lm.addElement("Diplophonia");
		lm.addElement("Articulatory errors");
		lm.addElement("Glottal Attack");
		lm.addElement("Phrasing errors");
		lm.addElement("Poor breath support");
		lm.addElement("Poor posture");
		lm.addElement("Incorrect phrasing");
		lm.addElement("High rate of speech errors");
		lm.addElement("Production of non-speech sounds");
		lm.addElement("Audible inhalation or snorts");
		lm.addElement("Acceptable yet noticeable level of nasality for culture or regional dialect.");		
		getAssessmentNotes().setModel(lm);
		
		_word = s.getLabel();
		add(new _Page());
	}

	public String getWord() { return _word; }
	/**
	 * The argument must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isNFirst(int which) { return _nFirst[which]; }
	public boolean isNSecond(int which) { return _nSecond[which]; }
	
	/**
	 * Completion needs only the page to have been entered once, not a recording or any ticked
	 * checkbox.
	 */
	public boolean isComplete() { return _visited; }

	/**
	 * Each listener is bound to one score panel and its row. On any checkbox change it copies both
	 * of the panel's current states, so the arrays mirror the panel rather than toggling.
	 */
	private class _ScoreListener implements ItemListener {
		private NasalCheckBoxScorePanel _sp; private int _i;
		_ScoreListener(NasalCheckBoxScorePanel sp, int i) {
			_sp = sp;
			_i = i;
		}
		public void itemStateChanged(ItemEvent e) {
			_nFirst[_i] = _sp.nFirst();
			_nSecond[_i] = _sp.nSecond();
		}
	}

	private class _Page extends TwoByTwoPage {
		_Page() {
			super(NasalResonanceTrial.this, 80,11,GraphPanel.REC_PLAY_SAVE);
			HashMap params = new HashMap();
			params.put("WORD", _word);
			// For "baby" the template gets WORD "baby", UNPINCHED "Dx1_U_baby" and PINCHED
			// "Dx1_P_baby".
			params.put("UNPINCHED", _stimulus(UNPINCHED).getLabel());
			params.put("PINCHED", _stimulus(PINCHED).getLabel());
			setInstructions(ResourceFinder.readText(getExercise(), "Instructions.html", params));
			setRowTitle(0, "Unpinched");
			setRowTitle(1, "Pinched");
			// Score panels are placed in column 1, one per row, and index i ties each panel to the
			// matching slot of _nFirst and _nSecond.
			for(int i = 0; i < 2; i++) {
				NasalCheckBoxScorePanel sp = new NasalCheckBoxScorePanel();
				sp.addItemListener(new _ScoreListener(sp, i));
				UIUtils.embedWidget(getGraphPanel(1,i).getRightContainer(), sp);
			}			
			// Names use at most the first 8 characters of the word; Math.min keeps substring from
			// failing on shorter words, and "baby" gives "baby-unpinched" and "baby-pinched".
			setSaveLoadPaths(NasalResonanceTrial.this.getExercise(), 
					_word.substring(0,Math.min(8,_word.length()))+"-"+"unpinched",
					_word.substring(0,Math.min(8,_word.length()))+"-"+"pinched");
		}
		
		public String getTitle() { return getExercise().getFullName(); }
		/**
		 * A model panel gets audio only when loadDefaultModel returns a clip; on null it is left
		 * unchanged.
		 */
		public void setupDefaultModel() {
			AudioClip m;
			if ((m=loadDefaultModel(_stimulus(UNPINCHED))) != null)
				getGraphPanel(0,0).setAudio(m);
			if ((m=loadDefaultModel(_stimulus(PINCHED))) != null)
				getGraphPanel(0,1).setAudio(m);
		}
		/**
		 * Sets the stimulus to the model matching the panel being loaded, or to null for a client
		 * panel, before the superclass handler runs.
		 */
		public void onLoadModel(GraphPanel gp) {
			if (gp == getGraphPanel(0,0)) setStimulus(_stimulus(UNPINCHED));
			else if (gp == getGraphPanel(0,1)) setStimulus(_stimulus(PINCHED));
			else setStimulus(null);
			super.onLoadModel(gp);
		}
		public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
			super.setupGraphs(widget, audio);
			// Adds a darker-green pitch graph on top of the graphs the superclass sets up.
			widget.add(new PitchGraph(audio, 40.0,10000.0), Color.GREEN.darker());
		}
		public void onAudioChanged(SoundGraphWidget widget, AudioClip audio, int col, int row) {
			// Only client audio in column 1 marks its row done; changes to model audio in column 0
			// are ignored.
			if (col != 1) return;
			_done[row] = true;
		}
		public void onWizardEnter(Wizard w) {
			super.onWizardEnter(w);
			_visited = true;
		}
		/**
		 * Validation is empty, so leaving the page never throws from here.
		 */
		public void onWizardValidate(Wizard w) throws InterruptedException {	}
	}
	/**
	 * PINCHED gives "Dx1_P_"; every other value, including UNPINCHED, gives "Dx1_U_".
	 */
	private String _modelPrefix(int part) { return "Dx1_"+(part==PINCHED?"P_":"U_"); }
	/**
	 * A new QualityStimulus is created on each call rather than cached.
	 */
	private QualityStimulus _stimulus(int part) { return new QualityStimulus(_modelPrefix(part)+_word); } 
}

/* vim:set tabstop=2 softtabstop=2 shiftwidth=2 noexpandtab: */
