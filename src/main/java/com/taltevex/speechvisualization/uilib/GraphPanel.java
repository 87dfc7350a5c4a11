/*
 * A Swing panel that shows an audio clip as graphs in a scrolling widget next to a volume meter,
 * with buttons to load, record, play and save the clip. The current clip is held in _audio.
 * setAudio, loading, recording and Delete-key edits replace or change it, and these paths rebuild
 * the graphs through _redoGraphs or notify AudioListeners. Recording and playback run through an
 * AudioRecorder or AudioPlayer kept in _recorder and _player. Each start method first stops the
 * other process, and progress callbacks from those objects drive the button labels, the play
 * marker and the meter. Outside code hooks in through four listener interfaces kept in the
 * inherited listenerList.
 */
package com.taltevex.speechvisualization.uilib;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.FileUtils;
import com.taltevex.clientmanager.ui.SimpleFileFilter;
import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.SpeechVisualizationGame;
import com.taltevex.speechvisualization.audioctrl.AudioPlayer;
import com.taltevex.speechvisualization.audioctrl.AudioRecorder;
import com.taltevex.speechvisualization.audioctrl.ProgressListener;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.ExerciseTreeNode;
import com.taltevex.speechvisualization.graph.WaveformGraph;
import com.taltevex.speechvisualization.ui.ErrorMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class GraphPanel extends JPanel {

	
	/**
	 * Shared by every panel and loaded once in the static block. A missing resource makes _getIcon
	 * throw, so class initialization fails.
	 */
	private static ImageIcon _recordIcon = null;
	private static ImageIcon _playIcon = null;
	private static ImageIcon _stopIcon = null;

	/**
	 * Each flag is a distinct bit, so flags combine with |. ALL sets all eight low bits, including
	 * bits that no button reads.
	 */
	public static final int LOAD_RECORDING = 0x01;
	public static final int LOAD_MODEL =     0x02;
	public static final int RECORD =         0x04;
	public static final int PLAY =           0x08;
	public static final int SAVE_RECORDING = 0x10;
	public static final int REC_PLAY =         (RECORD | PLAY);
	public static final int REC_PLAY_SAVE =    (RECORD | PLAY | SAVE_RECORDING);
	public static final int ALL =            0xFF;

	private JScrollPane _wScrollPane;
	private SoundGraphWidget _wGraph;
	private VolumeLevel _wVolLevel;
	private JButton _wLoadRecording;
	private JButton _wLoadModel;
	private JButton _wRecord;
	private JButton _wPlay;
	private JButton _wSaveRecording;
	private JPanel _wLeftContainer;
	private JPanel _wRightContainer;
	
	/**
	 * Never null: setAudio swaps null for an empty clip, and startRecording assigns a fresh clip.
	 */
	private AudioClip _audio = new AudioClip();
	/**
	 * Non-null from startRecording until stopRecording or the recorder's finished callback clears
	 * it; _toggleRecord uses this to choose start or stop.
	 */
	private AudioRecorder _recorder;
	/**
	 * Non-null from startPlaying until stopPlaying or the player's finished callback clears it;
	 * _togglePlay branches on it.
	 */
	private AudioPlayer _player;
	/**
	 * Read only by the Delete/Backspace handler in _WidgetKeyListener.
	 */
	private boolean _allowEditing = true;
	private ClientOptions _clientOpts;
	private String _exerciseDir;  // relative path of the exercise directory
	/**
	 * Prefix for default save names, stored already escaped and trimmed by
	 * setSaveFileStimulusName.
	 */
	private String _stimName;
	
	static {
		// Icons are resolved relative to this class's package by _getIcon.
		_recordIcon = _getIcon("record.png");
		_playIcon   = _getIcon("play.png");
		_stopIcon   = _getIcon("stop.png");
	}

	
	/**
	 * Builds all child widgets through _initGUI first, because every later step uses the button
	 * fields it assigns. Play and Record get fixed widths so their size stays the same when the
	 * label switches to "Stop" and back.
	 */
	public GraphPanel() {
		super();
		this._initGUI();
		this._wPlay.setIcon(_playIcon);
		this._wPlay.setVerticalTextPosition(SwingConstants.CENTER);
		this._wPlay.setHorizontalTextPosition(SwingConstants.RIGHT);
		this._setFixedWidth(_wPlay, 85);
		this._wRecord.setIcon(_recordIcon);
		this._wRecord.setVerticalTextPosition(SwingConstants.CENTER);
		this._wRecord.setHorizontalTextPosition(SwingConstants.RIGHT);
		this._setFixedWidth(_wRecord, 95);
		_exerciseDir = "";
		_stimName = "";
	}

	/**
	 * Runs during construction, before any SetupGraphsListener can be registered, so setAudio's
	 * graph rebuild always adds the default blue waveform.
	 */
	public GraphPanel(AudioClip audio, double zoom, int buttons, ClientOptions opts) {
		this();
		this.setAudio(audio);
		this._wGraph.setPixelsPerSec(zoom);
		this.setVisibleButtons(buttons);
		this.setClientOptions(opts);
	}

	public void addAudioListener(AudioListener l) {
		// All four listener kinds share the JComponent listenerList, keyed by interface class;
		// each fire method reads back only its own class.
		listenerList.add(AudioListener.class, l);
	}
	public void removeAudioListener(AudioListener l) {
		listenerList.remove(AudioListener.class, l);
	}
	public void addSetupGraphsListener(SetupGraphsListener l) {
		listenerList.add(SetupGraphsListener.class, l);
	}
	public void removeSetupGraphsListener(SetupGraphsListener l) {
		listenerList.remove(SetupGraphsListener.class, l);
	}
	public void addProcessListener(ProcessListener l) {
		listenerList.add(ProcessListener.class, l);
	}
	public void removeProcessListener(ProcessListener l) {
		listenerList.remove(ProcessListener.class, l);
	}
	public void addLoadModelListener(LoadModelListener l) {
		listenerList.add(LoadModelListener.class, l);
	}
	public void removeLoadModelListener(LoadModelListener l) {
		listenerList.remove(LoadModelListener.class, l);
	}

	/**
	 * Sets the AudioClip which will be displayed and manipulated in this widget.
	 */
	public void setAudio(AudioClip clip) {
		// Any running recorder or player is ended before the clip it works on is replaced.
		stopPlaying();
		stopRecording();
		if (clip == null) clip = new AudioClip();
		_audio = clip;
		_redoGraphs();
		// An empty clip (length 0) rebuilds the graphs but sends no audioChanged event.
		if (clip.length() > 0.)
			fireAudioChanged();
	}
	public final AudioClip getAudio() {
		return _audio;
	}
	
	/**
	 * Sets which of the widget's buttons are visible.
	 * Valid values are a union of {@link #LOAD_RECORDING}, {@link #LOAD_MODEL}, {@link #RECORD}, {@link #PLAY} and {@link #SAVE_RECORDING}, or the shortcuts {@link #REC_PLAY} or {@link #ALL}.
	 * Invisible buttons are not disabled, just hidden.
	 * @param buttons  the buttons to make visible.
	 */
	public void setVisibleButtons(int buttons) {
		// Each flag is tested on its own. For example, REC_PLAY (0x0C) shows only Record and Play
		// and hides the other three buttons.
		this._wLoadRecording.setVisible((buttons & LOAD_RECORDING) != 0);
		this._wLoadModel.setVisible((buttons & LOAD_MODEL) != 0);
		this._wRecord.setVisible((buttons & RECORD) != 0);
		this._wPlay.setVisible((buttons & PLAY) != 0);
		this._wSaveRecording.setVisible((buttons & SAVE_RECORDING) != 0);
	}

	/**
	 * Sets whether the user will be allowed to modify the audio by cutting out segments.
	 * Default: true.
	 * @param allow  Whether editing of the audio is allowed.
	 * @see #getAllowEditing
	 */
	public void setAllowEditing(boolean allow) {
		_allowEditing = allow;
	}
	public boolean getAllowEditing() {
		return _allowEditing;
	}

	/** Passes the application's ClientOptions class to the GraphPanel.
	 * This is necessary to set up the volume meter correctly.
	 * @param opts
	 */
	public void setClientOptions(ClientOptions opts) {
		_clientOpts = opts;
		// The volume meter takes its range from the options.
		_wVolLevel.setVolumeRange(opts);
	}

	/** Gets the embedded SoundGraphWidget.
	 * This is useful if you wish to customize the widget in some way.
	 * @return the SoundGraphWidget owned by this GraphPanel.
	 */
	public final SoundGraphWidget getGraphWidget() {
		return _wGraph;
	}
	
	/** Gets the container for widgets placed to the left of the primary GraphPanel controls.
	 * You may put custom controls in the LeftContainer.
	 * @return  the container for custom controls, on the left side of the GraphPanel.
	 */
	public JPanel getLeftContainer() {
		return _wLeftContainer;
	}
	/** Gets the container for widgets placed to the right of the primary GraphPanel controls.
	 * In the default configuration, this is unoccupied.
	 * You may put custom controls in the RightContainer.
	 * @return  the container for custom controls, on the right side of the GraphPanel.
	 */
	public JPanel getRightContainer() {
		return _wRightContainer;
	}

	/**
	 * Returns null when no client options are set. Otherwise it returns the game's storage
	 * directory, extended by the exercise path when one is set, and creates any missing
	 * directories before returning.
	 */
	public File defaultSaveLoadDir() {
		File saveLoadDir = null; 
		if(_clientOpts != null){
			String saveLoadDirName = _clientOpts.getClient().getStorageDir(SpeechVisualizationGame.game()).getPath();
			if(_exerciseDir != "") saveLoadDirName += FileUtils.pathSep() + _exerciseDir;
			saveLoadDir = new File(saveLoadDirName);
			if(!saveLoadDir.isDirectory()){
				saveLoadDir.mkdirs();
			}
		}
		return saveLoadDir;
	}
	public void setExerciseDir(Exercise ex){
		// With no factory, the previously built exercise directory is left as it was.
		if(ex.getFactory() != null){
			_exerciseDir = _buildExerciseDir(ex.getFactory());
		}
	}
	/**
	 * Recurses to the root first, so names are joined from root to leaf. Nodes titled "Exercises"
	 * add nothing, and each other title is cut at its first colon, then escaped and trimmed. For
	 * example, Exercises > "Unit 1: Vowels" > "Lesson 2" gives "Unit 1" + separator + "Lesson 2".
	 */
	private String _buildExerciseDir(ExerciseTreeNode ext){
		String exDir = "";
		if(ext != null){
			exDir = _buildExerciseDir(ext.getParent());
			if(!"Exercises".equals(ext.getTitle())){
				if(exDir != "") exDir += FileUtils.pathSep();
				exDir += FileUtils.escapeFilename(ext.getTitle().split(":")[0]).trim();
			}
			CMLogger.logDebug("buildExDir: ex " + ext.getTitle());
		}else{
			CMLogger.logDebug("buildExDir: ex Null");
		}
		return exDir;
	}
	public void setSaveFileStimulusName(String sName){
		_stimName = FileUtils.escapeFilename(sName).trim();
	}

	/**
	 * A null file means the dialog was cancelled. If reading fails, setAudio is never reached, so
	 * the current clip stays and an error is shown.
	 */
	public void loadRecording() {
		File f = UIUtils.showOpenDialog(this, "Load Recording", defaultSaveLoadDir(), new MultiFileFilter(new String[] {"wav", "aiff", "aifc", "au", "snd"}, "Sound Files"));
		if (f == null) return;

		try {
			this.setAudio(new AudioClip(f));
		} catch(Exception e) {
			ErrorMessages.couldntReadWav(e);
		}
	}

	public void saveRecording() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HHmmss");
		Date today = Calendar.getInstance().getTime();
		// The default name is the stimulus name, a space, then the time in the "yyyy-MM-dd HHmmss"
		// pattern. Colons are avoided, which keeps the name usable as a file name.
		String defaultName = _stimName + " " + df.format(today);
		File wav = UIUtils.showSaveDialog(this, "Save Recording", defaultSaveLoadDir(), defaultName, new SimpleFileFilter[] {new SimpleFileFilter("wav", "Wave Sound Files")});
		if (wav == null) return;

		try {
			_audio.write(wav);
		} catch(IOException e) {
			// Removes the partly written file before reporting the error.
			wav.delete();
			ErrorMessages.couldntWriteWav(e);
		}
	}

	/**
	 * Called from stopRecording. It saves only when the auto-save option is on, and skips saving
	 * when no save directory can be found.
	 */
	public void autoSaveRecording() {
		if(SpeechVisualization.getOptions().getAutoSaveRecordings()){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HHmmss");
			Date today = Calendar.getInstance().getTime();
			String defaultName;
			// Without a stimulus name, the file is named by the timestamp alone, for example
			// "<timestamp>.wav".
			if((_stimName != null) && !_stimName.equals("")){
				defaultName = _stimName + " " + df.format(today) + ".wav";
			}else{
				defaultName = df.format(today) + ".wav";
			}
			if(defaultSaveLoadDir() == null) return;
			File wav = new File(defaultSaveLoadDir() + FileUtils.pathSep() + defaultName);
			if (wav == null) return;

			try {
				_audio.write(wav);
			} catch(IOException e) {
				wav.delete();
				ErrorMessages.couldntWriteWav(e);
			}
			
		}
	}

	/**
	 * Does nothing if a player already exists. With a non-empty selection only that extent is
	 * played; otherwise the whole clip is played. ProcessListeners see the player before the panel
	 * attaches its own progress listener and starts it.
	 */
	public void startPlaying() {
		stopRecording();
		if (_player != null) {
			// already playing
		} else {
			try {
				AudioInputStream ais;
				if (_wGraph.selection().getLength() > 0) {
					ais = _audio.inputStream(_wGraph.selection());
				} else {
					ais = _audio.inputStream();
				}
				_player = new AudioPlayer(_audio, ais);
				firePlayRequested(_player);
				// The sample iterator starts where playback starts, either at the selection start
				// or at 0, so the meter reads samples in step with the marker.
				_player.addProgressListener(new _PlayerProgress(_audio.sampleIterator(new AudioExtent(
					_wGraph.selection().getLength() > 0 ? _wGraph.selection().getStart() : 0, _audio.length()))));
				_player.start();
			} catch(Exception e) {
				ErrorMessages.couldntPlaySound(e);
			}
		}
	}

	public void stopPlaying() {
		if (_player != null)
			_player.stopProcess();
		// Cleared at once, so a second toggle starts a new player even before the old player's
		// finished callback runs.
		_player = null;
	}
	private void _togglePlay() {
		if (_player == null) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	/**
	 * A new clip replaces _audio directly instead of going through setAudio. Listeners therefore
	 * get audioChanged only when the recorder finishes.
	 */
	public void startRecording() {
		stopPlaying();

		if (_recorder == null) {
			_audio = new AudioClip();
			// Graphs are rebuilt for the new, empty clip before the recorder starts filling it.
			_redoGraphs();
			_recorder = new AudioRecorder(_audio);
			fireRecordRequested(_recorder);
			_recorder.addProgressListener(new _RecorderProgress());
			_recorder.start();
		} else {
			// already recording
		}
	}
	public void stopRecording() {
		if (_recorder != null) {
			_recorder.stopProcess();
			// Auto-save runs only when a recording was actually in progress.
			autoSaveRecording();
		}
		_recorder = null;
	}
	private void _toggleRecord() {
		if (_recorder == null) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	protected void fireAudioChanged() {
		EventListener[] ls = listenerList.getListeners(AudioListener.class);
		for (int i = 0; i < ls.length; ++i) {
			((AudioListener)ls[i]).audioChanged(this);
		}
	}
	/**
	 * If any SetupGraphsListener is registered, the panel adds no graph itself, and the listeners
	 * must add every graph they want.
	 */
	protected void fireSetupGraphs(SoundGraphWidget widget, AudioClip audio) {
		EventListener[] ls = listenerList.getListeners(SetupGraphsListener.class);
		if (ls.length > 0) {
			// allow listeners to set up the graphs
			for (int i = 0; i < ls.length; ++i) {
				((SetupGraphsListener)ls[i]).setupGraphs(this, widget, audio);
			}
		} else {
			// no listeners; use default waveform
			widget.add(new WaveformGraph(audio), Color.BLUE);
		}
	}

	protected void firePlayRequested(AudioPlayer player) {
		EventListener[] ls = listenerList.getListeners(ProcessListener.class);
		for (int i = 0; i < ls.length; ++i) {
			((ProcessListener)ls[i]).playRequested(this, player);
		}
	}
	protected void fireRecordRequested(AudioRecorder recorder) {
		EventListener[] ls = listenerList.getListeners(ProcessListener.class);
		for (int i = 0; i < ls.length; ++i) {
			((ProcessListener)ls[i]).recordRequested(this, recorder);
		}
	}
	protected void fireLoadModel() {
		EventListener[] ls = listenerList.getListeners(LoadModelListener.class);
		for (int i = 0; i < ls.length; ++i) {
			((LoadModelListener)ls[i]).loadModel(this);
		}
	}

	/**
	 * The selection is reset before graphs are rebuilt, so no extent from the old clip carries
	 * over to the new one.
	 */
	private void _redoGraphs() {
		_wGraph.removeAllGraphs();
		_wGraph.selection().setLength(0);
		fireSetupGraphs(_wGraph, _audio);
	}
	

	/**
	 * Sets the meter to the mean of each chunk's average peak volume over the selection, cast to
	 * short. For example, chunks of 100, 200 and 300 give 200.
	 */
	private class _SelectionListener implements SoundGraphWidget.SelectionListener {
		public void selectionChanged(AudioExtent sel) {
			AudioClip.ChunkIterator i = _audio.chunkIterator(sel);
			double sum = 0;
			int count = 0;
			while(i.hasNext()) {
				AudioData ad = (AudioData)i.next();
				sum += ad.avgPeakVolume();
				++count;
			}
			
			_wVolLevel.setSoundLevel((short)(sum / count));
		}
		public void selectionCleared() {
			_wVolLevel.setSoundLevel(0.0);
		}
	}

	/**
	 * Delete or Backspace removes the selected audio only when editing is allowed and the
	 * selection is non-empty. It then clears the selection and notifies AudioListeners.
	 */
	private class _WidgetKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent evt) {
			switch(evt.getKeyCode()) {
				case KeyEvent.VK_DELETE:
				case KeyEvent.VK_BACK_SPACE:
					if (_allowEditing) {
						if (_wGraph.selection().getLength() > 0) {
							_audio.deleteAudio(_wGraph.selection());
							_wGraph.selection().setLength(0);
							fireAudioChanged();
						}
					}
					break;
			}
		}
	}

	/**
	 * Receives recorder callbacks. While recording, the whole window is disabled except Record,
	 * which acts as Stop.
	 */
	private class _RecorderProgress implements ProgressListener {
		private AudioClip.ChunkIterator ci;
		public void started() {
			SVUIUtils.setAllEnabled(getTopLevelAncestor(), false);
			_wRecord.setText("Stop");
			_wRecord.setIcon(_stopIcon);
			_wRecord.setEnabled(true);
			// The iterator is created when recording starts, so progressMade reads chunks from the
			// start of the new clip.
			ci = _audio.chunkIterator();
		}
		/**
		 * Drains whatever chunks the iterator yields, keeps the view scrolled to the right end,
		 * and leaves the meter at the last chunk's maximum volume.
		 */
		public void progressMade(double time) {
			JScrollBar sb = _wScrollPane.getHorizontalScrollBar();
			while (ci.hasNext()) {
				AudioData ad = (AudioData)ci.next();
				if (sb != null)
					sb.setValue(sb.getMaximum());
				_wVolLevel.setSoundLevel(ad.maxVolume());
			}
		}
		public void errorOccurred(Exception e) {
			if (e instanceof LineUnavailableException)
				ErrorMessages.couldntOpenMic((LineUnavailableException)e);
			else
				ErrorMessages.couldntRecord(e);
		}
		/**
		 * Restores the window and the button, hides the marker with -1, and tells listeners that
		 * the recorded clip is now the panel's audio.
		 */
		public void finished() {
			SVUIUtils.setAllEnabled(getTopLevelAncestor(), true);
			_wRecord.setText("Record");
			_wRecord.setIcon(_recordIcon);
			_wGraph.setMarkerPosition(-1.);
			_wVolLevel.setSoundLevel(0.0);
			_recorder = null;
			fireAudioChanged();
		}
	}

	/**
	 * Receives player callbacks. It saves the meter reading at start and restores it at finish, so
	 * playback does not leave its peak on the meter.
	 */
	private class _PlayerProgress implements ProgressListener {
		private AudioClip.SampleIterator _si;
		private double _level;
		_PlayerProgress(AudioClip.SampleIterator si) {
			_si = si;
		}
		public void started() {
			SVUIUtils.setAllEnabled(getTopLevelAncestor(), false);
			_wPlay.setText("Stop");
			_wPlay.setIcon(_stopIcon);
			_wPlay.setEnabled(true);
			_level = _wVolLevel.getSoundLevel();
		}
		/**
		 * The time given is relative to where playback began, so the selection start is added to
		 * get the clip time. For example, a selection from 2.0 s and progress 0.5 put the marker
		 * at 2.5 s, and samples are read until position 2.5. The meter is updated only when a
		 * positive peak was seen.
		 */
		public void progressMade(double time) {
			short max = 0;
			if (_wGraph.selection().getLength() > 0) {
				time += _wGraph.selection().getStart();
			}
			_wGraph.setMarkerPosition(time);
			while(_si.position() < time) {
				short s = _si.next();
				if (s > max) max = s;
			}
			if (max > 0) _wVolLevel.setSoundLevel(max);
		}
		public void errorOccurred(Exception e) {
			ErrorMessages.couldntPlaySound(e);
		}
		public void finished() {
			SVUIUtils.setAllEnabled(getTopLevelAncestor(), true);
			_wPlay.setText("Play");
			_wPlay.setIcon(_playIcon);
			_wGraph.setMarkerPosition(-1);
			_wVolLevel.setSoundLevel(_level);
			_player = null;
		}
	}


	/**
	 * Keeps the component's preferred height and sets its minimum, maximum and preferred sizes to
	 * the given width.
	 */
	private void _setFixedWidth (JComponent comp, int width) {
		Dimension prefSize = comp.getPreferredSize();
		comp.setMinimumSize(new Dimension(width, (int)prefSize.getHeight()));
		comp.setMaximumSize(comp.getMinimumSize());
		comp.setPreferredSize(comp.getMinimumSize());
	}

	private static ImageIcon _getIcon(String name) {
		URL url = GraphPanel.class.getResource(name);
		if (url == null)
			throw new RuntimeException("Couldn't find icon " + name);
		return new ImageIcon(url);
	}


	/**
	 * Fired after setAudio with a non-empty clip, after a Delete-key edit, and when a recording
	 * finishes.
	 */
	public interface AudioListener extends EventListener {
		public void audioChanged(GraphPanel source);
	}

	/**
	 * Called on every graph rebuild, with the widget already cleared. Registering one replaces the
	 * default waveform.
	 */
	public interface SetupGraphsListener extends EventListener {
		public void setupGraphs(GraphPanel source, SoundGraphWidget widget, AudioClip audio);
	}

	/**
	 * Called after the player or recorder is created but before it starts and before the panel
	 * adds its own progress listener.
	 */
	public interface ProcessListener extends EventListener {
		public void playRequested(GraphPanel source, AudioPlayer player);
		public void recordRequested(GraphPanel source, AudioRecorder recorder);
	}

	/**
	 * The Load Model button only fires this event; loading is left to listeners.
	 */
	public interface LoadModelListener extends EventListener {
		public void loadModel(GraphPanel src);
	}

	/**
	 * No-op implementation, so subclasses can override just the callback they need.
	 */
	public static class ProcessAdapter implements ProcessListener {
		public void playRequested(GraphPanel src, AudioPlayer player) {}
		public void recordRequested(GraphPanel src, AudioRecorder recorder) {}
	}


	
	/**
	 * Row 0 holds the graph scroll pane, which takes all spare space, and the volume meter. Row 1
	 * holds a button strip with Load Recording, Load Model, the left and right containers, Record,
	 * Play and Save, in that order.
	 */
	private void _initGUI()
	{
		this.setLayout(new GridBagLayout());
		
		{
			this._wScrollPane = new JScrollPane();
			GridBagConstraints thisLayout = new GridBagConstraints();
			thisLayout.fill = GridBagConstraints.BOTH;
			thisLayout.weighty = 1.0;
			thisLayout.weightx = 1.0;
			thisLayout.insets = new Insets(3, 3, 3, 3);
			thisLayout.gridy = 0;
			thisLayout.gridx = 0;
			this.add(this._wScrollPane, thisLayout);
			{
				this._wGraph = new SoundGraphWidget();
				// Key and selection listeners sit on the graph widget itself, so Delete works only
				// while it has keyboard focus.
				this._wGraph.addKeyListener(new _WidgetKeyListener());
				this._wGraph.addSelectionListener(new _SelectionListener());
				this._wScrollPane.setViewportView(this._wGraph);
			}
		}
		{
			this._wVolLevel = new VolumeLevel();
			this._wVolLevel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			GridBagConstraints _wVolLevelLayout = new GridBagConstraints();
			_wVolLevelLayout.fill = GridBagConstraints.BOTH;
			_wVolLevelLayout.weighty = 1.0;
			_wVolLevelLayout.gridy = 0;
			_wVolLevelLayout.gridx = 1;
			_wVolLevelLayout.insets = new Insets(3, 3, 3, 3);
			this.add(this._wVolLevel, _wVolLevelLayout);
		}
		{
			JPanel jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			GridBagConstraints jPanelLayout = new GridBagConstraints();
			// Spans both columns, so the button strip runs under both the graph and the meter.
			jPanelLayout.gridwidth = 2;
			jPanelLayout.fill = GridBagConstraints.BOTH;
			jPanelLayout.weightx = 1.0;
			jPanelLayout.insets = new Insets(0, 0, 0, 0);
			jPanelLayout.gridy = 1;
			jPanelLayout.gridx = 0;
			this.add(jPanel, jPanelLayout);
			{
				_wLoadRecording = new JButton();
				_wLoadRecording.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						loadRecording();
					}
				});
				_wLoadRecording.setText("Load Recording...");
				GridBagConstraints _wLoadRecordingLayout = new GridBagConstraints();
				_wLoadRecordingLayout.gridy = 0;
				_wLoadRecordingLayout.gridx = 0;
				_wLoadRecordingLayout.insets = new Insets(3, 3, 3, 0);
				jPanel.add(_wLoadRecording, _wLoadRecordingLayout);
			}
			{
				_wLoadModel = new JButton();
				_wLoadModel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						fireLoadModel();
					}
				});
				_wLoadModel.setText("Load Model...");
				GridBagConstraints _wLoadModelLayout = new GridBagConstraints();
				_wLoadModelLayout.insets = new Insets(3, 0, 3, 3);
				_wLoadModelLayout.gridy = 0;
				_wLoadModelLayout.gridx = 1;
				jPanel.add(_wLoadModel, _wLoadModelLayout);
			}
			{
				_wLeftContainer = new JPanel();
				_wLeftContainer.setLayout(new GridBagLayout());
				GridBagConstraints _wLeftContainerLayout = new GridBagConstraints();
				_wLeftContainerLayout.anchor = GridBagConstraints.WEST;
				// The two containers share all the extra width of the strip, so the buttons keep
				// their preferred sizes.
				_wLeftContainerLayout.weightx = 1.0;
				_wLeftContainerLayout.insets = new Insets(3, 3, 3, 3);
				_wLeftContainerLayout.gridy = 0;
				_wLeftContainerLayout.gridx = 2;
				jPanel.add(_wLeftContainer, _wLeftContainerLayout);
			}
			{
				_wRightContainer = new JPanel();
				_wRightContainer.setLayout(new GridBagLayout());
				GridBagConstraints _wRightContainerLayout = new GridBagConstraints();
				_wRightContainerLayout.anchor = GridBagConstraints.EAST;
				_wRightContainerLayout.weightx = 1.0;
				_wRightContainerLayout.insets = new Insets(3, 3, 3, 3);
				_wRightContainerLayout.gridy = 0;
				_wRightContainerLayout.gridx = 3;
				jPanel.add(_wRightContainer, _wRightContainerLayout);
			}
			{
				_wRecord = new JButton();
				_wRecord.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						_toggleRecord();
					}
				});
				_wRecord.setText("Record");
				GridBagConstraints _wRecordLayout = new GridBagConstraints();
				_wRecordLayout.insets = new Insets(3, 3, 3, 0);
				_wRecordLayout.gridy = 0;
				_wRecordLayout.gridx = 4;
				jPanel.add(_wRecord, _wRecordLayout);
			}
			{
				_wPlay = new JButton();
				_wPlay.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						_togglePlay();
					}
				});
				_wPlay.setText("Play");
				GridBagConstraints _wPlayLayout = new GridBagConstraints();
				_wPlayLayout.insets = new Insets(3, 0, 3, 3);
				_wPlayLayout.gridy = 0;
				_wPlayLayout.gridx = 5;
				jPanel.add(_wPlay, _wPlayLayout);
			}
			{
				_wSaveRecording = new JButton();
				_wSaveRecording.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						saveRecording();
					}
				});
				_wSaveRecording.setText("Save Recording...");
				GridBagConstraints _wSaveRecordingLayout = new GridBagConstraints();
				_wSaveRecordingLayout.insets = new Insets(3, 3, 3, 3);
				_wSaveRecordingLayout.gridy = 0;
				_wSaveRecordingLayout.gridx = 6;
				jPanel.add(_wSaveRecording, _wSaveRecordingLayout);
			}
		}
	}
}
