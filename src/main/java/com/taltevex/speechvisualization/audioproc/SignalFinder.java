/*
 * Turns FFT amplitude spectra into candidate signals and picks a fundamental from them. find sets
 * a threshold for each spectrum, then refines every local maximum above it by parabolic
 * interpolation, giving Signal objects in ascending bucket order. findF0 picks one of those
 * signals, and findF0s runs an FFT on each chunk of a clip range and collects each chunk's pick
 * that an optional predicate accepts. The silence threshold and the FFT size come from the global
 * options.
 */
package com.taltevex.speechvisualization.audioproc;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioExtent;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Routines that find particular kinds of signals in the output of an FFT.
 */
public class SignalFinder {
    public static Signal[] find(AudioFreqData afd) {
        int         n     = afd.numBuckets();
        float[]     amps  = afd.getAmplitudes();
        // The threshold is never allowed to fall below this floor; quiet spectra, where median
        // plus spread is tiny, would otherwise report noise peaks.
        double      silThreshold   = SpeechVisualization.getOptions().getSilenceThreshold();
        double      med   = MathUtils.median(amps);
        //  Peaks must rise above the median plus twice the standard deviation
        double      stdev = 2 * MathUtils.stdev(amps);
        double      threshold = med + stdev;
        LinkedList  peaks = new LinkedList();
        if (threshold < silThreshold)
            threshold = silThreshold;
        // Find local maxima.
        for (int i = 1; i < n - 1; i++) {
            double v0 = amps[i-1];
            double v1 = amps[i];
            double v2 = amps[i+1];
            if (v1 >= v0 && v1 >= v2) {
                // Parabola through the three points: delta is the vertex offset from i, and val is
                // the height at the vertex. Example: v0=2, v1=4, v2=3 gives
                // delta=0.5*(-1)/(-3)=0.167 and val=4+0.25*0.167=4.04, so the frequency comes from
                // bucket 2.167 rather than 2.
                double delta = 0.5 * (v0 - v2) / (v0 - 2*v1 + v2);
                double val   = v1 - 0.25 * (v0 - v2) * delta;
                if (val > threshold)
                    peaks.add(new Signal(afd.indexToFreq(i + delta), val));
            }
        }
        Signal[] ret = new Signal[peaks.size()];
        int      i   = 0;
        for (Iterator it = peaks.iterator(); it.hasNext();) {
            ret[i++] = (Signal) it.next();
        }
        return ret;
    }
    /**
     * Returns the index of the first local maximum in amplitude, otherwise
     * the louder of the two end signals; -1 if there are no signals.
     */
    public static int findF0(Signal[] ss) {
        if (ss.length == 0)
            return -1;
        for (int i = 1; i < ss.length - 1; i++) {
            if (ss[i].amplitude > ss[i-1].amplitude &&
                ss[i].amplitude > ss[i+1].amplitude)
                return i;
        }
        if (ss[0].amplitude > ss[ss.length - 1].amplitude)
            return 0;
        else
            return ss.length - 1;
    }
    /**
     * Returns null when find yields no signals above the threshold.
     */
    public static Signal findF0(AudioFreqData afd) {
        Signal[] signals = find(afd);
        int index = findF0(signals);
        if (index < 0)
            return null;
        else
            return signals[index];
    }
    public static Signal[] findF0s(AudioClip audio, AudioExtent range, F0Predicate pred) {
        int fftSize = SpeechVisualization.getOptions().getFFTSize();
        AudioClip.ChunkIterator i = audio.chunkIterator(range);
        // Sized to the clip's full chunk count as an upper bound; the array is trimmed to n at the
        // end.
        Signal[] ret = new Signal[audio.numChunks()];
        int n = 0;
        CMLogger.logDebug("findf0s: " + range);
        while (i.hasNext()) {
            AudioData ad = (AudioData) i.next();
            AudioFreqData afd   = ad.fft(fftSize);
            Signal        f0    = findF0(afd);
            // Chunks without any peak are dropped, so the result may be shorter than the range and
            // has no null entries.
            if (f0 == null)
                continue;
            if (pred != null) {
                if (pred.predicate(afd, f0)) {
                    ret[n] = f0;
                    CMLogger.logDebug("" + f0);
                    n++;
                }
            } else {
                ret[n] = f0;
                CMLogger.logDebug("" + f0);
                n++;
            }
        }
        Signal[] ret2 = new Signal[n];
        System.arraycopy(ret, 0, ret2, 0, n);
        return ret2;
    }
    /**
     * Return true to keep f0 for that chunk. Both the spectrum and the chosen signal are passed
     * in, so the test can compare f0 with the rest of the spectrum.
     */
    public interface F0Predicate {
        boolean predicate(AudioFreqData fft, Signal f0);
    }
}
