/*
 * Regroups the chunks of a source producer into chunks of exactly _n samples, joining short source
 * chunks and splitting long ones. Samples that overflow a chunk are cached in _leftovers together
 * with the start time of the first cached sample, and the next call uses them first. When the
 * source runs out mid-chunk, a shorter final chunk is returned. hasNext() stays true while either
 * cached samples or the source remain. main drives the packer over a fixed test stream for chunk
 * sizes 1 to 7 and prints the result.
 */
package com.taltevex.speechvisualization.audioproc;

import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioProducer;

import java.util.NoSuchElementException;

/**
 * Class <code>AudioDataPacker</code> groups incoming audio data into
 * chunks of a fixed size.
 * <p>
 * To force the packer to output its least full buffer, it is
 * necessary to:
 * 1) call finish() on the AudioDataPacker instance, and
 * 2) continue calling next() until hasNext() is false.
 */

public class AudioDataPacker implements AudioProducer {
    //
    // ---- constructor ----
    //
    
    /**
     * Constructs an AudioDataPacker from producer <code>src</code>,
     * which will output samples with <code>n</code> audio samples per
     * chunk.  If <code>src</code> does not produce buffers of <code>n</code>
     * samples, this packs them together.
     */

    public AudioDataPacker(AudioProducer src, int n) {
        _src = src;
        _n = n;
        _samps_per_sec = src.getSamplesPerSecond();
	_leftovers = null;
    }
    
    public AudioDataPacker(AudioProducer src, double length) {
        _src = src;
	_leftovers = null;
        _samps_per_sec = src.getSamplesPerSecond();
        // The chunk length in seconds is converted to samples and truncated; 0.02 s at 8000
        // samples per second gives 160.
        _n = (int) (length * _samps_per_sec);
    }

    //
    // ---- AudioProducer interface methods ----
    //
    
    public int getSamplesPerSecond() {
        return _samps_per_sec;
    }

    public int getSamplesPerChunk() {
        return _n;
    }

    public Object next()
        throws NoSuchElementException {
        
        int filled_to = 0;
        double pos = 0.0;
        short[] retbuf = null;
        
        // Our response to next() depends on what we've cached from
        // last time:
        //
        //   _leftovers.length == _n: output the cached data directly
        //   _leftovers != null: fill as much as you can to the desired length
        //   _leftovers == null: start from the beginning
        
        if (_leftovers != null && _leftovers.length == _n) {
            // A cached block of exactly _n samples is returned as it is, with its own start time
            // and without copying.
            AudioData ad;
            ad = new AudioData(_leftovers, _samps_per_sec, _leftover_pos);
            _leftovers = null;
            return ad;
        } else if (_leftovers != null) {
            // filled_to is still 0 here, so this is simply the smaller of the cache size and _n.
            int fill_amt =
                (_leftovers.length < _n-filled_to ?
                 _leftovers.length : _n-filled_to);
            
            retbuf = new short[_n];
            pos = _leftover_pos;
            System.arraycopy(_leftovers, filled_to, retbuf, 0, fill_amt);
            
            if (fill_amt < _leftovers.length) {
                short[] rest = new short[_leftovers.length - fill_amt];
                System.arraycopy(_leftovers, 
                                 fill_amt,
                                 rest, 
                                 0,
                                 _leftovers.length - fill_amt);
                _leftovers = rest;
                // The start time moves forward by the samples consumed; 3 samples at 2 samples per
                // second move it by 1.5 s.
                _leftover_pos += ((double) fill_amt)/_samps_per_sec;
            } else {
                _leftovers = null;
            }
            
            filled_to += fill_amt;
        }

        // The leftover branch either fills the whole chunk or uses up every cached sample, so
        // _leftovers is always null inside this loop and the assignment below never throws samples
        // away.
        while (filled_to < _n) {
            int left_to_fill = _n - filled_to;
            
            // Need to start pulling stuff in.
            try {
                AudioData data;
                data = (AudioData) _src.next();
                
                int numSamples = data.numSamples();
                // When nothing has been gathered yet and the source chunk already has the right
                // size, it is passed through unchanged without copying.
                if (filled_to == 0 && numSamples == _n)
                    return data;
                
                int fill_amt =
                    (numSamples < left_to_fill ? numSamples : left_to_fill);
                
                if (retbuf == null) retbuf = new short[_n];
                
                System.arraycopy(data.getData(), 0, retbuf, filled_to,
                                 fill_amt);
                // The result's position is that of its first sample: the first source chunk's
                // position, unless cached samples started the chunk.
                if (filled_to == 0) pos = data.getPosition();
		
                // A surplus can only occur on the last pass, because copying fewer samples than
                // the chunk holds means the chunk is now full.
                if (numSamples > fill_amt) {
                    _leftovers = new short[numSamples - fill_amt];
                    System.arraycopy(data.getData(), 
                                     fill_amt, 
                                     _leftovers,
                                     0,
                                     numSamples - fill_amt);
                    _leftover_pos = data.getPosition() +
                                    ((double) fill_amt)/_samps_per_sec;
                }
                
                filled_to += fill_amt;
                
            } catch (NoSuchElementException e) {
                // source exhausted: return what has been collected so far
                if (retbuf == null) {
                    // No sample at all was gathered, so exhaustion is passed on to the caller.
                    throw new NoSuchElementException();
                } else {
                    // _leftovers serves only as a temporary while the partial buffer is trimmed to
                    // filled_to samples, and it is cleared again before returning.
                    _leftovers = retbuf;
                    retbuf = new short[filled_to];
                    System.arraycopy(_leftovers, 0, retbuf, 0, filled_to);

                    AudioData ad;
                    ad = new AudioData(retbuf, _samps_per_sec, pos);
                    _leftovers = null;
                    return ad;
                }
            }
        }
        return new AudioData(retbuf, _samps_per_sec, pos);
    }

