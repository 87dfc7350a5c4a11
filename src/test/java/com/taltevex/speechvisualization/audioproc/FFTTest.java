package com.taltevex.speechvisualization.audioproc;

import static org.junit.Assert.assertEquals;

import com.taltevex.speechvisualization.audioio.AudioData;

import org.junit.Test;

public class FFTTest {
    /** The loudest bucket of a sine's spectrum lies at the sine's frequency. */
    @Test
    public void peakOfSineSpectrumIsAtItsFrequency() {
        short[] samples = new short[44100 / 4];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440.0 * i / 44100));
        AudioFreqData afd = FFT.fft(4096, new AudioData(samples, 44100, 0.0));
        float[] amps = afd.getAmplitudes();
        int peak = 0;
        for (int b = 1; b < amps.length; b++)
            if (amps[b] > amps[peak]) peak = b;
        assertEquals(440.0, afd.indexToFreq(peak), afd.hzPerBucket());
    }
}
