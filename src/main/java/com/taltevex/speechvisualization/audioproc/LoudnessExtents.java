package com.taltevex.speechvisualization.audioproc;

import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioExtent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Breaks an audio clip up into alternating extents of quietness and loudness. */
public class LoudnessExtents {
	
	private AudioClip _audio;
	private double _threshold;
	private double _resolution; // the length of each chunk
	private double _jitter_length; // extents this long or shorter are treated as jitter

	/**
	 * An extent's type, mean volume, length and start are changed in place when it absorbs
	 * neighbours during post-processing.
	 */
	public static class Extent extends AudioExtent {
		boolean _isNoisy;
		double _meanVol; // mean volume of the extent, never less than 0
		
		public Extent(boolean isNoisy, double start, double len, double meanVol) {
			super(start, len);
			_isNoisy = isNoisy;
			_meanVol = meanVol; 
			if (_meanVol < 0)
				throw new RuntimeException("Mean volume cannot be less than 0 (was " + _meanVol + ")");
		}
		
		public boolean isNoisy() { return _isNoisy; }
		public double meanVolume() { return _meanVol; }
		
		public String toString() {
			return (isNoisy() ? "[Noisy, " : "[Quiet, ")
				+ super.toString() + ", " + meanVolume() + "]";
		}
	}
	
	private List _extents;
	private double _totalQuietTime;
	private double _totalNoisyTime;
	
	
	/** Initializes this to split up audio into extents of quiet and loud.
	 *  The threshold used is that of the options.
 	 */
	public LoudnessExtents(AudioClip audio) {
		this(audio, SpeechVisualization.getOptions().getSilenceThreshold());
	}
	
	
	/** Initializes this to split up audio into extents of quiet and loud using
	 *  a custom noise threshold.
	 *  @param threshold The volume to be considered "noisy". Anything lower is "quiet".
	 */
	public LoudnessExtents(AudioClip audio, double threshold) {
		_audio = audio;
		_threshold = threshold; 
		_resolution = SpeechVisualization.LOUDNESS_RESOLUTION;
		_jitter_length = SpeechVisualization.LOUDNESS_JITTER;
		_extents = new LinkedList();
		// Extents are ready once construction finishes. Calling analyze again replaces them.
		analyze();
	}
	
