package com.taltevex.speechvisualization.audioio;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioproc.AudioDataPacker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.EventListener;
import java.util.NoSuchElementException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.event.EventListenerList;

/**
 * Audio is kept as a doubly linked list of AudioData chunks behind a header chunk that holds no
 * samples; all positions and lengths are in seconds.
 */
public class AudioClip
{
  
  /**
   * In seconds: 5 * 60 = 300, so files over five minutes are rejected.
   */
  public static float MAX_SOUND_LENGTH = 5 * 60;
  
  // The number of samples in a second
  private int _samplesPerSec;
  private int  _chunkSize;

  // Head of list of data chunks; a fake header for easy insertion
  private _Chunk   _dataHead;
  // Tail of the chunk list
  private _Chunk  _dataTail;
  // The current number of samples in this duration of audio
  private int     _numSamples;
  private int     _numChunks;

  private AudioProducer _recordFrom;
  private EventListenerList _listeners;


  public AudioClip()
  {
    _samplesPerSec = SpeechVisualization.SAMPLING_RATE;
    _chunkSize = SpeechVisualization.getOptions().getChunkSize();
    // The header has zero samples and a zero rate, so its length() is 0 and it adds nothing to
    // sample counts or positions.
    _dataHead = new _Chunk(new AudioData(new short[0], 0, 0.0));
    _dataTail = _dataHead;
    _numSamples = 0;
    _numChunks = 0;
    _recordFrom = null;
    _listeners = new EventListenerList();
  }

  /**
   * Initializes this AudioClip with the audio data from wavfile.
   */
  public AudioClip(File wavfile)
    throws UnsupportedAudioFileException,
           IOException
  {
    this();

    AudioInputStream rawsrc = null;
    AudioInputStream src    = null;

    AudioFormat     fmt          = null;
    
    int numRead = 1, numReadThisTime = 0;

    rawsrc = AudioSystem.getAudioInputStream( wavfile );
    
    fmt = rawsrc.getFormat();
    // Converts to signed 16-bit little-endian at the file's own rate and channel count, which is
    // what the 2-bytes-per-channel buffer sizing below relies on.
    src = AudioSystem.getAudioInputStream(new AudioFormat(fmt.getSampleRate(),
                                                          16,
                                                          fmt.getChannels(),
                                                          true,
                                                          false),
                                          rawsrc);
    
    // One chunk of frames: chunkSize * 2 bytes * channels. For example, 1024 * 2 * 2 = 4096 bytes
    // for stereo.
    byte[] buf = new byte[SpeechVisualization.getOptions().getChunkSize() *
                          2 *
                          fmt.getChannels()];
    // Reject recordings that are too long
    if (src.getFrameLength() / fmt.getSampleRate() > MAX_SOUND_LENGTH)
    {
      src.close();
      rawsrc.close();
      throw new IOException(
              "Recordings must be shorter than " +
              MAX_SOUND_LENGTH +
              " seconds."
                            );
    }
    
    _samplesPerSec = (int)fmt.getSampleRate();
    _chunkSize = SpeechVisualization.getOptions().getChunkSize();
    short[] samples = null;

    // Read from the input stream until we're done
    while (numRead > 0) {
      numReadThisTime = 0;
      while (numReadThisTime < buf.length &&
             numRead > 0) {
        // Fill the buffer as far as the stream allows
        numRead = src.read(buf, numReadThisTime, buf.length - numReadThisTime);
        if (numRead > 0) {
          numReadThisTime += numRead;
        }
      }
      if (numReadThisTime <= 0) {
        break;
      }
      // The stream has ended, so the buffer is trimmed and the final chunk holds only the samples
      // actually read.
      if (numRead <= 0) {
        // Get rid of extra spaces
        byte[] tmpb = new byte[numReadThisTime];
        System.arraycopy(buf, 0, tmpb, 0, numReadThisTime);
        buf = tmpb;
        numReadThisTime = 0;
      }
      
      // Unpack the data
      samples = new short[buf.length / (2 * fmt.getChannels())];
      MicReader.audioToArray(buf, samples, src.getFormat());
      
      // The position is the time of the samples already stored. For example, 2048 samples at 16000
      // Hz gives 0.128 s.
      _dataTail.next = new _Chunk(new AudioData(samples, _samplesPerSec, (double)_numSamples / _samplesPerSec), _dataTail, null);
      _dataTail = _dataTail.next;
      _numSamples += samples.length;
      _numChunks++;
    }

    src.close();
    rawsrc.close();
  }

