package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.LoudnessExtents;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.TrialPage;
import com.taltevex.speechvisualization.graph.Highlighter;
import com.taltevex.speechvisualization.graph.WaveformGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Page for using a nasal passage reading task to derive scores.
 */
public abstract class NasalPassagePage extends TrialPage {
	/** The user interface */
	private UI _ui;

	/** The panel */
	private GraphPanel _panel;

	/** The reading time */
	private double _time;

	/** The rate (unused) */
	private double _rate;

	/** The text for the vowel count */
	private String _vowelLabel;

	/** The text for the consonant count */
	private String _consonantLabel;

	/** The text for nasal vowel errors */
	private String _vowelErrLabel;

	/** The text for nasal consonant errors */
	private String _consonantErrLabel;

	/** Vowel error percentage (unused) */
	private double _vowelErrPct;

	/** Consonant error percentage (unused) */
	private double _consonantErrPct;

	/** The silence highlighter */
	private Highlighter _silence;

	/** Number format */
	private DecimalFormat _nf;

	/**
	 * Construct a nasal passage page with the default buttons
	 * 
	 * @param p
	 *            Parent trial
	 * @param zoom
	 *            Initial zoom level
	 * @param vLabel
	 *            Label for vowel counts
	 * @param cLabel
	 *            Label for consonant counts
	 * @param vErrLabel
	 *            Label for vowel error counts
	 * @param cErrLabel
	 *            Label for consonant error counts
	 */
	public NasalPassagePage(Trial p, int zoom, String vLabel, String cLabel, String vErrLabel, String cErrLabel) {
		// The value 29 is passed through as the visible-button set for setVisibleButtons.
		this(p, zoom, 29, vLabel, cLabel, vErrLabel, cErrLabel);
	}

	/**
	 * Construct a nasal passage page with the given buttons.
	 * 
	 * @param p
	 *            Parent trial
	 * @param zoom
	 *            Initial zoom level
	 * @param vLabel
	 *            Label for vowel counts
	 * @param cLabel
	 *            Label for consonant counts
	 * @param vErrLabel
	 *            Label for vowel error counts
	 * @param cErrLabel
	 *            Label for consonant error counts
	 * @param buttons
	 *            Buttons to show
	 */
	public NasalPassagePage(Trial p, int zoom, int buttons, String vLabel, String cLabel, String vErrLabel,
			String cErrLabel) {
		super(p);
		_vowelLabel = vLabel;
		_consonantLabel = cLabel;
		_vowelErrLabel = vErrLabel;
		_consonantErrLabel = cErrLabel;
		// UI's constructor builds the labels from _vowelLabel and the other label fields, so they
		// must be assigned before this line or the labels come out null.
		_ui = new UI();
		_nf = new DecimalFormat("0.0");

		_panel = _ui.wPanel;
		// The pixels-per-second value is applied directly to the widget as well as going through
		// setZoomLevel below.
		_panel.getGraphWidget().setPixelsPerSec(zoom);
		_panel.setVisibleButtons(buttons);
		_panel.setClientOptions(getClientOptions());

		// Graph setup is delegated so that setupGraphs can be overridden and can keep hold of the
		// silence highlighter.
		_panel.addSetupGraphsListener(new GraphPanel.SetupGraphsListener() {
			public void setupGraphs(GraphPanel src, SoundGraphWidget widget, AudioClip audio) {
				NasalPassagePage.this.setupGraphs(widget, audio);
			}
		});

		// A change of audio re-derives the selection from the noisy extents of the new clip.
		_panel.addAudioListener(new GraphPanel.AudioListener() {
			public void audioChanged(GraphPanel src) {
				onAudioChanged();
			}
		});

		_panel.addLoadModelListener(new ModelLoadAdapter());

		setZoomLevel(zoom);

		setContents(_ui);
		// This fires the font-size spinner's change listener whenever the stored size differs from
		// the current value. The listener then applies the size to the passage and writes it back
		// to the client options.
		_ui.wFontSize.setValue(new Float(getClientOptions().getReadingFontSize()));
	}

	/**
	 * Handle zoom level changed
	 * 
	 * @param zoomLevel
	 *            New zoom level
	 */
	protected void onZoomLevelChanged(int zoomLevel) {
		// The zoom level is used as pixels per second, the same way the constructor applies it.
		_panel.getGraphWidget().setPixelsPerSec(zoomLevel);
	}

	/**
	 * Get the current audio
	 * 
	 * @return Audio of the graph panel
	 */
	public AudioClip getAudio() {
		return _panel.getAudio();
	}

