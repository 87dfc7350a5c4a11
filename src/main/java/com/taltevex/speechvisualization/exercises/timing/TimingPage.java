/*
 * Runs a reading-fluency trial page where the user reads a passage aloud while recording, and the
 * page derives timing figures from the recording. Edits to the passage recount its words into the
 * word-count spinner. A change to that spinner, to the error count or to the graph selection
 * reruns recalculate. When the audio changes, loudness analysis sets the selection to span from
 * the first to the last noisy extent. recalculate then fills the time, rate and pause fields and
 * their labels, and marks silent stretches on a pink highlighter drawn over the blue waveform.
 * That highlighter is created in setupGraphs and must exist before recalculate runs on a non-empty
 * selection.
 */
package com.taltevex.speechvisualization.exercises.timing;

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
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

public abstract class TimingPage extends TrialPage {
    /**
     * Field initializers run after the super constructor returns but before the constructor body,
     * so the whole widget tree already exists when the body wires up _panel.
     */
    private UI _ui=new UI();
    /**
     * Same object as _ui.wPanel, kept as a shorter handle; it owns the audio, the graph widget and
     * its selection.
     */
    private GraphPanel _panel;
    /**
     * Length of the last non-empty selection, in the units the selection uses, which the page
     * labels as seconds; onWizardValidate requires it to be positive.
     */
    private double _time;
    private double _rate;
    /**
     * Words minus errors, per minute of selection.
     */
    private double _correctRate;
    /**
     * Words per minute of noisy (non-pause) time only, so it is never lower than the plain reading
     * rate when the noisy time is no longer than the selection.
     */
    private double _articRate;
    /**
     * Summed length of the non-noisy extents inside the selection; recalculate accumulates
     * directly into this field before calling setPauseTime.
     */
    private double _pauseTime;
    /**
     * Pause time as a fraction of the selection length; shown as a percentage only when it lies in
     * the range 0 to 1.
     */
    private double _pauseRatio;
    /**
     * Null until the panel first calls setupGraphs; each later call replaces it with a highlighter
     * bound to the new audio.
     */
    private Highlighter _silence;
    /**
     * One decimal place, so 12.345 is shown as "12.3" and 120 as "120.0".
     */
    private DecimalFormat _nf;

    /**
     * Delegates with a buttons value of 29, which is passed unchanged to
     * GraphPanel.setVisibleButtons.
     */
    public TimingPage(Trial trial, int zoom) {this(trial,zoom,29);}
    /**
     * Configures the graph panel, routes its callbacks to this page's overridable methods,
     * installs the UI and restores the saved reading font size.
     */
    public TimingPage(Trial trial,int zoom,int buttons) {
        super(trial);
        _nf=new DecimalFormat("0.0");
        _panel=_ui.wPanel;
        _panel.getGraphWidget().setPixelsPerSec(zoom);
        _panel.setVisibleButtons(buttons);
        _panel.setClientOptions(getClientOptions());

        // Forwarded to the overridable setupGraphs so a subclass can change which graphs are drawn
        // without touching the panel wiring.
        _panel.addSetupGraphsListener(new GraphPanel.SetupGraphsListener() {
            public void setupGraphs(GraphPanel src,SoundGraphWidget widget,
                    AudioClip audio) {
                TimingPage.this.setupGraphs(widget,audio);
            }
        });
        // Each new recording goes through onAudioChanged, which re-selects the spoken span; that
        // selection change in turn drives recalculate.
        _panel.addAudioListener(new GraphPanel.AudioListener() {
            public void audioChanged(GraphPanel src) {
                TimingPage.this.onAudioChanged();
            }
        });
        _panel.addLoadModelListener(new TrialPage.ModelLoadAdapter());

        setZoomLevel(zoom);

        setContents(_ui);

        // The font-size model starts at Integer 0, and a Float never equals an Integer, so this
        // setValue always fires the spinner's listener. _updateFont then applies the size to the
        // passage and writes it back to the client options. From here on the model holds a Float,
        // which is why the readers cast to Number.
        _ui.wFontSize.setValue(new Float(getClientOptions().getReadingFontSize()));
    }

    /**
     * Keeps the graph's horizontal scale in step with the page's zoom level, in pixels per second.
     */
    protected void onZoomLevelChanged(int zoomLevel) {
        _panel.getGraphWidget().setPixelsPerSec(zoomLevel);
    }

