package com.taltevex.speechvisualization.audioproc;

import com.taltevex.speechvisualization.audioio.AudioData;

import java.util.Arrays;

/**
 * Radix-2 FFT helpers. Twiddle factors and Hann windows are precomputed per power of two and
 * indexed by log2 of the transform length, so lengths run from 1 to 8192 (index 13).
 */
public class FFT {

	// Support up to a 2^13-length FFT
	private static double[][] _sin_real = new double[14][];
	private static double[][] _sin_imag = new double[14][];
	private static double[][] _inv_sin_real = new double[14][];
	private static double[][] _inv_sin_imag = new double[14][];
	private static double[][] _window = new double[14][];
	
	static {		
		for (int i = 0; i < 14; i++) {
			// i is log2(length)
			int num_buckets = 1 << i;
			double angle_step = 2*Math.PI / num_buckets;
			// Only the first half of the unit circle is stored. For length 8 the step is pi/4 and
			// the entries cover angles 0 to 3pi/4.
			_sin_real[i] = new double[num_buckets/2];
			_sin_imag[i] = new double[num_buckets/2];
			_inv_sin_real[i] = new double[num_buckets/2];
			_inv_sin_imag[i] = new double[num_buckets/2];
			_window[i] = new double[num_buckets];
			
			for (int j = 0; j < num_buckets/2; j++) {
				_sin_real[i][j] = Math.cos(j * angle_step);
				_sin_imag[i][j] = Math.sin(j * angle_step);
				// Negated angles give the conjugate factors that ifft uses.
				_inv_sin_real[i][j] = Math.cos(j * -angle_step);
				_inv_sin_imag[i][j] = Math.sin(j * -angle_step);
			}
			
			// apply a Hann window
			for (int j = 0; j < num_buckets; j++) {
				// Hann window, 0 at j = 0 and 1 at j = N/2. For N = 8, j = 2 gives 0.5.
				_window[i][j] = 0.5 - 0.5 * Math.cos(j * angle_step);
			}
		}
	}

	/** Returns the Hz covered by each frequency bucket.
	 *  Note: this assumes that the FFT of which this is a component
	 *  has the full set of buckets, and the result will
	 *  be invalid if the frequency spectrum was truncated.
	 *  @param sampsPerSec The number of samples per second in
	 *  the original signal.
	 *  @param numBuckets The total number of frequency buckets
	 *  the FFT was computed with.
	 *  @return The number of Hz covered by each frequency bucket.
	 */
	public static final double hzPerBucket(int sampsPerSec, int numBuckets) {
		// numBuckets spans 0 up to half the sample rate. 44100 samples/s over 1024 buckets gives
		// about 21.5 Hz per bucket.
		return ((double) sampsPerSec / 2) / numBuckets;
	}
	
	public static final double freqToIndex(int sampsPerSec, int numBuckets, double freq) {
		return freq / hzPerBucket(sampsPerSec, numBuckets);
	}
	
	public static final double indexToFreq(int sampsPerSec, int numBuckets, double idx) {
		// Uses the same scale as hzPerBucket, so this is the inverse of freqToIndex.
		return ((double) sampsPerSec/numBuckets)/2 * idx;
	}

	