  public void addListener(AudioClip.Listener l) {
    _listeners.add(AudioClip.Listener.class, l);
  }
  public void removeListener(AudioClip.Listener l) {
    _listeners.remove(AudioClip.Listener.class, l);
  }

  public double length() {
    synchronized(this) {
      if (_numSamples == 0) {
        return 0.0;
      }
      return((double)_numSamples / (double)_samplesPerSec);
    }
  }
  public int numSamples() {
    return _numSamples;
  }
  public int numChunks() {
    return _numChunks;
  }
  public int getSamplesPerSecond() {
    return _samplesPerSec;
  }
  
  /**
   * Writes the whole clip as WAVE, holding the lock so the chunk list cannot change during the
   * write.
   */
  public void write(File f)
    throws IOException,
           IllegalArgumentException
  {
    synchronized(this) {
      AudioFileFormat.Type type = AudioFileFormat.Type.WAVE;
      
      AudioSystem.write(inputStream(), type, f);
    }
  }
    
  /**
   * Causes this to start a recording from the specified source, packing
   * its data into chunks of the configured size.
   */
  public void recordFrom(AudioProducer src)
  {
  	// Any earlier source is finished before it is replaced. Listeners are notified outside the
  	// lock.
  	synchronized(this) {
  		if (_recordFrom != null) {
  			_recordFrom.finish();
  		}
  		_recordFrom = new AudioDataPacker(src,
  		                                  _chunkSize);
  		_samplesPerSec = _recordFrom.getSamplesPerSecond();
  	}
  	fireStartedRecording(src);
  }

  /**
   * Records a single additional chunk of data that may then be
   * retrieved using the, for example, chunkIterator() method (or any
   * of the other list concatenation ones).  The data will be
   * appended to the end of the data list.  length() will
   * automatically increase by the new duration of data.
   */
  public void recordAChunk()
    throws NoSuchElementException,
           IllegalStateException
  {
    // If the source's next() throws NoSuchElementException, it propagates and nothing is appended.
    synchronized(this) {
      // Make sure we're recording from /something/!
      if (_recordFrom == null) {
        throw new IllegalStateException("No recording source is set");
      }
      
      // Get the new chunk and add it to the end of the list
      AudioData ad = (AudioData)_recordFrom.next();
      // length() is read before _numSamples grows, so it equals this chunk's start time. The lock
      // is reentrant, so the synchronized call is fine.
      ad.setPosition(length());
      _dataTail.next = new _Chunk(ad);
      _dataTail.next.prev = _dataTail;
      _dataTail = _dataTail.next;
      
      // Update how long the audio is
      _numSamples += ad.getData().length;
      _numChunks++;
    }
    fireAudioAppended(length());
  }

  /**
   * Finishes the recording, and shuts everything down.  Call this when
   * you know you don't want any more data.
   */
  public void finishRecording()
  {
  	// Does nothing and fires no event when no recording is in progress.
  	synchronized(this) {
  		if (_recordFrom == null) {
  			return;
  		}
  		_recordFrom.finish();
  		_recordFrom = null;
  		
  		// DEBUG
  		if (CMLogger.printDebugMessages) {
  			// _countChunks also recomputes the counts and positions as a side effect.
  			CMLogger.logDebug("AudioClip stats: " + length() + "s, " +
  			_countChunks() +
  			" chunks");
  		}
  		// END DEBUG
  	}
  	fireFinishedRecording();
  }
  
