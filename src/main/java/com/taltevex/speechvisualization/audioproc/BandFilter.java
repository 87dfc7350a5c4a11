package com.taltevex.speechvisualization.audioproc;

/**
 * This class is meant to filter specific frequency bands out of a
 * AudioFreqData instance using the BandFilter.filter method.
 */
public class BandFilter {
	
	private double _lowestFreq;
	private double _highestFreq;
	
	/**
	 * Constructs the BandFilter instance
	 * @param aLowestFreq - the lowest frequency (any signals below this frequency will not "passed through"
	 * by the filter).
	 * @param aHighestFreq - the highest frequency (any signals above this frequency will not "passed through#
	 * by the filter.
	 */
	public BandFilter(double aLowestFreq, double aHighestFreq){
		_lowestFreq = aLowestFreq;
		_highestFreq = aHighestFreq;
	}
	
	/**
	 * Returns a filtered AudioFreqData object
	 */
	public AudioFreqData filter(AudioFreqData src){
		// The source is cloned because getAmplitudes() exposes the internal array, and zeroing it
		// in place would alter the caller's data.
		AudioFreqData afd = (AudioFreqData) src.clone();
		float fftBuckets[] = afd.getAmplitudes();
		
		// Indices are truncated; buckets from lowestBucket to highestBucket inclusive keep their
		// values.
		int lowestBucket = (int) afd.freqToIndex(_lowestFreq);
		int highestBucket = (int) afd.freqToIndex(_highestFreq);

		for(int i=0;i<lowestBucket;i++)
			fftBuckets[i] = 0;
		
		// If highestBucket is at or past the last bucket, nothing above it is cleared.
		for(int i=highestBucket+1;i<fftBuckets.length;i++)
			fftBuckets[i] = 0;
		
		return afd;
		
	}
	
	
	
}
