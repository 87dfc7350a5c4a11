/*
 * Holds an amplitude spectrum built from the real and imaginary parts of an FFT, keeping only the
 * first half of the bins. Each bucket is the complex magnitude times the multiplier, divided by
 * the number of buckets. Conversions between frequencies and bucket indices are passed to FFT
 * together with the stored sample rate, and volumeBetween sums the buckets in a frequency range.
 * clone() copies the amplitude array, so a clone can be changed without affecting the original.
 */
package com.taltevex.speechvisualization.audioproc;

/**
 * Class <code>AudioFreqData</code> contains frequency-related
 * information for audio from its FFT.  The only public fields,
 * accessible through getAmplitudes(), is an array of floats
 * representing amplitude values for equal-sized frequency buckets.
 *
 * Instances of <code>AudioFreqData</code> can be
 * cloned with the clone() method.
 */

public class AudioFreqData implements Cloneable {
    public AudioFreqData(double[] freq_real, double[] freq_imag,
			 double samples_per_sec, float multiplier,
			 double length) {
        _samps_per_sec = samples_per_sec;
        // For example, 512 input bins give 256 buckets, and a bin with parts 3 and 4 and a
        // multiplier of 2 gives 5 * 2 / 256, about 0.039.
        _freq_mag = new float[freq_real.length/2];

        for (int i = 0; i < freq_real.length / 2; i++)
            _freq_mag[i] = (float) Math.sqrt(freq_real[i] * freq_real[i] +
                                             freq_imag[i] * freq_imag[i])
                                             * multiplier / _freq_mag.length;
                                             
        _length = length;
    }

    public final int numBuckets() {
        return _freq_mag.length;
    }

    public final double length() {
        return _length;
    }

    public final double getSamplesPerSecond() {
        return _samps_per_sec;
    }

    /**
     * The internal array is returned itself, so writing to it changes this instance; BandFilter
     * therefore clones the data before zeroing buckets.
     */
    public final float[] getAmplitudes() {
        return _freq_mag;
    }

    public final double hzPerBucket() {
        // The sample rate is truncated to an int before it is handed to FFT.
        return FFT.hzPerBucket((int) _samps_per_sec, _freq_mag.length);
    }

    public final double freqToIndex(double freq) {
        return FFT.freqToIndex((int) _samps_per_sec,
                               _freq_mag.length,
                               freq);
    }

    public final double indexToFreq(double idx) {
        return FFT.indexToFreq((int) _samps_per_sec, _freq_mag.length, idx);
    }

    public final double volumeBetween(double low, double high,
                                      MathUtils.Functor fun) {
        // Both bounds are truncated to whole buckets, and the loop includes highB but stops at the
        // last bucket; if low maps above high, the sum is 0.
        int lowB = (int) freqToIndex(low);
        int highB = (int) freqToIndex(high);
        double sum = 0.0;

        if (fun == null)
            fun = new MathUtils.IdentityFunctor();

        for (int b = lowB; b <= highB && b < numBuckets(); b ++)
            sum += fun.eval(_freq_mag[b]);

        return sum;
    }

    public Object clone() {
        try {
            AudioFreqData afd = (AudioFreqData) super.clone();
            // A fresh array is needed because super.clone() would share the original one; the two
            // double fields are already copied by super.clone().
            afd._freq_mag = new float[_freq_mag.length];
            
            System.arraycopy(_freq_mag, 0, afd._freq_mag, 0, _freq_mag.length);
            afd._samps_per_sec = _samps_per_sec;
            return afd;
            
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(
                "AudioFreqData: clone() not supported");
        }
    }

    private float[] _freq_mag;
    private double _samps_per_sec;
    private double _length;
}