	/** Performs Fourier decomposition on the audio array. Performs the FFT
	 *  on non-overlapping chunks of num_buckets samples each, and
	 *  averages the results together.
	 *
	 *  @param num_buckets The number of buckets to use, rounded down to a power of 2.
	 *  @param audio The audio data to analyze. A final chunk that is too short
	 *  is padded with zeros.
	 *  @return The audio frequency data.
	 */
	public static AudioFreqData fft(int num_buckets, AudioData audio) {
		int bucket_exp = _log_2(num_buckets);
		short[] raw_data = audio.getData();
	
		int n = 0;
		int nchunks = 0;
		AudioFreqData afdsum = null;

		// Rounds down, so 1000 becomes 512. The check below then caps the size at 8192.
		num_buckets = 1 << bucket_exp; // may be different than the input num_buckets because of checks on bucket_exp
		if (bucket_exp > _sin_real.length - 1) {
			bucket_exp = _sin_real.length - 1;
			num_buckets = 1 << bucket_exp;
		}
		
		// If the FFT is shorter than the raw data, chunk it.
		if (num_buckets < audio.numSamples()) {
			for (n = 0; n < audio.numSamples(); n += num_buckets) {
				AudioFreqData afd = _fft(num_buckets, raw_data, n, audio.getSamplesPerSecond(), audio.length());
				if (afdsum == null)
					afdsum = afd;
				else {
					float[] amps = afd.getAmplitudes();
					float[] sum_amps = afdsum.getAmplitudes();
					for (int b = 0; b < sum_amps.length; b++) {
						sum_amps[b] += amps[b];
					}
				}
				nchunks++;
			}
			
			// Every chunk weighs equally in the mean, including a zero-padded final chunk.
			if (nchunks > 1 && afdsum != null) {
				float[] sum_amps = afdsum.getAmplitudes();
				for (int b = 0; b < sum_amps.length; b++) {
					sum_amps[b] /= (float) nchunks;
				}
			}
			
			return afdsum;
		} else {
		
			return _fft(num_buckets, raw_data, 0, audio.getSamplesPerSecond(), audio.length());
		}
	}

	/**
	 * The inputs are copied, not changed. Both lengths must be the same power of two, at most
	 * 8192. Other lengths fail the table-size assertion in _compute_fft when assertions are
	 * enabled.
	 */
	public static double[][] fft(double[] re, double[] im) {
		double[] my_re = new double[re.length];
		double[] my_im = new double[im.length];
		int len_exp = _log_2(re.length);
		System.arraycopy(re, 0, my_re, 0, re.length);
		System.arraycopy(im, 0, my_im, 0, im.length);
		_compute_fft(my_re, my_im, _sin_real[len_exp], _sin_imag[len_exp]);
		return new double[][] { my_re, my_im };
	}															 
	
	public static double[][] ifft(double[] re, double[] imag) {
		int bucket_exp = _log_2(re.length);

		double[] adata_real = new double[re.length];
		double[] adata_imag = new double[imag.length];
		assert(adata_real.length == adata_imag.length);
		
		System.arraycopy(re, 0, adata_real, 0, re.length);
		System.arraycopy(imag, 0, adata_imag, 0, imag.length);

		_compute_fft(adata_real, adata_imag, _inv_sin_real[bucket_exp], _inv_sin_imag[bucket_exp]);
		
		for (int i = 0; i < adata_real.length; i++) {
			// Dividing by N makes ifft(fft(x)) return x.
			adata_real[i] /= adata_real.length;
			adata_imag[i] /= adata_real.length;
		}
		
		return new double[][] { adata_real, adata_imag };
	}
	
	
	private static AudioFreqData _fft(int num_buckets, 
		short[] raw_data, int raw_data_start, 
		int samps_per_sec, double length) {
		
		int bucket_exp = _log_2(num_buckets);
		
		double[] adata_real = new double[num_buckets];
		double[] adata_imag = new double[num_buckets];
		
		int num_real_samples = num_buckets;
		
		for (int i = raw_data_start; i < raw_data_start + num_buckets; i++) {
			int j = i - raw_data_start;
			if (i >= raw_data.length) {
				adata_real[j] = 0;
				continue;
			}
			adata_real[j] = raw_data[i];
		}
		
		float mult;
		// mult rescales a partly filled chunk. 256 real samples in a 1024-bucket chunk give mult
		// 4.
		if (raw_data_start + num_buckets >= raw_data.length) {
			num_real_samples = raw_data.length - raw_data_start;
			mult = (float) adata_real.length / num_real_samples;
		}	
		else
			mult = 1.0f;
		
		Arrays.fill(adata_imag, 0.0);
		
		// The window is stretched over the real samples only, so the zero padding is left
		// untouched.
		_apply_window(adata_real, _window[bucket_exp], num_real_samples);
		
		_compute_fft(adata_real, adata_imag, _sin_real[bucket_exp], _sin_imag[bucket_exp]);
		
		return new AudioFreqData(adata_real, adata_imag, samps_per_sec, mult, length);
	}


