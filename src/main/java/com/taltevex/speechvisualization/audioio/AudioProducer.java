package com.taltevex.speechvisualization.audioio;

import com.taltevex.speechvisualization.pipeline.DataProducer;

/**
 * AudioClip casts the objects from next() to AudioData.
 */
public interface AudioProducer
		extends DataProducer
{
  /**
   * Returns the number of samples per second in the audio
   */
	public int getSamplesPerSecond();
  
  /**
   * Returns the preferred number of samples per chunk of audio, or 0 if
   * any number of samples per chunk are possible and/or allowed.
   */
  public int getSamplesPerChunk();
}
