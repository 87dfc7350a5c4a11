package com.taltevex.speechvisualization.audioio;

import com.taltevex.speechvisualization.audioproc.AudioFreqData;
import com.taltevex.speechvisualization.audioproc.FFT;

/**
 * One chunk of samples with its rate and its start time in the clip. The volume statistics are
 * computed once, at construction.
 */
public class AudioData
  implements Cloneable
{
  /**
   * Stores audio data.  The data that is pointed to in the _data
   * array should not be changed.
   */
  
  private static final double  LOG_BASE_10 = Math.log(10.0);
  
  short[]   _data;
  int        _sampsPerSec;
  
  private double    _position;
  private double    _avgVolume;
  private double    _avgPeakVolume;
  private short     _maxVolume;
  private AudioFreqData _freqData;
  
  
  
  public AudioData(short[] data, int sampsPerSec, double position)
  {
    _data       = data;
    _sampsPerSec = sampsPerSec;
    _freqData    = null;
    
    this._position     = position;
    this._avgVolume     = 0.0;
    this._avgPeakVolume = 0.0;
    this._maxVolume     = 0;
    
    
    // Now, figure out the volume and maximum volumes
    short   d;
    long    sum   = 0;
    long    psum  = 0;
    int     pcount = 0;
    
    if (_data.length > 0) {
      for(int i=0; i < data.length; i++) {
        d = data[i];
        // Takes the absolute value. -32768 negates to 32768, which is clamped to 32767 so it fits
        // a short.
        if (d < 0) d = (short)Math.min(-d, Short.MAX_VALUE);
        sum += d;
        
        // Sample i-1 counts as a peak when its magnitude exceeds both neighbours. For example, in
        // 1, 5, 2 the peak is 5.
        if (i > 1 && Math.abs(data[i-1]) > d && Math.abs(data[i-1]) > Math.abs(data[i-2])) {
          psum += Math.abs(data[i-1]);
          pcount++;
        }
        if (d > _maxVolume) {
          _maxVolume = d;
        }
      }
      // The mean of the absolute sample values.
      this._avgVolume     = (double)sum / (double)this._data.length;
      if (pcount > 0) {
        this._avgPeakVolume = (double)psum / (double)pcount;
      }
    }
  }
  
  
  /**
   * Sets the offset in the clip in seconds of the first data point in
   * this AudioData.
   */
  public void setPosition(double pos)
  {
    this._position = pos;
  }

  /**
   * Returns the offset in the clip in seconds of the first data point
   * in this AudioData, as given to the constructor or setPosition.
   */
  public double getPosition()
  {
    return _position;
  }
  
  /**
   * Returns the AudioExtent that represents the range of this chunk
   * of audio.  This must only be called if you know that the chunk's
   * position has been set.
   */
  public final AudioExtent getExtent() {
    return new AudioExtent(_position, length());
  }
  
  
  public final int getSamplesPerSecond()
  {
    return _sampsPerSec;
  }
  public final double length() {
    // A zero rate, as in the clip header, gives 0 instead of dividing by zero.
    if (_sampsPerSec == 0) {
      return 0.0;
    }
    return (double)_data.length /
           (double)_sampsPerSec;
  }
  public final int numSamples()
  {
    return _data.length;
  }
  public final short[] getData()
  { 
    return _data;
  }
  public final double avgVolume()
  {
    return _avgVolume;
  }
  public final double avgPeakVolume()
  {
    return _avgPeakVolume;
  }
  public final short maxVolume()
  {
    return _maxVolume;
  }
  
  
  
  // Returns the cached frequency data if it has enough buckets,
  // otherwise computes it anew
  public AudioFreqData fft(int num_buckets)
  {
      // The cache is reused whenever it has at least as many buckets as requested, so the result
      // may have more buckets than asked for.
      if (_freqData == null ||
	  _freqData.numBuckets() < num_buckets) {
	  _freqData = FFT.fft(num_buckets, this);
      }
      return _freqData;
  }
  
  /**
   * Converts a PCM value to a decibel value, 20 * log10(|pcm|).
   * @param pcm PCM value to convert to dB.
   */
  public final static double pcmToDb(double pcm)
  {
    // For example, 1000 gives 60 dB. A pcm of 0 gives negative infinity.
    return ((20.0 * Math.log(Math.abs(pcm)))/LOG_BASE_10);
  }
    
  /**
   * Converts a decibel value to a PCM value.
   * @param db Decibel value to convert.
   * @return PCM value
   * @see pcmToDb.
   */
  public final static double dbToPcm(double db)
  {
    // The inverse of pcmToDb: 60 dB gives 1000.
    return (Math.pow(10.0, db / 20.0));
  }
  
  
  
  /**
   * Samples are deep-copied, while the cached frequency data is shared with the copy.
   */
  public Object clone()
  {
    AudioData ad;
    
    try {
      ad = (AudioData)super.clone();
      ad._data        = new short[_data.length];
      ad._sampsPerSec = _sampsPerSec;
      System.arraycopy(_data, 0, ad._data, 0, _data.length);
      return(ad);
    } catch (CloneNotSupportedException e) {
      // Oops, this shouldn't be happening
      throw(new RuntimeException("AudioData: clone() not supported"));
    }
  }
}