  /**
   * Keeps the samples before the extent's start in its chunk and those after its end in the last
   * chunk, joins them, then repacks that chunk and every later one into chunks of _chunkSize.
   */
  public void deleteAudio(AudioExtent extent)
  {
    SampleIterator first = sampleIterator(new AudioExtent(extent.getStart(),
                                                          1.0));
    SampleIterator last  = sampleIterator(new AudioExtent(extent.getEnd(),
                                                          1.0));
    
    synchronized(this) {
      // Transform the prev and next pointers to facilitate repacking of
      // appropriate chunks
      _Chunk firstChunk      = first._chunkIter._pos;
      _Chunk lastChunk       = last._chunkIter._pos;
      _Chunk dummyHeadChunk  = new _Chunk(null);
      
      // Make the concatenated chunk from the audio before the start and
      // after the end of the deleted range
      int newCLen = first._pos + (lastChunk.data.numSamples() - last._pos);
      short[] newData = new short[newCLen];
      System.arraycopy(firstChunk.data.getData(), 0, newData, 0, first._pos);
      System.arraycopy(lastChunk.data.getData(),
                       last._pos,
                       newData,
                       first._pos,
                       lastChunk.data.numSamples() - last._pos);
      
      // Link the concatenated chunk to the rest of the list
      AudioData newAD = new AudioData(newData, _samplesPerSec, 0.0);
      _Chunk concatChunk = new _Chunk(newAD, null, null);
      _Chunk newChunk    = dummyHeadChunk;
      // Linking on to the rest of the list lets the repacker carry on through every chunk after
      // the deleted range.
      concatChunk.next = lastChunk.next;
      
      // Rebundle all of the data into new packets
      ChunkIterator repackCI = new ChunkIterator();
      // next() steps forward before returning, so a dummy position whose next is concatChunk makes
      // concatChunk the first chunk repacked.
      repackCI._pos = new _Chunk(null, null, concatChunk);
      AudioDataPacker repacker = new AudioDataPacker(repackCI, _chunkSize);
      
      while (repacker.hasNext()) {
        newChunk.next = new _Chunk((AudioData)repacker.next(),
                                   newChunk,
                                   null);
        newChunk = newChunk.next;
      }
      
      // Start putting the pointers in the right places to reflect the new list
      // so we can have a new _dataHead
      if (firstChunk.prev != null) {
        firstChunk.prev.next = dummyHeadChunk.next;
        dummyHeadChunk.next.prev = firstChunk.prev;
      } else {
        _dataHead.next = dummyHeadChunk.next;
        dummyHeadChunk.next.prev = _dataHead;
      }
      
      // And a new _dataTail
      _dataTail = newChunk;
    
      // Finally, recount the chunks and samples and update positions
      _countChunks();
    }
    
    fireAudioDeleted(extent);
  }
    
  public ChunkIterator chunkIterator()
  {
    return new ChunkIterator();
  }
  
  public ChunkIterator chunkIterator(AudioExtent extn)
  {
    return new ChunkIterator(extn.getStart(), extn.getLength());
  }
  
	public SampleIterator sampleIterator()
	{
		return new SampleIterator();
	}
		
	public SampleIterator sampleIterator(AudioExtent extn)
	{
		return new SampleIterator(extn.getStart(), extn.getLength());
	}
	
	/**
   * Returns an AudioInputStream that allows the entire collection of
   * chunks to be read.
	 * 
	 * @return an audio input stream that can be used to read chunks
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public AudioInputStream inputStream()
    throws IOException,
           IllegalArgumentException
	{
    // The stream length is in frames, and each frame is one 16-bit mono sample. The header
    // contributes 0.
    _Chunk           c       = _dataHead;
    AudioFormat      fmt     = new AudioFormat(_samplesPerSec,
                                               16,
                                               1,
                                               true,
                                               false);
    long             length  = 0L;

    while (c != null) {
      length += c.data.getData().length;
      c = c.next;
    }
    return new AudioInputStream(new _ClipInputStream(new SampleIterator()),
                                fmt,
                                length);
	}

	/**
	 * Returns an input stream for this range of audio.  If extent
	 * is within the bounds of this audio clip, it returns exactly
	 * _that_ portion.  If it goes past the end of the current clip,
	 * the range is cut off at the end of the clip.
	 */
	public AudioInputStream inputStream(AudioExtent extent)
			throws IOException,
			IllegalArgumentException
	{		
		AudioFormat fmt = new AudioFormat(_samplesPerSec,
				16,
				1,
				true,
				false);

		// The extent is copied so the caller's object is not changed. For example, a 10 s clip
		// with start 8 and length 5 is cut to length 2.
		double clipLength = length();
		extent = new AudioExtent(extent);
		if (extent.getStart() + extent.getLength() > clipLength) {
			extent.setLength(clipLength - extent.getStart());
		}
		// Seconds converted to frames, truncated.
		long isLength = (long)(extent.getLength() * getSamplesPerSecond());

		return new AudioInputStream(new _ClipInputStream(sampleIterator(extent)), fmt,
				isLength);
	}

	protected void fireStartedRecording(AudioProducer src) {
    // getListeners returns a new array, so a listener may add or remove listeners during dispatch.
    Listener l[] = (AudioClip.Listener[])(
             _listeners.getListeners(AudioClip.Listener.class));
    
    for (int i=0; i < l.length; i++) {
      l[i].startedRecording(this, src);
    }
  }
	protected void fireAudioAppended(double length) {
    Listener l[] = (AudioClip.Listener[])(
             _listeners.getListeners(AudioClip.Listener.class));
    
    for (int i=0; i < l.length; i++) {
      l[i].audioAppended(this, length);
    }
  }
	protected void fireFinishedRecording() {
    Listener l[] = (AudioClip.Listener[])(
             _listeners.getListeners(AudioClip.Listener.class));
    
    for (int i=0; i < l.length; i++) {
      l[i].finishedRecording(this);
    }
  }
	protected void fireAudioDeleted(AudioExtent extent) {
    Listener l[] = (AudioClip.Listener[])(
             _listeners.getListeners(AudioClip.Listener.class));
    
    for (int i=0; i < l.length; i++) {
      l[i].audioDeleted(this, extent);
    }
  }
  