	/**
	 * Set the audio for the nasal page
	 * 
	 * @param clip
	 *            The audio to set
	 */
	public void setAudio(AudioClip clip) {
		_panel.setAudio(clip);
	}

	/**
	 * Get the graph panel
	 * 
	 * @return The graph panel
	 */
	public GraphPanel getPanel() {
		return _panel;
	}

	/**
	 * Get the passage text
	 * 
	 * @return Passage text
	 */
	public String getPassageText() {
		return _ui.wPassage.getText();
	}

	/**
	 * Set the passage text
	 * 
	 * @param text
	 *            Text to display on the passage
	 */
	public void setPassageText(String text) {
		_ui.wPassage.setText(text);
		// The caret goes back to the start so the scroll pane shows the beginning of the passage,
		// not the end of the inserted text.
		_ui.wPassage.setCaretPosition(0);
	}

	/**
	 * Get the number of vowels in the passage
	 * 
	 * @return Vowel count
	 */
	public int getPassageVowels() {
		return ((Number) _ui.wNumVowels.getValue()).intValue();
	}

	/**
	 * Set the number of vowels in the passage
	 * 
	 * @param vowels
	 *            The number of vowels in the passage
	 */
	public void setPassageVowels(int vowels) {
		_ui.wNumVowels.setValue(new Integer(vowels));
	}

	/**
	 * Get the number of consonants in the passage
	 * 
	 * @return Consonant count
	 */
	public int getPassageConsonants() {
		return ((Number) _ui.wNumConsonants.getValue()).intValue();
	}

	/**
	 * Set the number of consonants in the passage
	 * 
	 * @param consonants
	 *            The number of consonants in the passage
	 */
	public void setPassageConsonants(int consonants) {
		_ui.wNumConsonants.setValue(new Integer(consonants));
	}

	/**
	 * Get the total number of nasal vowel errors (user-specified)
	 * 
	 * @return Nasal vowel errors.
	 */
	public int getVowelErrors() {
		return ((Number) _ui.wNasalVowel.getValue()).intValue();
	}

	/**
	 * Set the number of vowel errors
	 * 
	 * @param vErrors
	 *            Vowel error count
	 */
	public void setVowelErrors(int vErrors) {
		_ui.wNasalVowel.setValue(new Integer(vErrors));
	}

	/**
	 * Get the total number of nasal consonant errors (user-specified)
	 * 
	 * @return Nasal consonant errors.
	 */
	public int getConsonantErrors() {
		return ((Number) _ui.wNasalConsonant.getValue()).intValue();
	}

	/**
	 * Set the number of consonants errors
	 * 
	 * @param cErrors
	 *            Consonant error count
	 */
	public void setConsonantErrors(int cErrors) {
		_ui.wNasalConsonant.setValue(new Integer(cErrors));
	}

	/**
	 * Get the time required to read the passage
	 * 
	 * @return Time
	 */
	public double getTime() {
		return _time;
	}

	/**
	 * Set the reading time
	 * 
	 * @param time
	 *            Time required to read passage
	 */
	public void setTime(double time) {
		_time = time;
	}

	/**
	 * Recalculate the vowel %
	 */
	public void recalculateVowels() {
		float numVowels = ((Number) _ui.wNumVowels.getValue()).floatValue();
		float numErrs = ((Number) _ui.wNasalVowel.getValue()).floatValue();

		// With a zero count the percentage is blanked, so there is no division by zero. The error
		// spinner has no maximum, so errors above the count give more than 100. For example, 9
		// errors in 120 vowels shows 7.5.
		if (numVowels > 0) {
			float vowelErrRatio = numErrs / numVowels;
			// The one-decimal format from the constructor is used here, so the ratio is shown
			// rounded to one place.
			_ui.wVowelPct.setText(_nf.format(vowelErrRatio * 100.0f));
		} else {
			_ui.wVowelPct.setText("");
		}
	}

	/**
	 * Recalculate the consonant %
	 */
	public void recalculateConsonants() {
		float numConsonants = ((Number) _ui.wNumConsonants.getValue()).floatValue();
		float numErrs = ((Number) _ui.wNasalConsonant.getValue()).floatValue();

		// The same rule as for vowels applies. For example, 3 errors in 40 consonants shows 7.5,
		// and a zero count leaves the field empty.
		if (numConsonants > 0) {
			float consonantErrRatio = numErrs / numConsonants;
			_ui.wConsonantPct.setText(_nf.format(consonantErrRatio * 100.0f));
		} else {
			_ui.wConsonantPct.setText("");
		}
	}

	/**
	 * Set up a default model if one hasn't been set
	 */
	public void setupDefaultModel() {
		// Don't use a model
	}

