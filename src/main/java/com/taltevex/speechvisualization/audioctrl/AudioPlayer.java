package com.taltevex.speechvisualization.audioctrl;

import com.taltevex.speechvisualization.audioio.AudioClip;

import java.awt.EventQueue;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** This is a facility class that plays audio from a specific audio stream to the speakers.
 *  This class does not manipulate the data in any way, so a raw stream can be directly given
 *  to this player for playback
 */
public class AudioPlayer extends AudioProcess
{
	/// The clip with which the stream is associated
	private AudioClip _clip;
	/// The audio stream we're playing
	private AudioInputStream _ais;
	/// The speaker out line
	private SourceDataLine _speakers;
	/// A buffer used for reading from the input stream and writing to the speakers
	private byte[] _buf;
	/// Indicator of whether it is time to stop or not
	private volatile boolean _stop;
	/// The thread the playback runs in
	private Thread _player;
	/// The thread updating the progress of the player runs in
	private Thread _pupdater;

	/** The only constructor needing a non-null audio input stream and clip descriptor */
	public AudioPlayer(AudioClip clip, AudioInputStream ais) throws LineUnavailableException,IOException
	{
		// The line is requested in the stream's own format, so no conversion takes place. If no
		// mixer offers that format, construction throws LineUnavailableException.
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, ais.getFormat());

		_clip = clip;
		_ais = ais;

		_speakers = (SourceDataLine) AudioSystem.getLine(info);
		_buf = new byte[8192];
		_stop = false;

		// The line is opened here rather than in start(), so a format or line failure reaches the
		// caller before any thread is spawned.
		_speakers.open(ais.getFormat());
	}

	/** Starts the speaker line and spawns the playback and progress threads. */
	public void start()
	{
		_speakers.start();

		_pupdater = new Thread(new Runnable() {
			public void run() { _pupdaterThread(); }
		});
		_player = new Thread(new Runnable() {
			public void run() { _playerThread(); }
		});

		_pupdater.start();
		_player.start();
	}

	/** Performs the reading and writing of the audio */
	private void _playerThread()
	{
		int n = 0;
		fireStarted();
		try
		{
			try
			{
				// read() returns -1 at the end of the stream
				while(!_stop && n != -1)
				{
					n = _ais.read(_buf);
					// A read may return 0 before the end of the stream, so only positive counts
					// are written. write() blocks until the line has room, which paces this loop
					// to playback speed.
					if(n > 0) _speakers.write(_buf, 0, n);
					Thread.yield();
				}
			}
			finally
			{
				try
				{
					// Draining before raising _stop keeps progress reports coming until the last
					// buffered audio has played. Joining the updater before close() keeps
					// getFramePosition() off a closed line.
					_speakers.drain();
					try {_stop = true; _pupdater.join();} catch(InterruptedException ex) { }
					_speakers.close();
					_ais.close();
				}
				catch(IOException e2)
				{ }
			}
		}
		catch(IOException e)
		{
			fireErrorOccurred(e);
		}
		fireFinished();
		// The event dispatch thread waits for this thread to end. The join is short because this
		// is the thread's final step.
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				try
				{
					_player.join();
				} 
				catch(InterruptedException e)
				{
				}
			}
		});

	}

	/** A thread that reports the playback position of the speaker line while playing */
	private void _pupdaterThread()
	{
		int prevPoint = 0;
		while(!_stop)
		{
			int nextPoint = _speakers.getFramePosition();
			// Frames divided by the rate give seconds, e.g. 22050 frames at 44100 Hz is 0.5 s. A
			// report is sent only when the position has advanced.
			if(nextPoint > prevPoint) fireProgressMade((double)nextPoint / (double)_clip.getSamplesPerSecond());
			Thread.yield();
			prevPoint = nextPoint;
		}
	}

	/** Stops the player if we're currently in the middle of playing */
	public void stopProcess() { _stop = true; }
}