  // Counts and returns the total number of chunks in the chunk list
  // (not counting the header).  This also has the side effect of updating
  // _numSamples and _numChunks.
	// In addition, it updates the positions, incrementally
	private int _countChunks() {
    synchronized(this) {
      int n = -1;
      _Chunk c = _dataHead;
      double pos = 0.0;

      _numSamples = 0;
      _numChunks = -1;
      while (c != null) {
        n++;

        // Update position information
        c.data.setPosition(pos);
        _numSamples += c.data.getData().length;
        pos += c.data.length();
        _numChunks++;

        // Move on to the next chunk
        c = c.next;
      }

      return(n);
    }
	}
  
  
  /* ********************  Private Classes  ********************* */
  
  /**
   * Reads the samples of an AudioClip as 16-bit little-endian bytes.
	 */
  
  private class _ClipInputStream
    extends InputStream
  {
    private SampleIterator _i;
    
    // If there's a partial next sample left, stores it here.  Stores -1 if
    // there are no next samples to be read
    int _next;
    
    _ClipInputStream(SampleIterator i)
    {
      _i = i;
      _next = -1;
    }
    
    public int available()
    {
      return 1;
    }

    public int read()
    {
      if (_next != -1) {
        int  v;
        v     = _next;
        _next = -1;
        return v;
      }
      
      try {
        short s = _i.next();
        // The masks drop sign extension. For example, s = -2 (0xFFFE) yields 0xFE, then 0xFF.
        int   v = s & 0x00ff;
        _next = (s >> 8) & 0x000ff;
        return(v);
      } catch (NoSuchElementException e) {
        return(-1);
      }
    }
  }



  /**
   * _pos is the chunk returned last, and next() returns _pos.next. Iteration stops once _lenLeft
   * seconds are used; the final chunk may run past it.
   */
  public class ChunkIterator
    implements AudioProducer, Cloneable
  {
    private _Chunk   _pos;
    private double _lenLeft;

    ChunkIterator()
    {
      this(0.0, Double.MAX_VALUE);
    }

    /**
     * Whole chunks are skipped while their total is below start, so the first chunk returned
     * begins at or after start.
     */
    ChunkIterator(double start, double len)
    {
      double l = 0;
     
      _pos = _dataHead;
      // Skipping runs with an unlimited length, and the requested len is applied only afterwards.
      _lenLeft = Double.MAX_VALUE;
      
      try {
        AudioData d;
        while (hasNext() && l < start) {
          d =(AudioData)this.next();
          l += d.length();
        }
      } catch (NoSuchElementException e) {
        // l < start, and len is allowed to be anything > 0.
      }
      // constraint _pos.next != null
      if (_pos.next == null && _pos.prev != null) {
        _pos = _pos.prev;
      }
      _lenLeft = len;
    }

    public int getSamplesPerChunk() {
      // 0 means any number of samples per chunk.
      return 0;
    }
    public int getSamplesPerSecond() {
      return _samplesPerSec;
    }
    
    public Object next()
      throws NoSuchElementException
    {
      if (_pos.next == null) throw new NoSuchElementException();
      if (_lenLeft <= 0.0) throw new NoSuchElementException();
      _pos = _pos.next;
      _lenLeft -= _pos.data.length();
      return _pos.data;
    }
    public boolean hasNext()
    {
      return _pos.next != null && _lenLeft > 0.0;
    }
		public void finish() {}
    
    /**
     * The copy shares the chunk nodes but has its own _pos, so the two advance independently.
     */
    public Object clone()
    {
      try {
        ChunkIterator i;
        
        i = (ChunkIterator)super.clone();
        i._pos = this._pos;
        return i;
      } catch (CloneNotSupportedException e) {
        throw(new RuntimeException("clone not supported"));
      }
    }
  }


                       
  private class _Chunk
  {
    AudioData   data;
    _Chunk        prev;
    _Chunk        next;

    _Chunk(AudioData data_)
    {
      data = data_;
      prev = null;
      next = null;
    }
    _Chunk(AudioData data_, _Chunk prev_, _Chunk next_)
    {
      data = data_;
      prev = prev_;
      next = next_;
    }
  }