    public boolean hasNext() {
        // Cached samples still count as output even when the source itself is finished.
        return (_leftovers != null || _src.hasNext());
    }
    
    public void finish() {
	// Only the source is stopped; as the class comment notes, callers must keep calling next()
	// until hasNext() is false to receive the cached remainder.
	_src.finish();
    }
    
    //
    // ---- test routines ----
    //
    
    private static class _TestProducer implements AudioProducer {
        private short[][] _data;
        private int _next_idx;
        
        /**
         * Returns the given arrays one by one, each at position 0, while reporting 2 samples per
         * second, the rate the packer uses when it works out positions.
         */
        _TestProducer(short[][] data) {
            _data = data;
            _next_idx = 0;
        }
        
        public int getSamplesPerChunk() {
            return 0;
        }
        
        public int getSamplesPerSecond() {
            return 2;
        }
        
        public Object next()
            throws NoSuchElementException {
            
            if (_next_idx >= _data.length)
                throw new NoSuchElementException();
            
            return new AudioData(_data[_next_idx++], 1, 0);
        }

        public boolean hasNext() {
            return (_next_idx < _data.length);
        }
        
        public void finish() {
            _next_idx = _data.length;
        }
    }

    /**
     * Drains the packer completely, printing each output chunk's samples on its own line.
     */
    private static void _test_with(AudioDataPacker p) {
        while (p.hasNext()) {
            AudioData d = (AudioData) p.next();
            for (int i = 0; i < d.numSamples(); i++)
                System.out.print("   " + d.getData()[i]);
            System.out.println("");
        }
	p.finish();
    }

    public static void main(String[] args) {
        short[][] test_stream =
            { { 1 }, { 2, 3 }, {4, 5, 6}, {7, 8, 9, 10}, {11, 12, 13, 14},
              { 15, 16, 17, 18, 19 }, { 20, 21, 22, 23, 24, 25 } };
        
        // For example, with chunk size 4 the first chunk is {1}, {2,3} and the 4 from {4,5,6},
        // giving 1 2 3 4, with {5,6} cached at 0.5 s; the next chunk is 5 6 7 8, with {9,10}
        // cached.
        for (int i = 1; i <= 7; i++) {
            AudioDataPacker p =
                new AudioDataPacker(new _TestProducer(test_stream), i);
            System.out.println("" + i + ":");
            _test_with(p);
        }
    }

    //
    // ---- private fields ----
    //    
    private AudioProducer _src;
    private int _n;
    private int _samps_per_sec;
    private short[] _leftovers;
    /**
     * Start time in seconds of the first cached sample; it is only meaningful while _leftovers is
     * not null.
     */
    private double _leftover_pos = 0.0;
}