    public AudioClip getAudio() {return _panel.getAudio();}
    public void setAudio(AudioClip clip) {_panel.setAudio(clip);}

    public GraphPanel getPanel() {
        return _panel;
    }

    /**
     * Returns the passage text as currently shown, including any edits the user typed.
     */
    public String getPassageText() {return _ui.wPassage.getText();}
    /**
     * Replacing the text fires the document listener, which recounts the words into the spinner
     * and so may trigger recalculate.
     */
    public void setPassageText(String text) {
        _ui.wPassage.setText(text);
        // Moves the caret to the start so the text area scrolls to the top of a long passage
        // rather than to its end.
        _ui.wPassage.setCaretPosition(0);
    }

    /**
     * Cast to Number rather than Integer so the getter works whatever Number subclass the spinner
     * model holds.
     */
    public int getNumWords() {
        return ((Number)_ui.wNumWords.getValue()).intValue();
    }
    /**
     * The spinner fires its change listener, and so recalculate, only when the new value differs
     * from the current one.
     */
    public void setNumWords(int wordCount) {
        _ui.wNumWords.setValue(new Integer(wordCount));
    }


    /**
     * Read by recalculate for the correct-words rate; the spinner's minimum of 0 keeps it
     * non-negative.
     */
    public int getNumMistakes() {
        return ((Number)_ui.wNumMistakes.getValue()).intValue();
    }
    public void setNumMistakes(int numMistakes) {
        _ui.wNumMistakes.setValue(new Integer(numMistakes));
    }

    public double getTime() {return _time;}
    /**
     * Updates the label before the field; both always end up holding the same value.
     */
    public void setTime(double time) {
        _ui.wReadingTime.setText(_nf.format(time));
        _time=time;
    }

    public double getReadingRate() {return _rate;}
    /**
     * Stores the words-per-minute figure and shows it to one decimal place.
     */
    public void setReadingRate(double rate) {
        _rate=rate;
        _ui.wReadingRate.setText(_nf.format(rate));
    }

    public double getCorrectRate() {return _correctRate;}
    /**
     * Stores the correct words per minute and shows it to one decimal place.
     */
    public void setCorrectRate(double rate) {
        _correctRate=rate;
        _ui.wCorrectRate.setText(_nf.format(rate));
    }

    public double getArticulatoryRate() {return _articRate;}
    /**
     * Stores the words per minute of noisy time and shows it to one decimal place.
     */
    public void setArticulatoryRate(double rate) {
        _articRate=rate;
        _ui.wArticRate.setText(_nf.format(rate));
    }

    public double getPauseTime() {return _pauseTime;}
    /**
     * A zero or negative pause time blanks the label instead of showing "0.0".
     */
    public void setPauseTime(double time) {
        _pauseTime=time;
        if(_pauseTime>0) {
            _ui.wPauseTime.setText(_nf.format(time));
        }
        else {_ui.wPauseTime.setText("");}
    }

    public double getPauseRatio() {return _pauseRatio;}
    /**
     * Shown multiplied by 100, so 0.2 reads "20.0" beside the % label. Values outside 0 to 1 blank
     * the label, and so does NaN, since it fails both comparisons.
     */
    public void setPauseRatio(double r) {
        _pauseRatio=r;
        if(_pauseRatio>=0 && _pauseRatio<=1) {
            _ui.wPauseRatio.setText(_nf.format(r*100));
        }
        else {_ui.wPauseRatio.setText("");}
    }

    /**
     * Counts words with Passage.countWords and overwrites any count the user typed into the
     * spinner. A changed count fires the spinner listener and reruns recalculate.
     */
    public void recalculateNumWords() {
        _ui.wNumWords.setValue(new Integer(Passage.countWords(_ui.wPassage.getText())));
    }

    public void setupDefaultModel() {
    }

    /**
     * Replaces the panel's audio with a new, empty AudioClip.
     */
    public void onWizardFinish(Wizard w) {
        setAudio(new AudioClip());
    }

    /**
     * Adds the waveform in blue and a fresh silence highlighter in pink. Because _silence is
     * reassigned on every call, recalculate always writes into the highlighter bound to the
     * current audio.
     */
    public void setupGraphs(SoundGraphWidget widget,AudioClip audio) {
        widget.add(new WaveformGraph(audio),Color.BLUE);
        _silence=new Highlighter(audio);
        widget.add(_silence,Color.PINK);
    }

