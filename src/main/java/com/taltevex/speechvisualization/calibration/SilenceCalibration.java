/*
 * Sets the silence threshold from a recording of room noise. Each record request from the graph
 * panel sets a record length of 10 and attaches a listener whose finished callback runs
 * _analyzeAudio. That method splits the recording into 0.02 s packets, takes the median packet
 * level plus twice the standard deviation, and puts the value in dB into the spinner. The spinner
 * is the working value: save converts it back to a PCM short and writes the options,
 * hasUnsavedData compares the same conversion, and reloadData loads the stored value back in.
 */
package com.taltevex.speechvisualization.calibration;

import com.taltevex.clientmanager.SaveFailedException;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.ErrorMessages;
import com.taltevex.speechvisualization.Options;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioctrl.AudioRecorder;
import com.taltevex.speechvisualization.audioctrl.ProgressListener;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioproc.AudioDataPacker;
import com.taltevex.speechvisualization.audioproc.MathUtils;
import com.taltevex.speechvisualization.uilib.GraphPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Calibrates the silence threshold from a recording of
 * the room's background noise.
 */
public class SilenceCalibration
    extends JPanel
        implements CMWindow.Contents, CMWindow.Savable, CMWindow.DefaultButtons {
    private GraphPanel _wCalibrator;
    private JSpinner _wSilenceThreshold;
    private JTextArea _wInstructions;
    private Options _opts;
    public SilenceCalibration() {
        _initGUI();
        _opts = SpeechVisualization.getOptions();
        _wCalibrator.addProcessListener(new GraphPanel.ProcessAdapter() {
            public void recordRequested(GraphPanel src, AudioRecorder r) {
                // Set on every request, so each recording uses the same length; only finished has
                // work to do.
                r.setRecordLength(10);
                r.addProgressListener(new ProgressListener() {
                    public void started() {}
                    public void progressMade(double length) {}
                    public void errorOccurred(Exception e) {}
                    public void finished() { _analyzeAudio(); }
                });
            }
        });
        _wInstructions.setText(
            ResourceFinder.readText(this, "Instructions.txt"));
        // Moves the caret back to the start, so the scroll pane shows the top of the instructions.
        _wInstructions.setCaretPosition(0);
    }
    public double getSilenceLevel() {
        // The spinner model holds whole dB values from 0 to 100.
        return ((Number) _wSilenceThreshold.getValue()).doubleValue();
    }
    public JComponent getWidget() {
        return this;
    }
    public String getTitle() {
        return "Silence Calibration";
    }
    public Dimension getInitialSize() {
        return new Dimension(550, 400);
    }
    public void reloadData() {
        // Options store the threshold in PCM units; it is shown rounded to whole dB.
        _wSilenceThreshold.setValue(new Integer((int)Math.round(AudioData.pcmToDb(_opts.getSilenceThreshold()))));
    }
    public boolean hasUnsavedData() {
        // Uses the same dB-to-PCM short cast as save, so the result is false right after a
        // successful save.
        return ((short) AudioData.dbToPcm(getSilenceLevel())) != _opts.getSilenceThreshold();
    }
    public void save() throws SaveFailedException {
        // The cast to short drops any fractional part of the PCM value.
        _opts.setSilenceThreshold((short) AudioData.dbToPcm(getSilenceLevel()));
        try {
            _opts.save();
        } catch (Exception saveFailed) {
            ErrorMessages.showCouldntSaveSettings(saveFailed);
            // The user already sees the error; rethrowing tells the window that the save did not
            // happen.
            throw new SaveFailedException(saveFailed);
        }
    }
    private void _analyzeAudio() {
        AudioClip     audio      = _wCalibrator.getAudio();
        // One slot per 0.02 s packet plus one spare; a clip of length 10 gets 501 slots.
        double[] vLevels = new double[(int) (audio.length() / 0.02) + 1];
        AudioDataPacker    packer = new AudioDataPacker(audio.chunkIterator(), 0.02);        
        int         n = 0;
        double      noiseFloor = 0d;
        double      stdevFloor = 0d;
        while (packer.hasNext()) {
            AudioData bite = (AudioData) packer.next();
            // Each packet is reduced to its average peak volume.
            vLevels[n] = bite.avgPeakVolume();
            ++n;
        }
        vLevels = Arrays.copyOf(vLevels, Math.max(n, 1));   // the chunks read; an empty recording keeps one 0
        // Threshold is the median level of the 0.02 s chunks plus two standard deviations
        stdevFloor = 2 * MathUtils.stdev(vLevels);
        noiseFloor = MathUtils.median(vLevels);
        // Only the spinner changes here; the options change when the user saves the window.
        _wSilenceThreshold.setValue(new Integer((int)Math.round(AudioData.pcmToDb(noiseFloor + stdevFloor))));
    }

	/**
	 * Builds the panel's widgets and layout.
	 */
	private void _initGUI() {
		// Rows 0 and 1, the instructions and the recorder, span all three columns and share the
		// vertical space. Row 2 holds the label, the spinner and the dB unit.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.gridx = 1;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		javax.swing.JLabel ignoreSoundQuieterLabel = new JLabel();
		ignoreSoundQuieterLabel.setText("Ignore sound quieter than:");
		javax.swing.SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel();
		// With the no-argument SpinnerNumberModel the spinner starts at 0 until reloadData or a
		// recording sets it.
		spinnerNumberModel.setStepSize(new Integer(1));
		spinnerNumberModel.setMinimum(new Integer(0));
		spinnerNumberModel.setMaximum(new Integer(100));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		javax.swing.JScrollPane scrollPane = new JScrollPane();
		this.add(scrollPane, gridBagConstraints1);
		_wInstructions = new JTextArea();
		_wInstructions.setWrapStyleWord(true);
		_wInstructions.setLineWrap(true);
		_wInstructions.setEditable(false);
		scrollPane.setViewportView(_wInstructions);
		javax.swing.JPanel panel = new JPanel();
		panel
				.setBorder(new TitledBorder(
						null,
						"Calibration",
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, null,
						null));
		panel.setLayout(new GridBagLayout());
		this.add(panel, gridBagConstraints);
		_wCalibrator = new GraphPanel();
		// Draws the waveform at 40 pixels per second.
		_wCalibrator.getGraphWidget().setPixelsPerSec(40d);
		// Only the record button is offered; playback and other controls stay hidden.
		_wCalibrator.setVisibleButtons(GraphPanel.RECORD);
		java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weighty = 1.0D;
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.gridx = 0;
		panel.add(_wCalibrator, gridBagConstraints5);
		this.add(ignoreSoundQuieterLabel, gridBagConstraints2);
		_wSilenceThreshold = new JSpinner();
		_wSilenceThreshold.setModel(spinnerNumberModel);
		this.add(_wSilenceThreshold, gridBagConstraints3);
		javax.swing.JLabel dbLabel = new JLabel();
		dbLabel.setText("dB");
		java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		// Giving the dB label the spare width and a WEST anchor keeps the label, spinner and unit
		// packed at the left.
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.gridx = 2;
		this.add(dbLabel, gridBagConstraints4);
	}
}
