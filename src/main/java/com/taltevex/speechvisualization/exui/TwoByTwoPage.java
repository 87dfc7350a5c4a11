/*
 * Fills a trial page's contents with four graph panels in a two-by-two grid, each row inside its
 * own titled frame. The constructor gives every panel the starting zoom, a button set chosen by
 * column, and the client options, then wires listeners so graph setup, model loading and audio
 * changes reach overridable methods on this page. Zoom slider changes are copied to all four graph
 * widgets. The public accessors take (col, row), while the backing array is indexed [row][col].
 * When the wizard finishes or is cancelled, every panel is given an empty AudioClip.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.speechvisualization.audioio.AudioClip;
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

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * TwoByTwoPage is an abstract class that encompasses a common user interface:
 * four graph panels laid out in two rows and two columns.  Each row sits in a
 * titled frame.  The TwoByTwoPage is meant to add functionality so that
 * subclasses need not repetitively write code to do what a TwoByTwoPage will do.
 *
 */
public abstract class TwoByTwoPage extends TrialPage
{

	/**
	 * Indexed [row][col]; row 0 is the top frame and column 0 the left panel.
	 */
	final private GraphPanel[][] _panels;
	/**
	 * A separate panel from the private one in TrialPage; it is created once super(trial) returns,
	 * so the panels exist when the array below is built.
	 */
	private UI _ui = new UI();

	public TwoByTwoPage(final Trial trial, final int zoom,
	                    final int leftButtons, final int rightButtons)
	{
		super(trial);

		_panels = new GraphPanel[][] {
			{ _ui.wR1C1, _ui.wR1C2 },
			{ _ui.wR2C1, _ui.wR2C2 }
		};

		for ( int row=0; row<2; ++row )
		{
			// Define variable for embedded class
			final int fRow = row;

			for ( int col=0; col<2; ++col )
			{
				// Define variable for embedded class
				final int fCol  = col;

				_panels[row][col].getGraphWidget().setPixelsPerSec(zoom);

				// Column 0 receives leftButtons and column 1 receives rightButtons.
				if ( col == 0 )
					_panels[row][col].setVisibleButtons(leftButtons);
				else
					_panels[row][col].setVisibleButtons(rightButtons);

				_panels[row][col].setClientOptions(getClientOptions());

				_panels[row][col].addSetupGraphsListener(new GraphPanel.SetupGraphsListener()
				{
					public void setupGraphs(GraphPanel src,
					                        SoundGraphWidget w, AudioClip a)
					{
						TwoByTwoPage.this.setupGraphs(w, a);
					}
				});
				_panels[row][col].addLoadModelListener(new ModelLoadAdapter());
				_panels[row][col].addAudioListener(new GraphPanel.AudioListener()
				{
					public void audioChanged(GraphPanel src)
					{
						onAudioChanged(src.getGraphWidget(), src.getAudio(), fCol, fRow);
					}
				});
			}
		}

		setContents(_ui);
		// The widgets already hold zoom from the loop, so they agree with the slider even when
		// zoom equals the slider's starting 50 and the value does not change; a zoom outside 10 to
		// 750 leaves the widgets at the raw value while the slider is clamped.
		setZoomLevel(zoom);
	}

	protected void onZoomLevelChanged(final int zoom)
	{
		for ( int row=0; row<2; ++row )
			for ( int col=0; col<2; ++col )
				_panels[row][col].getGraphWidget().setPixelsPerSec(zoom);
	}

	public AudioClip getAudio(final int col, final int row)
	{
		return _panels[row][col].getAudio();
	}

	public void setAudio(final int col, final int row, final AudioClip audio)
	{
		_panels[row][col].setAudio(audio);
	}