	/**
	 * Empty implementations so a listener can override only the events it needs.
	 */
	public static class Adapter
		implements AudioClip.Listener
	{
		public void startedRecording(AudioClip clip, AudioProducer src) {}
		public void audioAppended(AudioClip clip, double length) {}
		public void finishedRecording(AudioClip clip) {}
		public void audioDeleted(AudioClip clip, AudioExtent extent) {}
	}
	public static interface Listener
		extends EventListener
	{
		public void startedRecording(AudioClip clip, AudioProducer src);
		public void audioAppended(AudioClip clip, double length);
		public void finishedRecording(AudioClip clip);
		public void audioDeleted(AudioClip clip, AudioExtent extent);
	}

  /**
   * _count is the absolute index of the next sample, _finish is the exclusive end index, and _pos
   * is the offset within _cur.
   */
  public class SampleIterator
    implements Cloneable
  {
    private int            _count;
    private int            _finish;
    private int            _pos;
		
    private short[]        _cur;
    private ChunkIterator  _chunkIter;
		
		SampleIterator()
		{
			this(0.0, Double.MAX_VALUE);
		}
    SampleIterator(double start, double len)
		{
			int st;
			int l;
						
			// Seconds to samples, truncated. For example, 1.5 s at 16000 Hz is 24000.
			// Double.MAX_VALUE saturates to Integer.MAX_VALUE on the int cast.
			st = (int)(start * _samplesPerSec);
			l  = (int)(len * _samplesPerSec);
            
			_chunkIter = chunkIterator();
			_count = 0;
			_pos = 0;
			{
				try {
					while (_count < st) {
						AudioData ad = (AudioData)_chunkIter.next();
						_cur = ad.getData();
						// With >=, a start exactly at a chunk's end leaves _pos == _cur.length, so
						// next() moves on to the following chunk.
						if (_count + _cur.length >= st) {
							_pos = st - _count;
							_count = st;
							break;
						}
						_count += _cur.length;
					}
				} catch (NoSuchElementException e) {
					// The user has specified a start past the end of the audio.  No sweat!
					_count = st + l;
					// It isn't/can't be a problem if _cur points to actual audio
				}
			}
			_finish = st + l;
		}
        
    public double position() {
      // Time in seconds of the next sample to be returned.
      return((double)_count / (double)getSamplesPerSecond());
    }
    
    public final boolean hasNext()
    {
      return (_count < _finish &&
      		((_cur != null && _pos < _cur.length) ||
      		_chunkIter.hasNext()));
    }
    public final short next()
      throws NoSuchElementException
    {
      if (_count >= _finish) {
        throw(new NoSuchElementException());
      }

			// Move on to the next chunk once the current one is used up
			if (_cur == null || _pos >= _cur.length) {
				_cur    = ((AudioData)_chunkIter.next()).getData();
				_pos    = 0;
			}

      _count++;
      return(_cur[_pos++]);
    }
		
		/**
		 * Returns the index in buf just after the last sample written (off plus the number
		 * copied), not the count.
		 */
		public final int readNextN(short[] buf, int off, int n) {
			int i   = off;
			
			// We don't interrupt clients for going past the end!  We just give them
			// all we can.
			if (_count + n > _finish) {
				n = _finish - _count;
			}
			
			int end = n + off;

			try {
				// Start getting fresh data, if we need to; then put the fresh data
				// in the buffer.
				if (_cur == null) {
					_cur      = ((AudioData)_chunkIter.next()).getData();
					_pos    = 0;
				}
				while (i < end) {
//				  Copy as much as possible from the current chunk
					int l = Math.min(end - i, _cur.length - _pos);
					System.arraycopy(_cur, _pos, buf, i, l);
					i     += l;
					_pos  += l;
					
					if (_pos >= _cur.length) {
//						The current chunk is used up, so get the next one from the
//						chunk iterator.
						_cur    = ((AudioData)_chunkIter.next()).getData();
						_pos    = 0;
					}
				}
			} catch (NoSuchElementException e) {
				// We got as many as we could
			}
			
			_count += i - off;
			return  i;
		}

    /**
     * The chunk iterator is cloned so the copy advances on its own. The _cur array is shared but
     * only read.
     */
    public Object clone()
    {
      SampleIterator i;

      try {
        i = (SampleIterator)super.clone();
        i._chunkIter = (ChunkIterator)_chunkIter.clone();
        return(i);
      } catch (CloneNotSupportedException e) {
        throw(new RuntimeException("clone not supported"));
      }
    }
  }
}
