/*
 * Finds breathy stretches inside the noisy productions reported by LoudnessExtents. Each
 * production is walked chunk by chunk: the chunk's FFT is band-filtered to 0..10000 Hz, its peaks
 * come from SignalFinder, and three tests on fundamental strength, spectral tilt and
 * harmonics-to-noise ratio each add a point. Runs of consecutive chunks scoring at least 2 are
 * merged into one extent, and a run is kept only if it is longer than 0.1. analyze() must run
 * before breathyExtents() yields anything, and every run clears the earlier results.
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
 * The class <code>BreathinessDetector</code> handles the calculation
 * of breathy regions within an audio stream.
 */

public class BreathinessDetector {
    //
    // ---- constructor ----
    //
    
    public BreathinessDetector(AudioClip audio) {
        _audio = audio;
        _extents = new LinkedList();
        _fftSize = SpeechVisualization.getOptions().getFFTSize();
    }

    //
    // ---- public methods ----
    //

    public Iterator breathyExtents() {
        return _extents.iterator();
    }

    /**
     * A run is closed, and possibly stored, when a chunk fails the score, when a chunk has fewer
     * than two signals, or when its production ends.
     */
    public void analyze() {
        LoudnessExtents le = 
            new LoudnessExtents(_audio,
                                SpeechVisualization.getOptions()
                                    .getSilenceThreshold());
        BandFilter bf = new BandFilter(0, 10000);
        
        _extents.clear();
        le.analyze();
        
        CMLogger.logDebug("Beginning breathy analysis");
        
        Iterator li = le.iterator();
        
        while (li.hasNext()) {
            LoudnessExtents.Extent prodn = (LoudnessExtents.Extent) li.next();
            AudioClip.ChunkIterator ci = _audio.chunkIterator(prodn);
            AudioExtent curBreathy = null;
            
            // Only productions marked noisy are examined; the others add nothing.
            if (!prodn.isNoisy())
                continue;
            
            CMLogger.logDebug("");
            CMLogger.logDebug("Production: " + prodn);
            
            while (ci.hasNext()) {
                AudioData ad = (AudioData) ci.next();
                AudioFreqData afd = 
                    bf.filter(ad.fft(_fftSize)); 

                Signal[] signals = SignalFinder.find(afd);
                // noise estimate: median amplitude plus two standard deviations
                double noiseLevel =
                    MathUtils.median(afd.getAmplitudes(), null) +
                    2.0 * MathUtils.stdev(afd.getAmplitudes());

                int f0i = SignalFinder.findF0(signals);
                double f0Amplitude = 0;
                double hAmplitude = 0;
                double tilt = 0;
                int score = 0;

                if (CMLogger.printDebugMessages) {
                    CMLogger.logDebug("extent: " + ad.getExtent());
                    CMLogger.logDebug("  signals:");
                    _dumpSignals(afd, signals);
                }
                // With fewer than two signals the score stays 0, so the not-breathy branch below
                // also runs, but curBreathy is already null and nothing is added twice.
                if (signals.length < 2) {
                    // Need an f0 and at least the first harmonic.
                    if (curBreathy != null && curBreathy.getLength() > .1)
                        _extents.add(curBreathy);
                    curBreathy = null;
                    CMLogger.logDebug("  no f0/harmonic combination");
                    
                } else {
                    f0Amplitude = signals[f0i].amplitude;

                    // The harmonic amplitude is the sum of every signal found after the
                    // fundamental.
                    for (int i = f0i + 1; i < signals.length; i ++)
                        hAmplitude += signals[i].amplitude;

                    // The tilt needs a fourth signal; with fewer it stays 0, which passes the tilt
                    // < 500 test.
                    if (signals.length >= 4)
                        tilt =
                            signals[1].amplitude - signals[3].amplitude;

                    // If the fundamental is the last signal, hAmplitude is 0 and the double
                    // division yields infinity, or NaN when f0Amplitude is also 0; only infinity
                    // then passes f0h > 1.
                    double f0h = f0Amplitude / hAmplitude;
                    double hNoise = hAmplitude / noiseLevel;
                    
                    CMLogger.logDebug("  f0 = " + f0Amplitude +
                                    ", h = " + hAmplitude +
                                    ", f0/h = " + f0h +
                                    ", noise = " + noiseLevel +
                                    ", tilt = " + tilt + 
                                    ", hNoise = " + hNoise);

                    // Example: a tilt of 300, an f0h of 1.4 and an hNoise of 30 meet two of the
                    // three tests, so the score is 2 and the chunk counts as breathy.
                    if (tilt < 500)
                        score ++;
                    
                    if (f0h > 1)
                        score ++;

                    if (hNoise < 25)
                        score ++;
                }

                // The first breathy chunk's extent becomes the run, and each following breathy
                // chunk adds its length to it.
                if (score >= 2) {
                    // 2 or more fulfilled: it's breathy
                    
                    if (curBreathy == null)
                        curBreathy = ad.getExtent();
                    else
                        curBreathy.setLength(
                            curBreathy.getLength() + ad.length());

                    CMLogger.logDebug("  score = " + score + "; breathy");

                } else {

                    // Runs of 0.1 or shorter are dropped as too brief to report.
                    if (curBreathy != null && curBreathy.getLength() > .1)
                        _extents.add(curBreathy);
                    curBreathy = null;
                    
                    CMLogger.logDebug(
                        "  score = " + score + "; not breathy");
                }
                CMLogger.logDebug("");
            }
            
            // Any open run is stored at the end of its production, so a run never spans two
            // productions.
            if (curBreathy != null && curBreathy.getLength() > .1)
                _extents.add(curBreathy);
        }
    }
    
    //
    // ---- private methods ----
    //

    private static void _dumpSignals(AudioFreqData afd, Signal signals[]) {
        // Each signal's frequency and amplitude go on their own indented line, all logged as one
        // message.
        String s = "";
        
        for (int i = 0; i < signals.length; i ++) {
            if (!s.equals(""))
                s += "\n";
            s += ("    " + signals[i].frequency + " vol: " +
                  signals[i].amplitude);
        }
        CMLogger.logDebug(s);
    }

    //
    // ---- private fields ----
    //
    private AudioClip _audio;
    /**
     * Breathy extents in the order they were found: productions in loudness order, and runs in
     * time order within each.
     */
    private LinkedList _extents;

    /**
     * The FFT size is read from the options once, at construction, so later option changes do not
     * affect this detector.
     */
    private int _fftSize;
}
