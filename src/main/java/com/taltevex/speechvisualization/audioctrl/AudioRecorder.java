package com.taltevex.speechvisualization.audioctrl;

import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.MicReader;

import java.awt.EventQueue;

/** This is a facility class that records audio from a specific line into an AudioClip object.
 *  This class handles the streaming and background activities of the recorder and passes
 *  the progress along to any listening object that implements the ProgressListener interface.
 *
 *  This is an AudioProcess class, so callers must call start to begin recording.
 */
public class AudioRecorder extends AudioProcess
{
	/// The clip into which audio samples are written
	private AudioClip _audio;
	/// The stopping time requested. If <=0, infinite.
	private double _recordFor;
	/// Indicator of whether it is time to stop or not
	private boolean _stop;
	/// The thread the recording runs in
	private Thread _recorder;
	/// The thread updating the progress of the recorder runs in
	private Thread _pupdater;

	/** The only constructor needing a clip into which to record audio */
	public AudioRecorder(AudioClip clip)
	{
		_audio = clip;
		// A value of 0 or less means recording continues until stopProcess() is called.
		_recordFor = 0.0;
		_stop = false;
	}

	/** Resets the number of seconds (at 44.1 kHz) to record for */
	public void setRecordLength(double length)
	{
		_recordFor = length;
	}

	/** The number of seconds that recording is requested for */
	public double recordLength()
	{
		return _recordFor;
	}

	/** This is the entrypoint of the procedure, which spawns the recording and progress threads */
	public void start()
	{
		_recorder = new Thread(new Runnable() {
			public void run() { _recorderThread(); }
		}, "AudioRecorder");
		_pupdater = new Thread(new Runnable() {
			public void run() { _pupdaterThread(); }
		}, "AudioRecorderUpdater");
		_recorder.start();
		_pupdater.start();
	}

	/** Records from the microphone chunk by chunk into _audio until stopped or until the
	 *  requested length is reached.
	 */
	private void _recorderThread()
	{
		MicReader r = null;
		try
		{
			r = new MicReader(SpeechVisualization.SAMPLING_RATE);
			fireStarted();
			_audio.recordFrom(r);
			r.start();
			while(!_stop)
			{
				_audio.recordAChunk();
				fireProgressMade(_audio.length());
				// The updater is woken after each chunk so it can report the new sample count.
				// notify() must be called while holding this monitor.
				synchronized(this) { notify(); }
				// The length is compared in seconds at chunk granularity. With a limit of 2.0 s,
				// the loop stops at the first chunk ending at or past 2 s, so the clip may run
				// slightly longer.
				if(_recordFor > 0.0 && _audio.length() >= _recordFor) break;
			}
			// _stop is set and notify() called under the same lock the updater waits on, so the
			// wakeup cannot be lost. The join ensures no progress events follow finished().
			try { synchronized(this) { _stop = true; notify(); } _pupdater.join(); } catch(InterruptedException ex) { }
		}
		catch(Exception e)
		{
			// The same shutdown runs on failure before errorOccurred(), so the error is reported
			// after the last progress event.
			try { synchronized(this) { _stop = true; notify(); } _pupdater.join(); } catch(InterruptedException ex) { }
			fireErrorOccurred(e);
		}
		finally
		{
			// The reader is released on success and on failure. It is null only if its constructor
			// threw.
			if(r != null) r.finish();
		}
		_audio.finishRecording();
		fireFinished();
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				try
				{
					_recorder.join();
				} 
				catch(InterruptedException e)
				{
				}
			}
		});
	}

	/** We're not going to poll, but wait for notifications from the recording thread,
	 *  reporting progress whenever new samples have arrived until stopped.
	 */
	private void _pupdaterThread()
	{
		int prevPoint = 0;
		while(!_stop)
		{
			int nextPoint = _audio.numSamples();
			if(nextPoint > prevPoint)
			{
				// Example: 88200 samples at 44100 Hz reports 2.0 s.
				fireProgressMade((double)nextPoint / _audio.getSamplesPerSecond());
				prevPoint = nextPoint;
			}
			else
			{
				// _stop is re-checked inside the lock. stopProcess() sets it and notifies under
				// the same lock, so a stop arriving just before wait() is not missed.
				synchronized(this) { if(!_stop) try { wait(); } catch(InterruptedException e) { } else break; }
			}
		}
	}

	/** Signals the recording to stop and wakes the progress thread if it is waiting */
	public void stopProcess()
	{
		synchronized(this) { _stop = true; notify(); }
	}
}
