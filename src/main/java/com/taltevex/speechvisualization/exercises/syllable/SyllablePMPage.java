/*
 * Provides a base practice/model page for syllable exercises that shows a text label beside the
 * practice graph and adds a pitch graph to both the practice and model graph widgets. Every change
 * to the practice selection is handed to the subclass's recalculate. When the practice audio
 * changes, a loudness analysis using the global silence threshold selects the noisy span. The
 * length of that selection is then passed to setTime, which does nothing unless a subclass
 * overrides it.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.LoudnessExtents;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.PracticeModelPage;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JLabel;

public abstract class SyllablePMPage extends PracticeModelPage
{
	private JLabel			_label;
	private double			_time;
	
	public					SyllablePMPage(Trial trial)
	{
		super(trial, 150);
		_init();
	}
	
	
	public					SyllablePMPage(Trial trial, int practiceBtns, int modelBtns)
	{
		super(trial, 150, practiceBtns, modelBtns);
		_init();
	}
	
	
	/**
	 * Both constructors call this, so every instance gets the label and the selection listener.
	 */
	private final void		_init()
	{
		_label = new JLabel();
		UIUtils.embedWidget(getPracticePanel().getRightContainer(), _label);
		
		getPracticePanel().getGraphWidget().addSelectionListener(
			new SoundGraphWidget.SelectionListener()
			{
				public void selectionChanged(AudioExtent extent)
				{
					recalculate(extent);
				}

				// Clearing the selection triggers no recalculation.
				public void selectionCleared()
				{
				}
			});
	}


	public void				setLabel(String text)
	{
		_label.setText(text);
	}

	
	public abstract void	recalculate(AudioExtent extent);
	
	public void				setupPracticeGraphs(SoundGraphWidget widget, AudioClip audio)
	{
		super.setupPracticeGraphs(widget, audio);
		
		widget.add(new PitchGraph(audio, 40.0, 10000.0), Color.GREEN.darker());
	}
	
	
	public void				setupModelGraphs(SoundGraphWidget widget, AudioClip audio)
	{
		setupPracticeGraphs(widget, audio);
	}
	
	
	/**
	 * The selection runs from the start of the first noisy extent met to the latest noisy end,
	 * with quiet gaps included. For example, noisy extents 0.5–1.2 and 2.0–3.1 give a selection of
	 * 0.5–3.1.
	 */
	protected void			selectAllNoise()
	{
		LoudnessExtents le = new LoudnessExtents(getPracticeAudio(), 
				SpeechVisualization.getOptions().getSilenceThreshold());
		AudioExtent extn = null;
		
		le.analyze();
		for (Iterator i = le.iterator(); i.hasNext();)
		{
			LoudnessExtents.Extent e = (LoudnessExtents.Extent)i.next();
			if (!e.isNoisy())
				continue;
			if (extn == null)
			{
				extn = new AudioExtent(e);
			}
			// Stretch the selection to cover every noisy extent
			if (e.getEnd() > extn.getEnd())
				extn.setEnd(e.getEnd());
		}
		// With no noisy extent, the selection is left as it was, but setTime still receives its
		// current length.
		if (extn != null)
			getPracticePanel().getGraphWidget().selection().setTo(extn);
		setTime(getPracticePanel().getGraphWidget().selection().getLength());
	}
	
	
	/**
	 * Selects only the last noisy extent met in iteration order, replacing any earlier one.
	 */
	protected void			selectLastNoisyExtent()
	{
		LoudnessExtents le = new LoudnessExtents(getPracticeAudio(), 
				SpeechVisualization.getOptions().getSilenceThreshold());
		AudioExtent extn = null;
		
		le.analyze();
		for (Iterator i = le.iterator(); i.hasNext();)
		{
			LoudnessExtents.Extent e = (LoudnessExtents.Extent)i.next();
			if (e.isNoisy())
				extn = e;
		}
		if (extn != null)
			getPracticePanel().getGraphWidget().selection().setTo(extn);
		setTime(getPracticePanel().getGraphWidget().selection().getLength());
	}
	
	
	public void				onAudioChanged()
	{
		selectAllNoise();
	}

	
	protected void			setTime(double time)
	{
		
	}
}