	/**
	 * Reset to an empty audio clip on finish
	 * 
	 * @param w
	 */
	public void onWizardFinish(Wizard w) {
		// The page is left with an empty clip, so the next time it is shown it does not still hold
		// this recording.
		setAudio(new AudioClip());
	}

	/**
	 * Set up the graphs -- a waveform and a silence highlighter
	 * 
	 * @param widget
	 *            The graph widget
	 * @param audio
	 *            The audio
	 */
	public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
		widget.add(new WaveformGraph(audio), Color.BLUE);
		// A new highlighter replaces the old one each time the graphs are rebuilt. Later silence
		// updates go to the newest one.
		_silence = new Highlighter(audio);
		widget.add(_silence, Color.PINK);
	}

	/**
	 * Set up save/load paths
	 * 
	 * @param exercise
	 * @param stimName
	 */
	public void setSaveLoadPaths(Exercise exercise, String stimName) {
		_ui.wPanel.setExerciseDir(exercise);
		_ui.wPanel.setSaveFileStimulusName(stimName);
	}

	/**
	 * Update the selection on changing audio
	 */
	public void onAudioChanged() {
		updateSelection();
	}

	/**
	 * Nothing to validate
	 * 
	 * @param w
	 *            Wizard
	 */
	public void onWizardValidate(Wizard w) throws InterruptedException {
	}

	/**
	 * Select the region spanning all noisy loudness extents, or clear the selection if there are none.
	 */
	protected void updateSelection() {
		// Do loudness analysis
		LoudnessExtents le = new LoudnessExtents(getAudio());
		// These sentinels mean "no noisy extent seen yet". If the loop finds none, end stays below
		// start and the selection is cleared.
		double start = Double.MAX_VALUE;
		double end = 0;

		le.analyze();

		// Search for the overall noisy region
		for (Iterator i = le.iterator(); i.hasNext();) {
			LoudnessExtents.Extent e = (LoudnessExtents.Extent) i.next();

			if (e.isNoisy()) {
				if (e.getStart() < start) {
					start = e.getStart();
				}

				if (e.getEnd() > end) {
					end = e.getEnd();
				}
			}
		}

		// This covers both an audio clip with no extents and one whose extents are all quiet.
		if (end < start) {
			_panel.getGraphWidget().selection().setLength(0);
		} else {
			_panel.getGraphWidget().selection().setStart(start);
			_panel.getGraphWidget().selection().setEnd(end);
		}
	}

	/**
	 * Recalculate the reading time when the selection changes.  Clear and update the silent highlights based on analysis.
	 */
	protected void recalculate() {
		LoudnessExtents le = new LoudnessExtents(getAudio());

		// With an empty selection the time and the highlights keep their previous values instead
		// of being reset.
		if (_panel.getGraphWidget().selection().getLength() == 0) {
			return;
		}

		// Analysis covers only the selected region, so the quiet extents highlighted are those
		// inside the selection.
		le.analyze(_panel.getGraphWidget().selection());
		// The reading time is the length of the whole selection, pauses included.
		setTime(_panel.getGraphWidget().selection().getLength());

		// Use loudness extents to replace the highlight extents.
		_silence.clearExtents();

		for (Iterator i = le.iterator(); i.hasNext();) {
			LoudnessExtents.Extent e = (LoudnessExtents.Extent) i.next();

			// Only quiet extents are highlighted, which marks the pauses within the reading.
			if (!e.isNoisy()) {
				_silence.addExtent(e);
			}
		}
	}

	/**
	 * Update the font on the text
	 */
	private void _updateFont() {
		// The new font is derived from the current one, so only the size changes and the family
		// and style are kept.
		Font f = _ui.wPassage.getFont();
		float sz = ((Number) _ui.wFontSize.getValue()).floatValue();

		_ui.wPassage.setFont(f.deriveFont(sz));

		// Remember the size in the client options
		getClientOptions().setReadingFontSize(sz);

		// Any save failure is swallowed, so changing the font size never interrupts the page.
		try {
			getClientOptions().getClient().save();
		} catch (Exception e) {
			// All problems ignored here!
		}
	}

	/** User interface. */
	private class UI extends javax.swing.JPanel {
		/**
		 * Initializes the GUI.
		 */
		UI() {
			_initGUI();
		}

		private void _initGUI() {
			this.setLayout(new GridBagLayout());
			{
				JSplitPane splitPane = new JSplitPane();
				// Extra height is shared equally between the passage and practice halves.
				splitPane.setResizeWeight(0.5);
				splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				{
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weighty = 1.0;
					gridBagConstraints.weightx = 1.0;
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.insets = new Insets(3, 3, 3, 3);
					this.add(splitPane, gridBagConstraints);
				}
				{
					JPanel panel = new JPanel();
					splitPane.setLeftComponent(panel);
					panel.setBorder(new TitledBorder(null, "Passage",
							TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
					panel.setLayout(new GridBagLayout());
					{
						JScrollPane scrollPane = new JScrollPane();
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							// The passage spans ten rows, so the label and spinner column to its
							// right can stack beside it. The buttons row is at 11.
							gridBagConstraints.gridheight = 10;
							gridBagConstraints.fill = GridBagConstraints.BOTH;
							gridBagConstraints.weighty = 1.0;
							gridBagConstraints.weightx = 1.0;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 0;
							gridBagConstraints.gridx = 0;
							panel.add(scrollPane, gridBagConstraints);
						}
						{
							wPassage = new JTextArea();
							wPassage.getDocument().addDocumentListener(new DocumentListener() {
								public void insertUpdate(DocumentEvent e) {
								}

								public void removeUpdate(DocumentEvent e) {
								}

								public void changedUpdate(DocumentEvent e) {
								}
							});
							wPassage.setWrapStyleWord(true);
							wPassage.setLineWrap(true);
							scrollPane.setViewportView(wPassage);
						}
					}
					{
						JLabel fontSizeLabel = new JLabel();
						fontSizeLabel.setText("Font Size:");
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 18, 3);
							gridBagConstraints.gridy = 0;
							gridBagConstraints.gridx = 1;
							panel.add(fontSizeLabel, gridBagConstraints);
						}
					}
					{
						wFontSize = new JSpinner();
						wFontSize.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent evt) {
								_updateFont();
							}
						});
						SpinnerNumberModel m = new SpinnerNumberModel();
						// The font size cannot be stepped below 4.
						m.setMinimum(new Integer(4));
						wFontSize.setModel(m);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.gridwidth = 2;
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = new Insets(3, 3, 18, 3);
							gridBagConstraints.gridy = 0;
							gridBagConstraints.gridx = 2;
							panel.add(wFontSize, gridBagConstraints);
						}
					}
					{
						JLabel vLabel = new JLabel();
						vLabel.setText(_vowelLabel);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 1;
							gridBagConstraints.gridx = 1;
							panel.add(vLabel, gridBagConstraints);
						}
					}
					{
						wNumVowels = new JSpinner();
						wNumVowels.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								recalculateVowels();
							}
						});
						SpinnerNumberModel m = new SpinnerNumberModel();
						// Counts cannot go negative. A zero count blanks the matching percentage.
						m.setMinimum(new Integer(0));
						wNumVowels.setModel(m);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.gridwidth = 2;
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 1;
							gridBagConstraints.gridx = 2;
							panel.add(wNumVowels, gridBagConstraints);
						}
					}
					{
						JLabel cLabel = new JLabel();
						cLabel.setText(_consonantLabel);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 18, 3);
							gridBagConstraints.gridy = 2;
							gridBagConstraints.gridx = 1;
							panel.add(cLabel, gridBagConstraints);
						}
					}
					{
						wNumConsonants = new JSpinner();
						wNumConsonants.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								recalculateConsonants();
							}
						});
						SpinnerNumberModel m = new SpinnerNumberModel();
						m.setMinimum(new Integer(0));
						wNumConsonants.setModel(m);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.gridwidth = 2;
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = new Insets(3, 3, 18, 3);
							gridBagConstraints.gridy = 2;
							gridBagConstraints.gridx = 2;
							panel.add(wNumConsonants, gridBagConstraints);
						}
					}
					{
						JLabel vLLabel = new JLabel();
						vLLabel.setText(_vowelErrLabel);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 3;
							gridBagConstraints.gridx = 1;
							panel.add(vLLabel, gridBagConstraints);
						}
					}
					{
						wNasalVowel = new JSpinner();
						wNasalVowel.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								recalculateVowels();
							}
						});
						SpinnerNumberModel m = new SpinnerNumberModel();
						// There is no upper bound, so the error count may exceed the matching
						// vowel count.
						m.setMaximum(null);
						m.setMinimum(new Integer(0));
						wNasalVowel.setModel(m);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.gridwidth = 2;
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 3;
							gridBagConstraints.gridx = 2;
							panel.add(wNasalVowel, gridBagConstraints);
						}
					}
					{
						JLabel cLLabel = new JLabel();
						cLLabel.setText(_consonantErrLabel);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 18, 3);
							gridBagConstraints.gridy = 4;
							gridBagConstraints.gridx = 1;
							panel.add(cLLabel, gridBagConstraints);
						}
					}
					{
						wNasalConsonant = new JSpinner();
						wNasalConsonant.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								recalculateConsonants();
							}
						});
						SpinnerNumberModel m = new SpinnerNumberModel();
						// This is unbounded above like the vowel errors, so the consonant
						// percentage can exceed 100.
						m.setMaximum(null);
						m.setMinimum(new Integer(0));
						wNasalConsonant.setModel(m);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.gridwidth = 2;
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = new Insets(3, 3, 18, 3);
							gridBagConstraints.gridy = 4;
							gridBagConstraints.gridx = 2;
							panel.add(wNasalConsonant, gridBagConstraints);
						}
					}
					{
						JLabel vPLabel = new JLabel();
						vPLabel.setText(_vowelErrLabel);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 5;
							gridBagConstraints.gridx = 1;
							panel.add(vPLabel, gridBagConstraints);
						}
					}
					{
						wVowelPct = new JLabel();
						wVowelPct.setFont(new Font("Sans", Font.PLAIN, 12));
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.EAST;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 5;
							gridBagConstraints.gridx = 2;
							panel.add(wVowelPct, gridBagConstraints);
						}
					}
					{
						JLabel vPctLabel = new JLabel();
						vPctLabel.setText("%");
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 5;
							gridBagConstraints.gridx = 3;
							panel.add(vPctLabel, gridBagConstraints);
						}
					}
					{
						JLabel cPLabel = new JLabel();
						cPLabel.setText(_consonantErrLabel);
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 36, 3);
							gridBagConstraints.gridy = 6;
							gridBagConstraints.gridx = 1;
							panel.add(cPLabel, gridBagConstraints);
						}
					}
					{
						wConsonantPct = new JLabel();
						wConsonantPct.setFont(new Font("Sans", Font.PLAIN, 12));
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.EAST;
							gridBagConstraints.insets = new Insets(3, 3, 36, 3);
							gridBagConstraints.gridy = 6;
							gridBagConstraints.gridx = 2;
							panel.add(wConsonantPct, gridBagConstraints);
						}
					}
					{
						JLabel cPctLabel = new JLabel();
						cPctLabel.setText("%");
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.anchor = GridBagConstraints.WEST;
							gridBagConstraints.insets = new Insets(3, 3, 36, 3);
							gridBagConstraints.gridy = 6;
							gridBagConstraints.gridx = 3;
							panel.add(cPctLabel, gridBagConstraints);
						}
					}
					{
						JPanel buttonsPanel = new JPanel();
						buttonsPanel.setLayout(new GridBagLayout());
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.weighty = 1.0;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 11;
							gridBagConstraints.gridx = 1;
							panel.add(buttonsPanel, gridBagConstraints);
						}
					}
					{
						JPanel helpPanel = new JPanel();
						// A zero preferred height keeps this column 40 pixels wide without adding
						// any height to its row.
						helpPanel.setPreferredSize(new Dimension(40, 0));
						helpPanel.setMinimumSize(new Dimension(40, 0));
						helpPanel.setLayout(new GridBagLayout());
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 11;
							gridBagConstraints.gridx = 2;
							panel.add(helpPanel, gridBagConstraints);
						}
					}
				}
				{
					JPanel panel = new JPanel();
					splitPane.setRightComponent(panel);
					panel.setBorder(new TitledBorder(null, "Practice",
							TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
					panel.setLayout(new GridBagLayout());
					{
						wPanel = new GraphPanel();
						// Only changes to the selection trigger a recalculation. Clearing the
						// selection leaves the time and highlights as they were.
						wPanel.getGraphWidget().addSelectionListener(new SoundGraphWidget.SelectionListener() {
							public void selectionChanged(AudioExtent sel) {
								recalculate();
							}

							public void selectionCleared() {
							}
						});
						{
							GridBagConstraints gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.fill = GridBagConstraints.BOTH;
							gridBagConstraints.weighty = 1.0;
							gridBagConstraints.weightx = 1.0;
							gridBagConstraints.insets = new Insets(3, 3, 3, 3);
							gridBagConstraints.gridy = 0;
							gridBagConstraints.gridx = 0;
							panel.add(wPanel, gridBagConstraints);
						}
					}
				}
			}
		}

		private JLabel wVowelPct;
		private JLabel wConsonantPct;
		private GraphPanel wPanel;
		private JSpinner wNasalVowel;
		private JSpinner wNasalConsonant;
		private JSpinner wNumVowels;
		private JSpinner wNumConsonants;
		private JSpinner wFontSize;
		private JTextArea wPassage;

	}
}