    /**
     * Tells the panel which exercise directory and stimulus name to use when it saves or loads
     * recordings.
     */
    public void setSaveLoadPaths(Exercise exercise,String stimName) {
        _ui.wPanel.setExerciseDir(exercise);
        _ui.wPanel.setSaveFileStimulusName(stimName);
    }

    /**
     * Called from the panel's audio listener; re-deriving the selection is what refreshes the
     * figures for new audio.
     */
    public void onAudioChanged() {
        updateSelection();
    }

    /**
     * Blocks the wizard step until a reading has been timed. _time is 0 before any non-empty
     * selection, so a page with no recording fails here. The dialog explains why, and the
     * InterruptedException carries the refusal back to the caller.
     */
    public void onWizardValidate(Wizard w) throws InterruptedException {
        if(_time<=0) {
            JOptionPane.showMessageDialog(null,
                    "Please press 'Record' and read the passage.",
                    "Can't Continue",JOptionPane.ERROR_MESSAGE);
            throw new InterruptedException();
        }
    }

    // Uses loudness extents to select from the first to the last noisy bit
    protected void updateSelection() {
        // A fresh analyzer is built for each call, so no state carries over from the previous
        // audio.
        LoudnessExtents le=new LoudnessExtents(getAudio());
        LoudnessExtents.Extent e;
        // Sentinels chosen so that start only falls and end only rises. If no extent is noisy they
        // stay at MAX_VALUE and 0, and the check below sees end less than start.
        double start=Double.MAX_VALUE,end=0;

        le.analyze();

        // Only noisy extents widen the span; silent ones are ignored. For example, noisy extents
        // 0.4–1.2 and 2.0–3.5 with silence between give start 0.4 and end 3.5.
        for(Iterator i=le.iterator();i.hasNext();) {
            e=(LoudnessExtents.Extent)i.next();
            if(e.isNoisy()) {
                if(e.getStart()<start) {start=e.getStart();}
                if(e.getEnd()>end) {end=e.getEnd();}
            }
        }
        // True when no noisy extent was found; the selection is then collapsed to zero length
        // rather than set to the sentinels.
        if(end<start) {
            // A zero-length selection makes recalculate return early, so the previous figures stay
            // on screen.
            _panel.getGraphWidget().selection().setLength(0);
        }
        else {
            // Leading and trailing silence is left outside the selection, so the reading time
            // starts at the first sound and ends at the last.
            _panel.getGraphWidget().selection().setStart(start);
            _panel.getGraphWidget().selection().setEnd(end);
        }
    }

    /**
     * Derives every timing figure from the current selection and the words and errors entered. It
     * is rerun whenever the selection, the word count or the error count changes.
     */
    protected void recalculate() {
        LoudnessExtents.Extent e;
        // The analyzer is built before the length check, although it is only used when the
        // selection is non-empty.
        LoudnessExtents le=new LoudnessExtents(getAudio());

        // Nothing is updated for an empty selection, which also prevents dividing by a zero time
        // below.
        if(_panel.getGraphWidget().selection().getLength()==0) {return;}

        // Restricts the loudness analysis to the selected span, so the noisy time and the pause
        // extents cover only that range.
        le.analyze(_panel.getGraphWidget().selection());

        // The reading time is the whole selection, silences included.
        setTime(_panel.getGraphWidget().selection().getLength());
        // Words per minute: dividing the seconds by 60 gives minutes. For example, 150 words in 75
        // s gives 150/1.25 = 120.0.
        setReadingRate(getNumWords()/(getTime()/60));
        // With 150 words, 10 errors and 75 s, this gives 140/1.25 = 112.0 correct words per
        // minute.
        setCorrectRate((getNumWords()-getNumMistakes())/(getTime()/60));
        // Uses only noisy time as the divisor; 150 words over 60 s of noisy time gives 150.0. A
        // noisy time of zero makes this double division return infinity rather than throw.
        setArticulatoryRate(getNumWords()/(le.totalNoisyTime()/60));

        // Both the total and the highlighter are reset first; otherwise pauses from an earlier
        // selection would be added again and remain drawn.
        _pauseTime=0;
        _silence.clearExtents();
        // Each non-noisy extent inside the selection is both drawn as a pause and added to the
        // pause total.
        for(Iterator i=le.iterator();i.hasNext();) {
            e=(LoudnessExtents.Extent)i.next();
            if(!e.isNoisy()) {
                _silence.addExtent(e);
                _pauseTime+=e.getLength();
            }
        }
        setPauseTime(_pauseTime);
        // Pause share of the selection: 15 s of pauses in a 75 s selection gives 0.2, shown as
        // 20.0 %.
        setPauseRatio(_pauseTime/_panel.getGraphWidget().selection().getLength());
    }