	private static void _apply_window(double[] data, double[] window, int n) {
		for (int i = 0; i < n; i++) {
			// Maps i onto the full table. With n = 256 and a 1024-entry window, i = 128 reads
			// entry 512, the peak. The long cast keeps i * window.length from overflowing.
			data[i] *= window[(int) ((long) i * window.length / n)];
		}
	}
	
	
	/**
	 * In-place decimation-in-time transform: a bit-reversal reorder, then butterflies. The data
	 * length must be twice the twiddle table length.
	 */
	private static void _compute_fft(double[] real, double[] imag, double[] sin_real, double[] sin_imag) {
		double[] scr_real = new double[real.length];
		double[] scr_imag = new double[imag.length];
		
		assert(real.length == imag.length);
		assert(sin_real.length == sin_imag.length);
		assert(real.length == sin_real.length * 2);
		
		// The copies are needed because _decompose reads from a separate source while it writes
		// the permuted order into real and imag.
		System.arraycopy(real, 0, scr_real, 0, real.length);
		System.arraycopy(imag, 0, scr_imag, 0, imag.length);

		_decompose(scr_real, scr_imag, real, imag);
		_recompose(real, imag, 0, real.length, sin_real, sin_imag);
	}


	/** Returns the binary logarithm of the input value.
	 *  @param x An integer, must be positive
	 *  @return The l such that 2^l <= x < 2^(l+1).
	 */
	private static int _log_2(int x) {
		int l = 0;
		// Floor of log2. 1000 gives 9, and 0, 1 and negative inputs give 0.
		while (x > 1) { x >>= 1; l++; }
		return l;
	}

	
	/** Returns the reverse of the bits in the input integer.
	 *  @param x The reverse is loosely defined as the bits
	 *  of x in reverse order.
	 *  @param l The maximum number of bits to consider.
	 *  @return The value formed by recreating x using the bits from
	 *  least significant to most significant.
	 */
	private static int _bit_reverse(int x, int l) {
		// Reverses the low l bits, so x = 1 with l = 3 gives 4.
		int r = 0, m = l-1;
		for (int i = 0; i <= m; i++)
			r |= (x & (1 << i)) != 0 ? 1 << (m-i) : 0;
		return r;
	}


	private static void _decompose(double[] real, double[] imag, double[] dest_real, double[] dest_imag) {
		int len = real.length;
		int lenbits = _log_2(len);
		for (int i = 0; i < len; i++) {
			int j = _bit_reverse(i, lenbits);
			dest_real[j] = real[i];
			dest_imag[j] = imag[i];
		}
	}
	

	private static void _recompose(double[] real, double[] imag, int start, int length, double[] sin_real, double[] sin_imag) {
		
		int splitlen = length / 2;
		int sin_pos = 0;
		
		if (length == 1)
			return;
		
		// Strides through the shared table. For length 8 (table size 4) the top level uses step 1
		// and the length-2 level uses step 4, which reads only entry 0.
		int sin_step = sin_real.length / splitlen;
		
		_recompose(real, imag, start, splitlen, sin_real, sin_imag);
		_recompose(real, imag, start+splitlen, splitlen, sin_real, sin_imag);
		
		for (int i = start; i < start + splitlen; i++) {
			int alt = i+splitlen;
			
			// (tr, ti) is the second-half value multiplied by the twiddle cos + i sin.
			double tr = real[alt] * sin_real[sin_pos] - imag[alt]*sin_imag[sin_pos];
			double ti = real[alt] * sin_imag[sin_pos] + imag[alt]*sin_real[sin_pos];

			real[alt] = real[i] - tr; real[i] += tr;
			imag[alt] = imag[i] - ti; imag[i] += ti;
			
			sin_pos += sin_step;
		}
	}
}
