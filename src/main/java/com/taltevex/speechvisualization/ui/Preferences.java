/*
 * Provides the Swing panel that edits the Speech Visualization options and hands its title, size,
 * reload and save behaviour to a CMWindow through the Contents, Savable and DefaultButtons
 * interfaces. reloadData fetches the shared Options object, fills the microphone, FFT-size and
 * chunk-size combo boxes and the three dB spinners from it, and remembers that object in _options.
 * hasUnsavedData compares the widgets against _options, and save writes the widgets back into it
 * before persisting it. Volume values are kept as PCM levels in Options but edited as whole
 * decibels, converted through AudioData in both directions.
 */
package com.taltevex.speechvisualization.ui;

import com.taltevex.clientmanager.SaveFailedException;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.ErrorMessages;
import com.taltevex.speechvisualization.Options;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.MicReader;
import com.taltevex.speechvisualization.calibration.SilenceCalibration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.sound.sampled.Mixer;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * The preferences panel.
 */
public class Preferences
    extends JPanel
    implements CMWindow.Contents, CMWindow.Savable, CMWindow.DefaultButtons
{
    /*
     * The contents of the preferences panel:
     */
    private JSpinner _wConVolMax;
    private JSpinner _wConVolMin;
    private JSpinner _wSilenceLevel;
    private JComboBox _wChunkSize;
    private JComboBox _wFFTSize;
    private JTextArea _wPerformanceNotes;
    private JComboBox _wMicrophone;

    // Holds options being edited:
    private Options _options;

    /**
     * Represents a list entry for the microphone list.
     */
    private class _MixerEntry
    {
        /**
         * Display text shown in the list, and the ID written to Options: a position in the
         * sound-input list, or -1 for the automatic choice.
         */
        private String _name;
        private int _id;

        /**
         * @param name the text that will be displayed
         * @param id the value that {@link #id() id()} will return.
         */
        _MixerEntry(String name, int id)
        {
            _name = name;
            _id = id;
        }

        /**
         * Returns the name of the entry.
         */
        String name() { return _name; }

        /**
         * Returns the ID of the entry.
         */
        int id() { return _id; }

        /**
         * Returns the name, preceeded by the ID.
         */
        public String toString()
        {
            // Negative IDs show only the name, so the -1 Auto-Select entry reads "Auto-Select",
            // while device 2 named "Line In" reads "2: Line In".
            return (_id >= 0) ? (""+_id+": "+_name) : _name;
        }
    }

    /**
     * Represents a list entry for the FFT size list.
     */
    private class _FFTEntry
    {
        private int _n;
        private String _disp;

        /**
         * @param numBuckets the number of buckets that this FFT size creates.
         */
        _FFTEntry(int numBuckets)
        {
            _n = numBuckets;

            // Half the sampling rate divided by the bucket count is the width of one bucket, shown
            // as the pitch margin; for a rate of 44100 and 1024 buckets this is 22050/1024 = 21.53
            // Hz, so more buckets give a finer margin.
            double hz = 0.5*SpeechVisualization.SAMPLING_RATE/_n;
            DecimalFormat nf = new DecimalFormat("#.#");
            // "#.#" keeps at most one decimal and drops a trailing zero, so 21.53 becomes "±21.5
            // Hz" and 5.0 becomes "±5 Hz".
            _disp = ("\u00B1" + nf.format(hz) + " Hz");
        }

        /**
         * Returns the number of buckets the FFT would contain.
         */
        int intValue() { return _n; }

        /**
         * Returns a user-presentable pitch error margin string.
         */
        public String toString()
        {
            return _disp;
        }
    }

    /**
     * Represents a list entry for the audio chunk size list.
     */
    private class _ChunkSizeEntry
    {
        private int _n;
        private String _disp;

        /**
         * @param chunkSize the number of PCM samples for this chunk size.
         */
        _ChunkSizeEntry(int chunkSize)
        {
            _n = chunkSize;

            // Chunk duration is samples divided by the sampling rate; for a rate of 44100, 8192
            // samples give 0.1857 s, formatted by "#.##" as "0.19 sec".
            double time = (double)_n / SpeechVisualization.SAMPLING_RATE;
            DecimalFormat nf = new DecimalFormat("#.##");
            _disp = (nf.format(time) + " sec");
        }

        /**
         * Returns the number of PCM samples in this chunk size.
         */
        int intValue() { return _n; }

        /**
         * Returns a user-presentable string.
         */
        public String toString()
        {
            return _disp;
        }
    }

    /**
     * Constructs the preference panel.
     */
    public Preferences()
    {
        // Initialize the visual components:
        _initGUI();

        // _initGUI must have created _wPerformanceNotes before its text can be set here.
        _wPerformanceNotes.setText(ResourceFinder.readText(this, "PerformanceNotes.txt"));
        // Moves the caret to the start so the scroll pane opens at the top of the notes rather
        // than at the end of the inserted text.
        _wPerformanceNotes.setCaretPosition(0);
    }

    /**
     * Returns the sub-component of this containing the preferences editing panel.
     */
    public JComponent getWidget()
    {
        return this;
    }

    /**
     * Returns "Speech Visualization -- Preferences".
     */
    public String getTitle()
    {
        return "Speech Visualization -- Preferences";
    }

    /**
     * Returns a reasonable size for the preference panel: 600x450
     */
    public Dimension getInitialSize()
    {
        return new Dimension(600, 450);
    }

    /**
     * Loads the model data, and updates all GUI elements.
     */
    public void reloadData()
    {
        /*
         * List of input devices:
         */
        Mixer.Info []mixers = MicReader.listSoundInputs();

        // A fresh model is built on each reload so devices plugged in or removed since the last
        // call are picked up.
        DefaultComboBoxModel m = new DefaultComboBoxModel();

        // _options stays null until this line runs, so hasUnsavedData and save may only be called
        // after reloadData has run at least once.
        _options = SpeechVisualization.getOptions();
        // The Auto-Select entry carries ID -1 and is selected first, so it remains the selection
        // when the stored ID matches no listed device.
        m.addElement(new _MixerEntry("Auto-Select", -1));
        m.setSelectedItem(m.getElementAt(0));

        int i;

        // Each device's ID is its index in the list returned by listSoundInputs, so a stored ID
        // names a device only as long as that list keeps the same order.
        for (i=0; i<mixers.length; i++) {
            _MixerEntry e = new _MixerEntry(mixers[i].getDescription(), i);
            m.addElement(e);
            // A stored ID of 5 with only three devices matches nothing, leaving Auto-Select shown;
            // hasUnsavedData then reports a change because -1 differs from 5.
            if (i == _options.getMicID())
                m.setSelectedItem(e);
        }
        _wMicrophone.setModel(m);

        /*
         * List of FFT sizes:
         */
        m = new DefaultComboBoxModel();
        // Entries run from fewest to most buckets, so the displayed pitch margin shrinks down the
        // list.
        m.addElement(new _FFTEntry(1024));
        m.addElement(new _FFTEntry(2048));
        m.addElement(new _FFTEntry(4096));
        m.addElement(new _FFTEntry(8192));
        _wFFTSize.setModel(m);

        // If the stored FFT size equals none of the four entries, no index is set and the model
        // keeps its first entry, which DefaultComboBoxModel selects when it is added.
        for (i=0; i<m.getSize(); i++) {
            if (((_FFTEntry)m.getElementAt(i)).intValue() ==
                _options.getFFTSize())
            {
                _wFFTSize.setSelectedIndex(i);
            }
        }

        /*
         * List of chunk sizes:
         */
        m = new DefaultComboBoxModel();
        // Entries run from largest to smallest chunk, so the displayed duration shrinks down the
        // list; an unmatched stored size again leaves the first entry selected.
        m.addElement(new _ChunkSizeEntry(8192));
        m.addElement(new _ChunkSizeEntry(4096));
        m.addElement(new _ChunkSizeEntry(2048));
        m.addElement(new _ChunkSizeEntry(1024));
        _wChunkSize.setModel(m);

        for (i=0; i<m.getSize(); i++) {
            if (((_ChunkSizeEntry)m.getElementAt(i)).intValue() ==
                _options.getChunkSize())
            {
                _wChunkSize.setSelectedIndex(i);
            }
        }

        /*
         * Silence Level and Conversational Range:
         */
        _wSilenceLevel.setValue(new Integer((int)Math.round(AudioData.pcmToDb(_options.getSilenceThreshold()))));
        // Spinners hold whole decibels, so each PCM level is converted with pcmToDb and rounded to
        // the nearest integer before display.
        _wConVolMin.setValue(new Integer((int)Math.round(AudioData.pcmToDb(_options.getMinConversationVolume()))));
        _wConVolMax.setValue(new Integer((int)Math.round(AudioData.pcmToDb(_options.getMaxConversationVolume()))));
    }

    /**
     * Returns true if any fields have been modified.
     */
    public boolean hasUnsavedData()
    {
        // Each check casts the combo selection back to its entry class; the combos contain only
        // entries added by reloadData, so the casts hold once it has run.
        if (((_MixerEntry)_wMicrophone.getSelectedItem()).id() !=
            _options.getMicID())
        {
            return true;
        }

        if (((_FFTEntry)_wFFTSize.getSelectedItem()).intValue() !=
            _options.getFFTSize())
        {
            return true;
        }

        if (((_ChunkSizeEntry)_wChunkSize.getSelectedItem()).intValue() !=
            _options.getChunkSize())
        {
            return true;
        }

        // The stored levels go through the same pcmToDb conversion and rounding as in reloadData,
        // so an untouched spinner compares equal and reports no change.
        if (((Number)_wSilenceLevel.getValue()).intValue() !=
            (int)Math.round(AudioData.pcmToDb(_options.getSilenceThreshold())))
        {
            return true;
        }

        if (((Number)_wConVolMin.getValue()).intValue() !=
            (int)Math.round(AudioData.pcmToDb(_options.getMinConversationVolume())))
        {
            return true;
        }

        if (((Number)_wConVolMax.getValue()).intValue() !=
            (int)Math.round(AudioData.pcmToDb(_options.getMaxConversationVolume())))
        {
            return true;
        }

        return false;
    }

    /**
     * Write the values in the fields to the options.
     *
     * @throws SaveFailedException if unable to write the options to the
     *                             filesystem.
     */
    public void save() throws SaveFailedException
    {
        // All six fields are copied into the in-memory _options before anything is written, so
        // later readers of the shared Options see the new values even if writing to disk fails.
        _options.setMicID(((_MixerEntry)
                          _wMicrophone.getSelectedItem()).id());

        _options.setFFTSize(((_FFTEntry)
                            _wFFTSize.getSelectedItem()).intValue());

        _options.setChunkSize(((_ChunkSizeEntry)
                              _wChunkSize.getSelectedItem()).intValue());

        // Spinner decibels are turned back into PCM levels with dbToPcm and cast to short, so the
        // saved level comes from the whole-dB value rather than the earlier PCM number.
        _options.setSilenceThreshold((short)AudioData.dbToPcm(((Number)
                                     _wSilenceLevel.getValue()).doubleValue()));

        _options.setMinConversationVolume((short)AudioData.dbToPcm(((Number)
                                          _wConVolMin.getValue()).doubleValue()));

        _options.setMaxConversationVolume((short)AudioData.dbToPcm(((Number)
                                          _wConVolMax.getValue()).doubleValue()));

        try {
            // On an IOException the user is shown an error message and the failure is rethrown
            // wrapped in SaveFailedException, so the window can tell the save did not succeed.
            _options.save();
        } catch (IOException e) {
            ErrorMessages.showCouldntSaveSettings(e);
            throw new SaveFailedException(e);
        }
    }

    /**
     * Launches the auto-calibration dialog.
     */
    private void _calibrateSilence()
    {
        // An anonymous SilenceCalibration subclass lets the calibration window push its result
        // into this panel's spinner when it saves.
        CMWindow win = new CMWindow(new SilenceCalibration() {
                public void save() throws SaveFailedException
                {
                    // The calibration's own save runs first; if it throws SaveFailedException the
                    // spinner is left unchanged. The new value reaches Options only when this
                    // panel is saved too.
                    super.save();
                    _wSilenceLevel.setValue(new Integer((int)Math.round(getSilenceLevel())));
                }
            });
        // Passes this panel as the first argument alongside the new calibration window.
        CMWindow.raiseOrShow(this, win);
    }

    private void _initGUI()  {
        // The outer grid has three rows: Microphone across both columns, then Silence Threshold
        // and Conversational Volume Range side by side, then Performance Options across both
        // columns.
        setLayout(new GridBagLayout());

        JPanel microphonePanel = new JPanel();
        microphonePanel.setBorder(new TitledBorder(null, "Microphone", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        microphonePanel.setLayout(new GridBagLayout());
        GridBagConstraints microphonePanelConstraints = new GridBagConstraints();
        // Spanning two columns and filling horizontally lets the microphone box stretch over both
        // panels in the row below.
        microphonePanelConstraints.gridwidth = 2;
        microphonePanelConstraints.fill = microphonePanelConstraints.BOTH;
        microphonePanelConstraints.weightx = 1;
        microphonePanelConstraints.insets = new Insets(3, 3, 3, 3);
        microphonePanelConstraints.gridy = 0;
        microphonePanelConstraints.gridx = 0;
        add(microphonePanel, microphonePanelConstraints);

        JLabel selectMicrophoneLabel = new JLabel();
        // The mnemonic together with setLabelFor lets the M key move focus to the microphone
        // combo; the other labels repeat this pairing for their own widgets.
        selectMicrophoneLabel.setDisplayedMnemonic(KeyEvent.VK_M);
        selectMicrophoneLabel.setText("Select Microphone:");
        GridBagConstraints micLabelConstraints = new GridBagConstraints();
        micLabelConstraints.insets = new Insets(3, 3, 3, 3);
        micLabelConstraints.gridy = 0;
        micLabelConstraints.gridx = 0;
        microphonePanel.add(selectMicrophoneLabel, micLabelConstraints);

        _wMicrophone = new JComboBox();
        selectMicrophoneLabel.setLabelFor(_wMicrophone);
        GridBagConstraints micComboConstraints = new GridBagConstraints();
        micComboConstraints.fill = micComboConstraints.BOTH;
        micComboConstraints.weightx = 1;
        micComboConstraints.insets = new Insets(3, 3, 3, 3);
        micComboConstraints.gridy = 0;
        micComboConstraints.gridx = 1;
        microphonePanel.add(_wMicrophone, micComboConstraints);

        JLabel youMayTestLabel = new JLabel();
        // The hint spans both columns of the microphone panel, under the label and the combo.
        youMayTestLabel.setText("<html>You may test your microphone using the Waveform window, accessible via Speech Visualization's Tools menu (Tools->Speech Visualization->Waveform Graph).</html>");
        GridBagConstraints micHintConstraints = new GridBagConstraints();
        micHintConstraints.fill = micHintConstraints.BOTH;
        micHintConstraints.weightx = 1;
        micHintConstraints.gridwidth = 2;
        micHintConstraints.insets = new Insets(3, 3, 3, 3);
        micHintConstraints.gridy = 1;
        micHintConstraints.gridx = 0;
        microphonePanel.add(youMayTestLabel, micHintConstraints);

        JPanel silencePanel = new JPanel();
        silencePanel.setBorder(new TitledBorder(null, "Silence Threshold", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        silencePanel.setLayout(new GridBagLayout());
        GridBagConstraints silencePanelConstraints = new GridBagConstraints();
        silencePanelConstraints.fill = silencePanelConstraints.BOTH;
        silencePanelConstraints.weightx = 1;
        silencePanelConstraints.insets = new Insets(3, 3, 3, 3);
        silencePanelConstraints.gridy = 1;
        silencePanelConstraints.gridx = 0;
        add(silencePanel, silencePanelConstraints);

        JLabel ignoreSoundQuieterLabel = new JLabel();
        ignoreSoundQuieterLabel.setDisplayedMnemonic(KeyEvent.VK_S);
        ignoreSoundQuieterLabel.setText("Ignore sound quieter than:");
        GridBagConstraints silenceLabelConstraints = new GridBagConstraints();
        silenceLabelConstraints.insets = new Insets(3, 3, 3, 3);
        silenceLabelConstraints.gridy = 0;
        silenceLabelConstraints.gridx = 0;
        silencePanel.add(ignoreSoundQuieterLabel, silenceLabelConstraints);

        _wSilenceLevel = new JSpinner();
        ignoreSoundQuieterLabel.setLabelFor(_wSilenceLevel);
        // Decibel spinners step by 1 within 0 to 100; the two volume spinners below use the same
        // range.
        final SpinnerNumberModel silenceModel = new SpinnerNumberModel();
        silenceModel.setStepSize(new Integer(1));
        silenceModel.setMinimum(new Integer(0));
        silenceModel.setMaximum(new Integer(100));
        _wSilenceLevel.setModel(silenceModel);
        GridBagConstraints silenceSpinnerConstraints = new GridBagConstraints();
        silenceSpinnerConstraints.insets = new Insets(3, 3, 3, 3);
        silenceSpinnerConstraints.gridy = 0;
        silenceSpinnerConstraints.gridx = 1;
        silencePanel.add(_wSilenceLevel, silenceSpinnerConstraints);

        JLabel dbLabel = new JLabel();
        dbLabel.setText("dB");
        GridBagConstraints silenceDbConstraints = new GridBagConstraints();
        silenceDbConstraints.insets = new Insets(3, 3, 3, 3);
        silenceDbConstraints.gridy = 0;
        silenceDbConstraints.gridx = 2;
        silencePanel.add(dbLabel, silenceDbConstraints);

        JButton calibrateButton = new JButton();
        // Clicking the button opens the calibration window through _calibrateSilence.
        calibrateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _calibrateSilence();
            }
        });
        calibrateButton.setText("Calibrate...");
        GridBagConstraints calibrateButtonConstraints = new GridBagConstraints();
        // Spanning all three columns and anchored east puts the button at the right edge, under
        // the spinner and the dB label.
        calibrateButtonConstraints.anchor = calibrateButtonConstraints.EAST;
        calibrateButtonConstraints.gridwidth = 3;
        calibrateButtonConstraints.insets = new Insets(3, 3, 3, 3);
        calibrateButtonConstraints.gridy = 1;
        calibrateButtonConstraints.gridx = 0;
        silencePanel.add(calibrateButton, calibrateButtonConstraints);

        JPanel conVolPanel = new JPanel();
        conVolPanel.setBorder(new TitledBorder(null, "Conversational Volume Range", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        conVolPanel.setLayout(new GridBagLayout());
        GridBagConstraints conVolPanelConstraints = new GridBagConstraints();
        conVolPanelConstraints.fill = conVolPanelConstraints.BOTH;
        conVolPanelConstraints.weightx = 1;
        conVolPanelConstraints.insets = new Insets(3, 3, 3, 3);
        conVolPanelConstraints.gridy = 1;
        conVolPanelConstraints.gridx = 1;
        add(conVolPanel, conVolPanelConstraints);

        JLabel tooQuietBelowLabel = new JLabel();
        tooQuietBelowLabel.setDisplayedMnemonic(KeyEvent.VK_Q);
        tooQuietBelowLabel.setText("Too quiet below:");
        GridBagConstraints tooQuietLabelConstraints = new GridBagConstraints();
        // WEST anchoring left-aligns the two volume labels, which differ in length.
        tooQuietLabelConstraints.anchor = tooQuietLabelConstraints.WEST;
        tooQuietLabelConstraints.insets = new Insets(3, 3, 3, 3);
        tooQuietLabelConstraints.gridy = 0;
        tooQuietLabelConstraints.gridx = 0;
        conVolPanel.add(tooQuietBelowLabel, tooQuietLabelConstraints);

        _wConVolMin = new JSpinner();
        tooQuietBelowLabel.setLabelFor(_wConVolMin);
        final SpinnerNumberModel conVolMinModel = new SpinnerNumberModel();
        conVolMinModel.setStepSize(new Integer(1));
        conVolMinModel.setMinimum(new Integer(0));
        conVolMinModel.setMaximum(new Integer(100));
        _wConVolMin.setModel(conVolMinModel);
        GridBagConstraints conVolMinConstraints = new GridBagConstraints();
        conVolMinConstraints.insets = new Insets(3, 3, 3, 3);
        conVolMinConstraints.gridy = 0;
        conVolMinConstraints.gridx = 1;
        conVolPanel.add(_wConVolMin, conVolMinConstraints);

        JLabel conVolMinDbLabel = new JLabel();
        conVolMinDbLabel.setText("dB");
        GridBagConstraints conVolMinDbConstraints = new GridBagConstraints();
        conVolMinDbConstraints.insets = new Insets(3, 3, 3, 3);
        conVolMinDbConstraints.gridy = 0;
        conVolMinDbConstraints.gridx = 2;
        conVolPanel.add(conVolMinDbLabel, conVolMinDbConstraints);

        JLabel tooLoudAboveLabel = new JLabel();
        tooLoudAboveLabel.setDisplayedMnemonic(KeyEvent.VK_L);
        tooLoudAboveLabel.setText("Too loud above:");
        GridBagConstraints tooLoudLabelConstraints = new GridBagConstraints();
        tooLoudLabelConstraints.anchor = tooLoudLabelConstraints.WEST;
        tooLoudLabelConstraints.insets = new Insets(3, 3, 3, 3);
        tooLoudLabelConstraints.gridy = 1;
        tooLoudLabelConstraints.gridx = 0;
        conVolPanel.add(tooLoudAboveLabel, tooLoudLabelConstraints);

        _wConVolMax = new JSpinner();
        tooLoudAboveLabel.setLabelFor(_wConVolMax);
        final SpinnerNumberModel conVolMaxModel = new SpinnerNumberModel();
        conVolMaxModel.setStepSize(new Integer(1));
        conVolMaxModel.setMinimum(new Integer(0));
        conVolMaxModel.setMaximum(new Integer(100));
        _wConVolMax.setModel(conVolMaxModel);
        GridBagConstraints conVolMaxConstraints = new GridBagConstraints();
        conVolMaxConstraints.insets = new Insets(3, 3, 3, 3);
        conVolMaxConstraints.gridy = 1;
        conVolMaxConstraints.gridx = 1;
        conVolPanel.add(_wConVolMax, conVolMaxConstraints);

        JLabel conVolMaxDbLabel = new JLabel();
        conVolMaxDbLabel.setText("dB");
        GridBagConstraints conVolMaxDbConstraints = new GridBagConstraints();
        conVolMaxDbConstraints.insets = new Insets(3, 3, 3, 3);
        conVolMaxDbConstraints.gridy = 1;
        conVolMaxDbConstraints.gridx = 2;
        conVolPanel.add(conVolMaxDbLabel, conVolMaxDbConstraints);

        JPanel performancePanel = new JPanel();
        performancePanel.setBorder(new TitledBorder(null, "Performance Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        performancePanel.setLayout(new GridBagLayout());
        GridBagConstraints performancePanelConstraints = new GridBagConstraints();
        // Performance Options is the only top-level panel with vertical weight, so it takes all
        // extra height when the window grows and the notes area gets the space.
        performancePanelConstraints.weighty = 1;
        performancePanelConstraints.fill = performancePanelConstraints.BOTH;
        performancePanelConstraints.weightx = 1;
        performancePanelConstraints.gridwidth = 2;
        performancePanelConstraints.insets = new Insets(3, 3, 3, 3);
        performancePanelConstraints.gridy = 2;
        performancePanelConstraints.gridx = 0;
        add(performancePanel, performancePanelConstraints);

        JScrollPane scrollPane;
        scrollPane = new JScrollPane();
        GridBagConstraints notesScrollConstraints = new GridBagConstraints();
        // The notes span all four columns of the performance panel, above the row holding the two
        // combos and their labels.
        notesScrollConstraints.gridwidth = 4;
        notesScrollConstraints.fill = notesScrollConstraints.BOTH;
        notesScrollConstraints.weighty = 1;
        notesScrollConstraints.weightx = 1;
        notesScrollConstraints.insets = new Insets(3, 3, 3, 3);
        notesScrollConstraints.gridy = 0;
        notesScrollConstraints.gridx = 0;
        performancePanel.add(scrollPane, notesScrollConstraints);

        _wPerformanceNotes = new JTextArea();
        // The notes only display the text from PerformanceNotes.txt; word wrapping breaks lines at
        // word boundaries instead of scrolling sideways.
        _wPerformanceNotes.setEditable(false);
        _wPerformanceNotes.setWrapStyleWord(true);
        _wPerformanceNotes.setLineWrap(true);
        scrollPane.setViewportView(_wPerformanceNotes);

        JLabel pitchErrorMarginLabel = new JLabel();
        pitchErrorMarginLabel.setDisplayedMnemonic(KeyEvent.VK_P);
        pitchErrorMarginLabel.setText("Pitch Error Margin:");
        GridBagConstraints pitchLabelConstraints = new GridBagConstraints();
        pitchLabelConstraints.insets = new Insets(3, 3, 3, 3);
        pitchLabelConstraints.gridy = 1;
        pitchLabelConstraints.gridx = 0;
        performancePanel.add(pitchErrorMarginLabel, pitchLabelConstraints);

        _wFFTSize = new JComboBox();
        pitchErrorMarginLabel.setLabelFor(_wFFTSize);
        GridBagConstraints fftSizeConstraints = new GridBagConstraints();
        fftSizeConstraints.insets = new Insets(3, 3, 3, 3);
        fftSizeConstraints.gridy = 1;
        fftSizeConstraints.gridx = 1;
        performancePanel.add(_wFFTSize, fftSizeConstraints);

        JLabel audioChunkSizeLabel = new JLabel();
        audioChunkSizeLabel.setDisplayedMnemonic(KeyEvent.VK_C);
        audioChunkSizeLabel.setText("Audio Chunk Size:");
        GridBagConstraints chunkLabelConstraints = new GridBagConstraints();
        // The weight gives this label the spare width, and EAST anchoring keeps it next to the
        // chunk-size combo on the right edge.
        chunkLabelConstraints.anchor = chunkLabelConstraints.EAST;
        chunkLabelConstraints.weightx = 1;
        chunkLabelConstraints.insets = new Insets(3, 3, 3, 3);
        chunkLabelConstraints.gridy = 1;
        chunkLabelConstraints.gridx = 2;
        performancePanel.add(audioChunkSizeLabel, chunkLabelConstraints);

        _wChunkSize = new JComboBox();
        audioChunkSizeLabel.setLabelFor(_wChunkSize);
        GridBagConstraints chunkSizeConstraints = new GridBagConstraints();
        chunkSizeConstraints.insets = new Insets(3, 3, 3, 3);
        chunkSizeConstraints.gridy = 1;
        chunkSizeConstraints.gridx = 3;
        performancePanel.add(_wChunkSize, chunkSizeConstraints);
    }
}