    /**
     * Applies the spinner's size to the passage font, keeping the family and style, then stores
     * and saves it in the client options. Any exception from the save is ignored, and the new size
     * still applies on screen.
     */
    private void _updateFont() {
        Font f=_ui.wPassage.getFont();
        float sz=((Number)_ui.wFontSize.getValue()).floatValue();
        _ui.wPassage.setFont(f.deriveFont(sz));
        getClientOptions().setReadingFontSize(sz);
        try {
            getClientOptions().getClient().save();
        } catch(Exception e) {}
    }

    /**
     * Builds the page's widgets with a GridBag layout. A vertical split pane holds the passage and
     * its figures on top and the recording GraphPanel below. TimingPage reads and writes these
     * fields directly.
     */
    private class UI extends JPanel {
        private JLabel wPauseRatio;
        private JLabel wArticRate;
        private JLabel wPauseTime;
        private JLabel wCorrectRate;
        private JLabel wReadingRate;
        private JLabel wReadingTime;
        private GraphPanel wPanel;
        private JSpinner wNumMistakes;
        private JSpinner wNumWords;
        private JSpinner wFontSize;
        private JTextArea wPassage;

        UI() {_initGUI();}

        /**
         * Each nested block creates one component together with its grid constraints and adds it
         * to its parent before moving on.
         */
        private void _initGUI() {
            {
                GridBagLayout thisLayout = new GridBagLayout();
                setLayout(thisLayout);
                {
                    JSplitPane jSplitPane1 = new JSplitPane();
                    // Extra height is shared equally between the passage half and the practice
                    // half when the split pane resizes.
                    jSplitPane1.setResizeWeight(0.5);
                    // In a vertical split, the "left" component is drawn on top and the "right"
                    // one below.
                    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
                    GridBagConstraints gbc_jSplitPane1 = new GridBagConstraints();
                    gbc_jSplitPane1.fill = GridBagConstraints.BOTH;
                    gbc_jSplitPane1.weighty = 1.0;
                    gbc_jSplitPane1.weightx = 1.0;
                    gbc_jSplitPane1.gridx = 0;
                    gbc_jSplitPane1.gridy = 0;
                    gbc_jSplitPane1.insets = new Insets(3,3,3,3);
                    add(jSplitPane1,gbc_jSplitPane1);
                    {
                        JPanel passagePanel = new JPanel();
                        jSplitPane1.setLeftComponent(passagePanel);
                        passagePanel.setBorder(new TitledBorder(null,"Passage",
                                TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,null,null));
                        GridBagLayout passagePanelLayout = new GridBagLayout();
                        passagePanel.setLayout(passagePanelLayout);
                        {
                            {
                                JScrollPane jScrollPane1 = new JScrollPane();
                                GridBagConstraints gbc_jScrollPane1 = new GridBagConstraints();
                                // Spans rows 0 to 9 of column 0, so the labels, values and units
                                // in columns 1 to 3 run down beside the text.
                                gbc_jScrollPane1.gridheight = 10;
                                gbc_jScrollPane1.fill = GridBagConstraints.BOTH;
                                gbc_jScrollPane1.weighty = 1.0;
                                gbc_jScrollPane1.weightx = 1.0;
                                gbc_jScrollPane1.insets = new Insets(3,3,3,3);
                                gbc_jScrollPane1.gridy = 0;
                                gbc_jScrollPane1.gridx = 0;
                                passagePanel.add(jScrollPane1,gbc_jScrollPane1);
                                {
                                    wPassage = new JTextArea();
                                    // Every kind of document edit recounts the words, so the
                                    // word-count spinner follows the text as it is typed or
                                    // replaced.
                                    wPassage.getDocument().addDocumentListener(new DocumentListener() {
                                        public void changedUpdate(DocumentEvent e) {
                                            recalculateNumWords();
                                        }
                                        public void insertUpdate(DocumentEvent e) {
                                            recalculateNumWords();
                                        }
                                        public void removeUpdate(DocumentEvent e) {
                                            recalculateNumWords();
                                        }
                                    });
                                    // Lines wrap at word boundaries, so the text fits the panel
                                    // width without horizontal scrolling.
                                    wPassage.setWrapStyleWord(true);
                                    wPassage.setLineWrap(true);
                                    jScrollPane1.setViewportView(wPassage);
                                }
                            }
                            {
                                JLabel jLabel5 = new JLabel();
                                jLabel5.setText("Font Size:");
                                GridBagConstraints gbc_jLabel5 = new GridBagConstraints();
                                gbc_jLabel5.anchor = GridBagConstraints.WEST;
                                // A larger bottom inset of 18 sets this row apart from the next,
                                // grouping the rows visually; the same gap recurs on the errors
                                // and correct-rate rows.
                                gbc_jLabel5.insets = new Insets(3,3,18,3);
                                gbc_jLabel5.gridy = 0;
                                gbc_jLabel5.gridx = 1;
                                passagePanel.add(jLabel5,gbc_jLabel5);
                            }
                            {
                                wFontSize = new JSpinner();
                                wFontSize.addChangeListener(new ChangeListener() {
                                    public void stateChanged(ChangeEvent evt) {
                                        _updateFont();
                                    }
                                });
                                {
                                    // Sizes below 4 are refused; no maximum is set.
                                    SpinnerNumberModel wFontSizeModel = new SpinnerNumberModel();
                                    wFontSizeModel.setMinimum(new Integer(4));
                                    wFontSize.setModel(wFontSizeModel);
                                }
                                GridBagConstraints gbc_wFontSize = new GridBagConstraints();
                                // Spans columns 2 and 3 because this row has no unit label in
                                // column 3.
                                gbc_wFontSize.gridwidth = 2;
                                gbc_wFontSize.fill = GridBagConstraints.HORIZONTAL;
                                gbc_wFontSize.insets = new Insets(3,3,18,3);
                                gbc_wFontSize.gridy = 0;
                                gbc_wFontSize.gridx = 2;
                                passagePanel.add(wFontSize,gbc_wFontSize);
                            }
                            {
                                JLabel jLabel1 = new JLabel();
                                jLabel1.setText("Word Count:");
                                GridBagConstraints gbc_jLabel1 = new GridBagConstraints();
                                gbc_jLabel1.anchor = GridBagConstraints.WEST;
                                gbc_jLabel1.insets = new Insets(3,3,3,3);
                                gbc_jLabel1.gridy = 1;
                                gbc_jLabel1.gridx = 1;
                                passagePanel.add(jLabel1,gbc_jLabel1);
                            }
                            {
                                wNumWords = new JSpinner();
                                // A new word count immediately refreshes all the rates.
                                wNumWords.addChangeListener(new ChangeListener() {
                                    public void stateChanged(ChangeEvent e) {
                                        recalculate();
                                    }
                                });
                                {
                                    SpinnerNumberModel wNumWordsModel = new SpinnerNumberModel();
                                    // Word counts cannot go below 0.
                                    wNumWordsModel.setMinimum(new Integer(0));
                                    wNumWords.setModel(wNumWordsModel);
                                }
                                GridBagConstraints gbc_wNumWords = new GridBagConstraints();
                                gbc_wNumWords.gridwidth = 2;
                                gbc_wNumWords.fill = GridBagConstraints.HORIZONTAL;
                                gbc_wNumWords.insets = new Insets(3,3,3,3);
                                gbc_wNumWords.gridy = 1;
                                gbc_wNumWords.gridx = 2;
                                passagePanel.add(wNumWords,gbc_wNumWords);
                            }
                            {
                                JLabel jLabel4 = new JLabel();
                                jLabel4.setText("Errors:");
                                GridBagConstraints gbc_jLabel4 = new GridBagConstraints();
                                gbc_jLabel4.anchor = GridBagConstraints.WEST;
                                gbc_jLabel4.insets = new Insets(3,3,18,3);
                                gbc_jLabel4.gridy = 2;
                                gbc_jLabel4.gridx = 1;
                                passagePanel.add(jLabel4,gbc_jLabel4);
                            }
                            {
                                wNumMistakes = new JSpinner();
                                // Changing the error count reruns recalculate, which alters only
                                // the correct rate among the figures shown.
                                wNumMistakes.addChangeListener(new ChangeListener() {
                                    public void stateChanged(ChangeEvent e) {
                                        recalculate();
                                    }
                                });
                                {
                                    SpinnerNumberModel wNumMistakesModel = new SpinnerNumberModel();
                                    // A null maximum leaves the error count unbounded above, so it
                                    // can exceed the word count and push the correct rate below
                                    // zero.
                                    wNumMistakesModel.setMaximum(null);
                                    wNumMistakesModel.setMinimum(new Integer(0));
                                    wNumMistakes.setModel(wNumMistakesModel);
                                }
                                GridBagConstraints gbc_wNumMistakes = new GridBagConstraints();
                                gbc_wNumMistakes.gridwidth = 2;
                                gbc_wNumMistakes.fill = GridBagConstraints.HORIZONTAL;
                                gbc_wNumMistakes.insets = new Insets(3,3,18,3);
                                gbc_wNumMistakes.gridy = 2;
                                gbc_wNumMistakes.gridx = 2;
                                passagePanel.add(wNumMistakes,gbc_wNumMistakes);
                            }
                            {
                                JLabel jLabel8 = new JLabel();
                                jLabel8.setText("Time:");
                                GridBagConstraints gbc_jLabel8 = new GridBagConstraints();
                                gbc_jLabel8.anchor = GridBagConstraints.WEST;
                                gbc_jLabel8.insets = new Insets(3,3,3,3);
                                gbc_jLabel8.gridy = 3;
                                gbc_jLabel8.gridx = 1;
                                passagePanel.add(jLabel8,gbc_jLabel8);
                            }
                            {
                                wReadingTime = new JLabel();
                                // Value labels use a fixed plain 12-point "Sans" font, independent
                                // of the passage's adjustable font size.
                                wReadingTime.setFont(new Font("Sans",Font.PLAIN,12));
                                GridBagConstraints gbc_wReadingTime = new GridBagConstraints();
                                // Right-aligned, so each number sits against its unit label in
                                // column 3.
                                gbc_wReadingTime.anchor = GridBagConstraints.EAST;
                                gbc_wReadingTime.insets = new Insets(3,3,3,3);
                                gbc_wReadingTime.gridy = 3;
                                gbc_wReadingTime.gridx = 2;
                                passagePanel.add(wReadingTime,gbc_wReadingTime);
                            }
                            {
                                JLabel jLabel12 = new JLabel();
                                jLabel12.setText("s");
                                GridBagConstraints gbc_jLabel12 = new GridBagConstraints();
                                gbc_jLabel12.anchor = GridBagConstraints.WEST;
                                gbc_jLabel12.insets = new Insets(3,3,3,3);
                                gbc_jLabel12.gridy = 3;
                                gbc_jLabel12.gridx = 3;
                                passagePanel.add(jLabel12,gbc_jLabel12);
                            }
                            {
                                JLabel jLabel13 = new JLabel();
                                jLabel13.setText("Rate:");
                                GridBagConstraints gbc_jLabel13 = new GridBagConstraints();
                                gbc_jLabel13.anchor = GridBagConstraints.WEST;
                                gbc_jLabel13.insets = new Insets(3,3,3,3);
                                gbc_jLabel13.gridy = 4;
                                gbc_jLabel13.gridx = 1;
                                passagePanel.add(jLabel13,gbc_jLabel13);
                            }
                            {
                                wReadingRate = new JLabel();
                                wReadingRate.setFont(new Font("Sans",Font.PLAIN,12));
                                GridBagConstraints gbc_wReadingRate = new GridBagConstraints();
                                gbc_wReadingRate.anchor = GridBagConstraints.EAST;
                                gbc_wReadingRate.insets = new Insets(3,3,3,3);
                                gbc_wReadingRate.gridy = 4;
                                gbc_wReadingRate.gridx = 2;
                                passagePanel.add(wReadingRate,gbc_wReadingRate);
                            }
                            {
                                JLabel jLabel14 = new JLabel();
                                jLabel14.setText("WPM");
                                GridBagConstraints gbc_jLabel14 = new GridBagConstraints();
                                gbc_jLabel14.anchor = GridBagConstraints.WEST;
                                gbc_jLabel14.insets = new Insets(3,3,3,3);
                                gbc_jLabel14.gridy = 4;
                                gbc_jLabel14.gridx = 3;
                                passagePanel.add(jLabel14,gbc_jLabel14);
                            }
                            {
                                JLabel jLabel2 = new JLabel();
                                jLabel2.setText("Correct Rate:");
                                GridBagConstraints gbc_jLabel2 = new GridBagConstraints();
                                gbc_jLabel2.anchor = GridBagConstraints.WEST;
                                gbc_jLabel2.insets = new Insets(3,3,18,3);
                                gbc_jLabel2.gridy = 5;
                                gbc_jLabel2.gridx = 1;
                                passagePanel.add(jLabel2,gbc_jLabel2);
                            }
                            {
                                wCorrectRate = new JLabel();
                                wCorrectRate.setFont(new Font("Sans",Font.PLAIN,12));
                                GridBagConstraints gbc_wCorrectRate = new GridBagConstraints();
                                gbc_wCorrectRate.anchor = GridBagConstraints.EAST;
                                gbc_wCorrectRate.insets = new Insets(3,3,18,3);
                                gbc_wCorrectRate.gridy = 5;
                                gbc_wCorrectRate.gridx = 2;
                                passagePanel.add(wCorrectRate,gbc_wCorrectRate);
                            }
                            {
                                JLabel jLabel15 = new JLabel();
                                jLabel15.setText("WCPM");
                                GridBagConstraints gbc_jLabel15 = new GridBagConstraints();
                                gbc_jLabel15.anchor = GridBagConstraints.WEST;
                                gbc_jLabel15.insets = new Insets(3,3,18,3);
                                gbc_jLabel15.gridy = 5;
                                gbc_jLabel15.gridx = 3;
                                passagePanel.add(jLabel15,gbc_jLabel15);
                            }
                            {
                                JLabel jLabel6 = new JLabel();
                                jLabel6.setText("Pause Time:");
                                GridBagConstraints gbc_jLabel6 = new GridBagConstraints();
                                gbc_jLabel6.anchor = GridBagConstraints.WEST;
                                gbc_jLabel6.insets = new Insets(3,3,3,3);
                                gbc_jLabel6.gridy = 6;
                                gbc_jLabel6.gridx = 1;
                                passagePanel.add(jLabel6,gbc_jLabel6);
                            }
                            {
                                wPauseTime = new JLabel();
                                wPauseTime.setFont(new Font("Sans",Font.PLAIN,12));
                                GridBagConstraints gbc_wPauseTime = new GridBagConstraints();
                                gbc_wPauseTime.anchor = GridBagConstraints.EAST;
                                gbc_wPauseTime.insets = new Insets(3,3,3,3);
                                gbc_wPauseTime.gridy = 6;
                                gbc_wPauseTime.gridx = 2;
                                passagePanel.add(wPauseTime,gbc_wPauseTime);
                            }
                            {
                                JLabel jLabel17 = new JLabel();
                                jLabel17.setText("s");
                                GridBagConstraints gbc_jLabel17 = new GridBagConstraints();
                                gbc_jLabel17.anchor = GridBagConstraints.WEST;
                                gbc_jLabel17.insets = new Insets(3,3,3,3);
                                gbc_jLabel17.gridy = 6;
                                gbc_jLabel17.gridx = 3;
                                passagePanel.add(jLabel17,gbc_jLabel17);
                            }
                            {
                                JLabel jLabel3 = new JLabel();
                                jLabel3.setText("Articulatory Rate:");
                                GridBagConstraints gbc_jLabel3 = new GridBagConstraints();
                                gbc_jLabel3.anchor = GridBagConstraints.WEST;
                                gbc_jLabel3.insets = new Insets(3,3,3,3);
                                gbc_jLabel3.gridy = 7;
                                gbc_jLabel3.gridx = 1;
                                passagePanel.add(jLabel3,gbc_jLabel3);
                            }
                            {
                                wArticRate = new JLabel();
                                wArticRate.setFont(new Font("Sans",Font.PLAIN,12));
                                GridBagConstraints gbc_wArticRate = new GridBagConstraints();
                                gbc_wArticRate.anchor = GridBagConstraints.EAST;
                                gbc_wArticRate.insets = new Insets(3,3,3,3);
                                gbc_wArticRate.gridy = 7;
                                gbc_wArticRate.gridx = 2;
                                passagePanel.add(wArticRate,gbc_wArticRate);
                            }
                            {
                                JLabel jLabel16 = new JLabel();
                                jLabel16.setText("WPM");
                                GridBagConstraints gbc_jLabel16 = new GridBagConstraints();
                                gbc_jLabel16.anchor = GridBagConstraints.WEST;
                                gbc_jLabel16.insets = new Insets(3,3,3,3);
                                gbc_jLabel16.gridy = 7;
                                gbc_jLabel16.gridx = 3;
                                passagePanel.add(jLabel16,gbc_jLabel16);
                            }
                            {
                                JLabel jLabel7 = new JLabel();
                                jLabel7.setText("Pause Ratio:");
                                GridBagConstraints gbc_jLabel7 = new GridBagConstraints();
                                gbc_jLabel7.anchor = GridBagConstraints.WEST;
                                gbc_jLabel7.insets = new Insets(3,3,3,3);
                                gbc_jLabel7.gridy = 8;
                                gbc_jLabel7.gridx = 1;
                                passagePanel.add(jLabel7,gbc_jLabel7);
                            }
                            {
                                wPauseRatio = new JLabel();
                                wPauseRatio.setFont(new Font("Sans",Font.PLAIN,12));
                                GridBagConstraints gbc_wPauseRatio = new GridBagConstraints();
                                gbc_wPauseRatio.anchor = GridBagConstraints.EAST;
                                gbc_wPauseRatio.insets = new Insets(3,3,3,3);
                                gbc_wPauseRatio.gridy = 8;
                                gbc_wPauseRatio.gridx = 2;
                                passagePanel.add(wPauseRatio,gbc_wPauseRatio);
                            }
                            {
                                JLabel jLabel18 = new JLabel();
                                jLabel18.setText("%");
                                GridBagConstraints gbc_jLabel18 = new GridBagConstraints();
                                gbc_jLabel18.anchor = GridBagConstraints.WEST;
                                gbc_jLabel18.insets = new Insets(3,3,3,3);
                                gbc_jLabel18.gridy = 8;
                                gbc_jLabel18.gridx = 3;
                                passagePanel.add(jLabel18,gbc_jLabel18);
                            }
                            {
                                // An empty filler in row 9 with weighty 1.0 takes up the leftover
                                // height, keeping the figure rows packed at the top of the panel.
                                JPanel jPanel1 = new JPanel();
                                GridBagLayout jPanel1Layout = new GridBagLayout();
                                jPanel1.setLayout(jPanel1Layout);
                                GridBagConstraints gbc_jPanel1 = new GridBagConstraints();
                                gbc_jPanel1.weighty = 1.0;
                                gbc_jPanel1.insets = new Insets(3,3,3,3);
                                gbc_jPanel1.gridy = 9;
                                gbc_jPanel1.gridx = 1;
                                passagePanel.add(jPanel1,gbc_jPanel1);
                            }
                            {
                                JPanel jPanel2 = new JPanel();
                                GridBagLayout jPanel2Layout = new GridBagLayout();
                                // An empty 40-pixel-wide panel in column 2 keeps that column at
                                // least 40 pixels wide, so it holds its width when the value
                                // labels are blank.
                                jPanel2.setPreferredSize(new java.awt.Dimension(40,0));
                                jPanel2.setMinimumSize(new java.awt.Dimension(40,0));
                                jPanel2.setLayout(jPanel2Layout);
                                GridBagConstraints gbc_jPanel2 = new GridBagConstraints();
                                gbc_jPanel2.insets = new Insets(3,3,3,3);
                                gbc_jPanel2.gridy = 9;
                                gbc_jPanel2.gridx = 2;
                                passagePanel.add(jPanel2,gbc_jPanel2);
                            }
                        }
                    }
                    {
                        JPanel practicePanel = new JPanel();
                        jSplitPane1.setRightComponent(practicePanel);
                        practicePanel.setBorder(new TitledBorder(null,"Practice",
                                TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,null,null));
                        GridBagLayout practicePanelLayout = new GridBagLayout();
                        practicePanel.setLayout(practicePanelLayout);
                        {
                            // Created here and picked up by the TimingPage constructor as _panel.
                            wPanel = new GraphPanel();
                            // Each new selection reruns recalculate. Clearing the selection does
                            // nothing, so the last figures stay visible.
                            wPanel.getGraphWidget().addSelectionListener(new SoundGraphWidget.SelectionListener() {
                                public void selectionChanged(AudioExtent newSel) {
                                    recalculate();
                                }
                                public void selectionCleared() {
                                }
                            });
                            GridBagConstraints gbc_wPanel = new GridBagConstraints();
                            gbc_wPanel.fill = GridBagConstraints.BOTH;
                            gbc_wPanel.weighty = 1.0;
                            gbc_wPanel.weightx = 1.0;
                            gbc_wPanel.insets = new Insets(3,3,3,3);
                            gbc_wPanel.gridy = 0;
                            gbc_wPanel.gridx = 0;
                            practicePanel.add(wPanel,gbc_wPanel);
                        }
                    }
                }
            }
        }
    }
}