	/**
	 * Row 0 is the top frame and row 1 the bottom one; any other row throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public JPanel getRowFrame(final int row)
	{
		switch ( row )
		{
			case 0:
				return _ui.wR1;
			case 1:
				return _ui.wR2;
			default:
				throw new ArrayIndexOutOfBoundsException();
		}
	}

	public void setRowTitle(final int row, final String title)
	{
		JPanel r;

		switch ( row )
		{
			case 0:
				r = _ui.wR1;
				break;
			case 1:
				r = _ui.wR2;
				break;
			default:
				throw new ArrayIndexOutOfBoundsException();
		}

		((TitledBorder)r.getBorder()).setTitle(title);
	}

	public SoundGraphWidget getGraphWidget(final int col, final int row)
	{
		return _panels[row][col].getGraphWidget();
	}

	public GraphPanel getGraphPanel(final int col, final int row)
	{
		return _panels[row][col];
	}

	/**
	 * Default graph setup adds one blue waveform of the audio; subclasses override this to draw
	 * other graphs.
	 */
	public void setupGraphs(SoundGraphWidget widget, final AudioClip audio)
	{
		widget.add(new WaveformGraph(audio), Color.BLUE);
	}

	public void setupDefaultModel()
	{
		/* Nothing to be done... sub-categories will override where they
		 * want to apply this functionality.
		 */
	}

	/**
	 * Only the right-hand panels get a stimulus name for saved files; the left-hand ones get only
	 * the exercise directory.
	 */
	public void setSaveLoadPaths(final Exercise exercise, final String stim1Name,
	                             final String stim2Name)
	{
		_ui.wR1C2.setExerciseDir(exercise);
		_ui.wR1C2.setSaveFileStimulusName(stim1Name);
		_ui.wR2C2.setExerciseDir(exercise);
		_ui.wR2C2.setSaveFileStimulusName(stim2Name);
		_ui.wR1C1.setExerciseDir(exercise);
		_ui.wR2C1.setExerciseDir(exercise);
	}

	public void onWizardFinish(final Wizard w)
	{
		_clearAudio();
	}

	public void onWizardCancel(final Wizard w)
	{
		_clearAudio();
	}

	/**
	 * No-op hook that each audio-change event calls with the panel's position; col and row are 0
	 * or 1.
	 */
	public void onAudioChanged(final SoundGraphWidget widget, final AudioClip audio,
	                           final int col, final int row)
	{
	}

	private void _clearAudio()
	{
		// i is passed as the column and j as the row, so all four panels are covered.
		for ( int i=0; i<2; ++i )
			for ( int j=0; j<2; ++j )
				setAudio(i, j, new AudioClip());
	}

	private class UI extends JPanel
	{
		UI()
		{
			_initGUI();
		}

		private void _initGUI()
		{
			// Both row frames have equal weights and share the height evenly, and within each
			// frame the two panels share the width evenly.
			setLayout(new GridBagLayout());

			wR1 = new JPanel();
			// The title starts empty and is set later through setRowTitle.
			wR1.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null, null));
			wR1.setLayout(new GridBagLayout());
			final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridx = 0;
			add(wR1, gridBagConstraints1);

			wR1C1 = new GraphPanel();
			final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridx = 0;
			wR1.add(wR1C1, gridBagConstraints2);

			wR1C2 = new GraphPanel();
			final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.weighty = 1.0;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.gridx = 1;
			wR1.add(wR1C2, gridBagConstraints3);

			wR2 = new JPanel();
			wR2.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, null, null));
			wR2.setLayout(new GridBagLayout());
			final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridx = 0;
			add(wR2, gridBagConstraints4);

			wR2C1 = new GraphPanel();
			final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.weighty = 1.0;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.gridx = 0;
			wR2.add(wR2C1, gridBagConstraints5);

			wR2C2 = new GraphPanel();
			final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.weighty = 1.0;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.gridx = 1;
			wR2.add(wR2C2, gridBagConstraints6);
		}

		private GraphPanel wR2C2;
		private GraphPanel wR2C1;
		private GraphPanel wR1C2;
		private GraphPanel wR1C1;
		private JPanel wR2;
		private JPanel wR1;

	}
}
