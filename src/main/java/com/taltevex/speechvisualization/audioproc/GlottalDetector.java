package com.taltevex.speechvisualization.audioproc;

import com.taltevex.speechvisualization.Options;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Records positions where, early in a noisy extent, the pitch falls and the loudness drops
 * sharply.
 */
public class GlottalDetector {

	private AudioClip _clip;
	private LinkedList _glottals;
	
	private double _minAmp;
	
	
	public GlottalDetector(AudioClip clip) {
		_clip = clip;
		_glottals = new LinkedList();
		_minAmp = SpeechVisualization.getOptions().getSilenceThreshold();
	}
	
	
	public Iterator glottalList() { return _glottals.iterator(); }
	
	
	/** The approximate number of seconds covered by a glottal stop. */
	public static double getGlottalLength() { return 0.1; }

	
	public void analyze() {
		Options opts = SpeechVisualization.getOptions();
		
		// Step 1 is finding the noisy and quiet extents.
		LoudnessExtents le = new LoudnessExtents(_clip, opts.getSilenceThreshold());
		le.analyze();

		// Look for glottals in the prodns, but not silence.

		Iterator li = le.iterator();
		while (li.hasNext()) {
			LoudnessExtents.Extent prodn = (LoudnessExtents.Extent) li.next();
			if (!prodn.isNoisy())
				continue;
			
			AudioClip.ChunkIterator pi = _clip.chunkIterator(prodn);
			if (pi.hasNext()) {
				
				AudioData prevAD = null;
				
				AudioData ad = (AudioData) pi.next(); // fencepost
				AudioFreqData afd = ad.fft(opts.getFFTSize());
				double freq = _findFundamentalFreq(afd);
				double prevFreq = 0;
				double freqDiff = 0;
				
				// Look at no more than 3 chunks after the first one.
				for (int n = 0; pi.hasNext() && n < 3; n++) {
					prevAD = ad;
					prevFreq = freq;
					
					ad = (AudioData) pi.next();
					afd = ad.fft(opts.getFFTSize());
					freq = _findFundamentalFreq(afd);
					freqDiff = freq - prevFreq;
					// -1 means the peak was below the silence threshold, and scanning of this
					// extent stops.
					if (freq == -1) break;
					
					// The pitch must fall by at least 9 Hz.
					if (freqDiff > -9.0) continue; // Not enough jump
				
					// The volume must also fall by 150 or more. The earlier chunk's position is
					// the one recorded.
					if (ad.maxVolume() - prevAD.maxVolume() <= -150) {
						// glottal stop found					
						_markGlottalStop(prevAD);
						break;
					}
				}
			}
		}
	}

	
	private double _findFundamentalFreq(AudioFreqData afd) {
		
		// Find the highest peak.
		int maxBucket = 1;
		float[] amps = afd.getAmplitudes();
		for (int i = 1; i < afd.numBuckets(); i++) {
			if (amps[i] > amps[maxBucket])
				maxBucket = i;
		}
		
		if (amps[maxBucket] < _minAmp)
			return -1;
		
		// Weight it based on the values to the left and right.
		if (maxBucket == 1 || maxBucket == afd.numBuckets()-1)
			return afd.indexToFreq(maxBucket);
		else {
			// Shifts toward the larger neighbour by neighbour/peak, which is at most one bucket. A
			// peak of 10 with a left neighbour of 5 gives maxBucket - 0.5.
			if (amps[maxBucket-1] > amps[maxBucket+1]) {
				double modifier = -amps[maxBucket-1] / amps[maxBucket];
				return afd.indexToFreq(maxBucket + modifier);
			} else if (amps[maxBucket-1] < amps[maxBucket+1]) {
				double modifier = amps[maxBucket+1] / amps[maxBucket];
				return afd.indexToFreq(maxBucket + modifier);	
			} else
				// no modifications
				return afd.indexToFreq(maxBucket);
		}
	}
	
	
	private void _markGlottalStop(AudioData ad) {
		// Positions are stored as Double, so glottalList yields Double objects.
		_glottals.add(new Double(ad.getPosition()));
	}
}
