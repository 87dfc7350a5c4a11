/*
 * Produces an endless stream of sine-wave chunks for use as a test audio source. Each call to
 * next() fills one chunk by advancing a phase accumulator, kept in cycles, once per sample and
 * scaling the sine of that phase by the amplitude. The phase carries over between calls, so
 * consecutive chunks join without a jump. Once finish() sets the stop flag, hasNext() turns false
 * and next() throws NoSuchElementException.
 */
package com.taltevex.speechvisualization.audioio;

import com.taltevex.speechvisualization.SpeechVisualization;

import java.util.NoSuchElementException;

/**
 * Class <code>SinWaveGenerator</code> is an AudioProducer which
 * produces a sine wave with a specific frequency and amplitude.
 */
public class SinWaveGenerator implements AudioProducer {
    //
    // ---- constructors ----
    //

    public SinWaveGenerator(int samples_per_sec, double freq,
			    double amplitude) {
        this(samples_per_sec, SpeechVisualization.getOptions().getChunkSize(),
             freq, amplitude);
    }

    private SinWaveGenerator(int samples_per_sec, int chunk_size,
			     double freq, double amplitude) {

        _samplesPerSec = samples_per_sec;
        // Phase advance per sample, measured in cycles; for example 440 Hz at 8000 samples per
        // second gives 0.055 of a cycle per sample.
        _step = freq / samples_per_sec;
        _chunkSize = chunk_size;
        _amplitude = amplitude;
        _stop = false;
        _val = 0.0;
    }
    
    //
    // ---- AudioProducer interface methods ----
    //
    
    public int getSamplesPerSecond() {
        return _samplesPerSec;
    }

    public int getSamplesPerChunk() {
        return _chunkSize;
    }
    
    public Object next()
	throws NoSuchElementException {
        short[] chunk = new short[_chunkSize];
        
        if (_stop)
            throw new NoSuchElementException();
        
        for (int i = 0; i < _chunkSize; i ++) {
            _val += _step;
            chunk[i] = (short)(_amplitude * Math.sin(_val * 2 * Math.PI));
            
            // Subtracting a whole cycle leaves the sine unchanged but keeps the accumulator near
            // 0..1, so the double does not grow without bound.
            if (_val > 1.0)
                _val -= 1.0;
        }
        // The position is always 0, so chunks carry no timing of their own.
        return new AudioData(chunk, _samplesPerSec, 0);
    }

    public boolean hasNext() {
        return !_stop;
    }
    
    public void finish() {
        _stop = true;
    }
    
    //
    // ---- private fields ----
    //

    private int _samplesPerSec;
    private double _step;
    private int _chunkSize;
    private double _amplitude;
    
    private boolean _stop;
    private double _val;
}
