package com.taltevex.speechvisualization.audioproc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltevex.speechvisualization.audioio.AudioData;

import org.junit.Test;

public class FFTTest {
    /** The loudest bucket of a sine's spectrum lies at the sine's frequency. */
    @Test
    public void peakOfSineSpectrumIsAtItsFrequency() {
        // A quarter second at 44100 Hz is 11025 samples, more than one 4096-point chunk.
        short[] samples = new short[44100 / 4];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440.0 * i / 44100));
        AudioFreqData afd = FFT.fft(4096, new AudioData(samples, 44100, 0.0));
        float[] amps = afd.getAmplitudes();
        int peak = 0;
        for (int b = 1; b < amps.length; b++)
            if (amps[b] > amps[peak]) peak = b;
        // The tolerance is one bucket wide, so a peak in the bucket next to 440 Hz still passes.
        assertEquals(440.0, afd.indexToFreq(peak), afd.hzPerBucket());
    }

    /** The Hann window spans one period over the real samples: a tone on a bucket spreads into its neighbours at
     *  half height, and a short last chunk leaks nothing far from its tone. */
    @Test
    public void hannWindowSpansTheRealSamples() {
        short[] s = new short[4096], tail = new short[1000];
        // Exactly 40 periods fit in 4096 samples, so the tone lies on bucket 40 and not between
        // two buckets.
        for (int i = 0; i < s.length; i++) s[i] = (short) (8000 * Math.sin(2 * Math.PI * 40 * i / 4096));
        float[] a = FFT.fft(4096, new AudioData(s, 44100, 0.0)).getAmplitudes();
        assertEquals(0.5, a[39] / a[40], 0.01);
        assertEquals(0.5, a[41] / a[40], 0.01);
        for (int i = 0; i < tail.length; i++) tail[i] = (short) (8000 * Math.sin(2 * Math.PI * 1000.0 * i / 44100));
        AudioFreqData afd = FFT.fft(4096, new AudioData(tail, 44100, 0.0));
        float[] b = afd.getAmplitudes();
        // The 5000 Hz bucket must be under a thousandth of the 1000 Hz peak, that is 60 dB down.
        assertTrue(b[(int) afd.freqToIndex(5000)] < b[(int) Math.round(afd.freqToIndex(1000))] / 1000);
    }

    /** ifft undoes fft; a loud few seconds, also clipped ones, average their volume; a pitch below C0 is named. */
    @Test
    public void inverseVolumeAndLowNote() {
        double[] re = { 1, 2, 3, 4, 0, -1, 5, 2 };
        double[][] f = FFT.fft(re, new double[8]);
        assertArrayEquals(re, FFT.ifft(f[0], f[1])[0], 1e-9);
        short[] loud = new short[3 * 44100];
        java.util.Arrays.fill(loud, (short) 20000);
        assertEquals(20000.0, new AudioData(loud, 44100, 0.0).avgVolume(), 0.0);
        java.util.Arrays.fill(loud, Short.MIN_VALUE);                     // clipped at full scale
        // -32768 must count as 32767, so a full-scale recording never averages above the largest
        // positive short.
        assertEquals(32767.0, new AudioData(loud, 44100, 0.0).avgVolume(), 0.0);
        // 10.3 Hz lies below C0 (about 16.4 Hz), so the name carries a negative octave.
        assertEquals("E-1", MusicalNote.freqToNote(10.3));
    }
}