	public void analyze() {
		analyze(new AudioExtent(0, _audio.length()));
	}
	
	
	public void analyze(AudioExtent extn) {
		
		// Each packed chunk counts as exactly _resolution long when extent lengths are summed.
		AudioDataPacker ai = new AudioDataPacker(_audio.chunkIterator(extn), _resolution);
		LinkedList extents = new LinkedList();
		
		// Current quiet/loud extent
		boolean extentIsNoisy = false;
		double start = extn.getStart(); // start of the current extent
		double len = 0; // length of the current extent
		int n = 0; // number of chunks in the current extent
		double extentSum = 0; // sum of chunk volumes in the current extent
		
		while (ai.hasNext()) {
			AudioData ad = (AudioData) ai.next();
			double chunkMean = ad.avgPeakVolume();
			
			// A chunk exactly at the threshold counts as noisy.
			boolean chunkIsNoisy = chunkMean >= _threshold;
			if (chunkIsNoisy) { 
				// if the extent is currently quiet and non-empty
				if (!extentIsNoisy && len > 0) {
					// add the new quiet extent
					extents.add(new Extent(false, start, len, extentSum/n));
					start += len;
					len = 0;
					n = 0;
					extentSum = 0;
					extentIsNoisy = true;
				}
			} else { // chunk is quiet
				if (extentIsNoisy && len > 0) {
					// add the new loud extent
					extents.add(new Extent(true, start, len, extentSum/n));
					start += len;
					len = 0;
					n = 0;
					extentSum = 0;
					extentIsNoisy = false;
				}
			}
			
			// add the chunk to the current extent
			if (len == 0) extentIsNoisy = chunkIsNoisy;
			extentSum += chunkMean;
			len += _resolution;
			n++;
		}
		// The last extent is always added. With no chunks at all it has length 0 and a mean of
		// 0/0, which is NaN and passes the negative check.
		extents.add(new Extent(extentIsNoisy, start, len, extentSum/n));
		
		_postProcessAndSave(extents);
	}
	
	
	public Iterator iterator() { return _extents.iterator(); }
	
	
	/** Returns the longest extent that is noisy or quiet. */
	public Extent longestExtent(boolean isNoisy) {
		Iterator ei = iterator();
		Extent longest = null;
		while (ei.hasNext()) {
			Extent e = (Extent) ei.next();
			if (e.isNoisy()==isNoisy && (longest == null || e.getLength() > longest.getLength())) {
				longest = e;
			}
		} 
		return longest;
	}
	
	
	public double totalQuietTime() { return _totalQuietTime; }
	public double totalNoisyTime() { return _totalNoisyTime; }
	
	
	private void _postProcessAndSave(LinkedList extents) {
		Extent[] extn = _objToExtn(extents.toArray());

		// post-process
		for (int i = 1; i < extn.length-1; i++) {
			// look at sections [noisy, quiet, noisy] with the quiet the jitter length or less.
			
			boolean merge = false;
			
			// Extents longer than the jitter length are left as they are.
			if (extn[i].getLength() > _jitter_length) { }
			else if (extn[i-1].getLength() > _jitter_length && extn[i+1].getLength() > _jitter_length) {
				// jitter between two other big extents -> merge it
				merge = true;
			} else {
				Extent big, small;
				if (extn[i-1].getLength() > _jitter_length) {
					big = extn[i-1];
					small = extn[i+1];
				} else {
					big = extn[i+1];
					small = extn[i-1];
				}
				
				// Length-weighted mean of the short neighbour and the jitter. 0.1 s at 200 and
				// 0.05 s at 50 give 150.
				double smallLen = small.getLength() + extn[i].getLength();
				double avgSmallVol =	small._meanVol * (small.getLength()/smallLen)
									  +	extn[i]._meanVol * (extn[i].getLength()/smallLen);
				
				// merge if the larger extent is loud and the 
				// second extent's adjusted mean volume is above the
				// threshold, or if the larger is quiet and the adjusted
				// mean volume is below the threshold.
				
				if (big.isNoisy() && avgSmallVol >= _threshold) {
					merge = true;
				}
				
				if (!big.isNoisy() && avgSmallVol < _threshold) {
					merge = true;
				}
			}
			
			if (merge) {
				_mergeExtents(extn[i-1], extn[i], extn[i+1]); // extn[i-1] now also contains extn[i] and extn[i+1]
				// All three slots point to one object, so the pass below keeps it only once. The
				// extra i++ makes the merged extent the left neighbour of the next candidate, so
				// it can keep growing.
				extn[i+1] = extn[i] = extn[i-1];
				i++;
			}
		}
		
		// look for consecutive and identical extents
		_totalQuietTime = 0;
		_totalNoisyTime = 0;
		_extents = new LinkedList();
		Extent e = null;
		for (int i = 0; i < extn.length; i++) { 
			// Duplicates are detected by identity, and only when they are adjacent.
			if (extn[i] == e) continue;
			e = extn[i];
			_extents.add(e);
			if (e.isNoisy())
				_totalNoisyTime += e.getLength();
			else
				_totalQuietTime += e.getLength();
		}
	}
	
	
	private Extent[] _objToExtn(Object[] arr) {
		Extent[] a = new Extent[arr.length];
		for (int i = 0; i < arr.length; i++) {
			a[i] = (Extent) arr[i];
		}
		return a;
	}
	
	/**
	 * merge1 absorbs merge2 first, so the type check against merge3 uses the grown length.
	 */
	private void _mergeExtents(Extent merge1, Extent merge2, Extent merge3) {
		_mergeExtents(merge1, merge2);
		_mergeExtents(merge1, merge3);
	}
	
	
	/** Merges mergeFrom into mergeTo. */
	private void _mergeExtents(Extent mergeTo, Extent mergeFrom) {
		double flen = mergeTo.getLength() + mergeFrom.getLength();
		double pProp = mergeTo.getLength() / flen;
		double nProp = mergeFrom.getLength() / flen;
		// take the type of the bigger extent
		if (mergeTo.getLength() < mergeFrom.getLength()) {
			mergeTo._isNoisy = mergeFrom._isNoisy;
		}
		mergeTo._meanVol = mergeTo._meanVol * pProp + mergeFrom._meanVol * nProp;
		// The lengths are simply added, which assumes the extents are adjacent.
		mergeTo.setLength(mergeTo.getLength() + mergeFrom.getLength());
		// start should be the minimum of the starts
		if (mergeFrom.getStart() < mergeTo.getStart()) {
			mergeTo.setStart(mergeFrom.getStart());
		}
	}
	
}
