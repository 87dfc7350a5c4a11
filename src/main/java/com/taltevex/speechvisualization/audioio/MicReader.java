package com.taltevex.speechvisualization.audioio;

import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.pipeline.ThreadQueue;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * Class <code>MicReader</code> acquires audio samples from a
 * microphone. It is an AudioProducer, and can thus be used as an
 * input source for an AudioProcessingPipeline.
 */

public class MicReader extends Thread implements AudioProducer {
    //
    // ---- constructors ----
    //

    /**
     * Creates a MicReader reading from the microphone selected in the
     * options, or from the system default line if none is selected.
     *
     *  @param samples_per_sec the desired number of samples per
     *                         second
     */

    public MicReader(int samples_per_sec)
        throws LineUnavailableException {

        // The chunk size comes from the options rather than from the caller, so every MicReader of
        // a run uses the same chunk length.
        this(samples_per_sec, SpeechVisualization.getOptions().getChunkSize());
    }

    private MicReader(int samples_per_sec, int samples_per_chunk)
        throws LineUnavailableException {

        super("MicReaderThread");

        AudioFormat fmt = makeFormat(samples_per_sec);
        Line.Info lineinfo =
            new DataLine.Info(TargetDataLine.class, fmt);

        Mixer.Info[] mixers = listSoundInputs();
        int mixerID = SpeechVisualization.getOptions().getMicID();

        // An ID past the end of the filtered input list falls back to the system default line
        // instead of failing.
        if (mixerID >= mixers.length)
            mixerID = -1;

        _fmt = fmt;
        _samplesPerChunk = samples_per_chunk;

        _samplesPerSec = samples_per_sec;

        if (mixerID >= 0) {		// a negative ID selects the system default line
            Mixer mixer = AudioSystem.getMixer(mixers[mixerID]);
            _line = (TargetDataLine) mixer.getLine(lineinfo);
        } else {
            _line = (TargetDataLine) AudioSystem.getLine(lineinfo);
        }

        // The line is opened here, so a busy or missing device fails at construction; capture only
        // begins when run() calls start().
        _line.open(_fmt);
        _queue = new ThreadQueue();
    }

    //
    // ---- public methods ----
    //

    public TargetDataLine getLine() {
        return _line;
    }

    //
    // ---- AudioProducer interface methods ----
    //

    public int getSamplesPerSecond() {
        return _samplesPerSec;
    }

    public int getSamplesPerChunk() {
        return _samplesPerChunk;
    }

    public void run() {
        _line.start();

        try {
            byte[] buf;

            while (true) {
                // The format from makeFormat has 4-byte frames (16-bit stereo), so 4 *
                // _samplesPerChunk bytes hold exactly one chunk, e.g. 512 frames take 2048 bytes.
                // A fresh array is needed each time because the previous one is still queued for
                // next().
                buf = new byte[4 * _samplesPerChunk];
                int len = 0;
                // read() may return fewer bytes than asked, so keep reading until the chunk is
                // full.
                while (len < buf.length) {
                    int n = _line.read(buf, len, buf.length - len);
                    if (n <= 0) {
                        // line closed or stopped: stop producing
                        _queue.interrupt();
                        throw new InterruptedException();
                    }
                    len += n;
                }
                _queue.put(buf);
            }
        } catch (InterruptedException e) {
            // This is reached only through InterruptedException, either from the queue or from a
            // read of zero or fewer bytes.
            _line.stop();
            _line.close();
        }
    }

    public Object next()
        throws NoSuchElementException {

        AudioData ad;

        try {
            // The byte-to-sample conversion runs on the consuming thread, not on the capture
            // thread.
            byte[] buf = (byte[]) _queue.take();
            short[] databuf = new short[_samplesPerChunk];
            audioToArray(buf, databuf, _fmt);
            ad = new AudioData(databuf, _samplesPerSec, 0);

        } catch (InterruptedException e) {
            throw new NoSuchElementException();
        }

        return ad;
    }

    public boolean hasNext() {
        // This depends only on the queue's interrupted state, not on whether captured buffers are
        // still waiting.
        return !_queue.interrupted();
    }

    /**
     * join() returns only after run() leaves its loop, which happens only through
     * InterruptedException.
     */
    public void finish() {
        // finish the thread:
        _queue.interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            // ignored
        }
    }
    
    //
    // ---- public static methods ----
    //

    public static Mixer.Info[] listSoundInputs() {
        // Inputs are filtered with the SAMPLING_RATE format, not with a per-instance rate. The mic
        // ID in the options indexes this filtered list, so its order must match what the
        // constructor sees.
        Line.Info desiredLine =
            new DataLine.Info(TargetDataLine.class, makeFormat(SpeechVisualization.SAMPLING_RATE));

        Mixer.Info[] mixers = AudioSystem.getMixerInfo();
        ArrayList l = new ArrayList();

        for (int i = 0; i < mixers.length; i ++) {
            Mixer mixer = AudioSystem.getMixer(mixers[i]);
            if (mixer.getTargetLineInfo(desiredLine).length > 0)
                l.add(mixers[i]);
        }

        mixers = new Mixer.Info[l.size()];
        for (int i = 0; i < l.size(); i++)
            mixers[i] = (Mixer.Info) l.get(i);

        return mixers;
    }

    public static AudioFormat makeFormat(int samples_per_sec) {
        // Frame size 4 is 2 channels times 2 bytes per sample.
        return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                               samples_per_sec, // Samples per second
                               16,              // Sample size in bits
                               2,               // Stereo
                               4,               // Frame size
                               samples_per_sec, // Frame rate
                               false);          // Little endian
    }

    /**
     * Only the first channel of each frame is kept. data must hold at least audio.length / (2 *
     * channels) entries, e.g. 2048 stereo bytes give 512 shorts.
     */
    static void audioToArray(byte[] audio, short[] data, AudioFormat fmt) {
        int num_channels = fmt.getChannels();

        if (fmt.getSampleSizeInBits() != 16)
            throw new RuntimeException("Wrong sample size");

        // Convert the audio data into a array of short ints.

        if (fmt.isBigEndian()) {
            // Big Endian: most significant byte first.
            for (int pos = 0; pos < (audio.length / 2) / num_channels; pos++) {
                int rpos = pos * 2 * num_channels;
                // The high byte is left unmasked so its sign carries into the short; the low byte
                // is masked so it is not sign-extended.
                short value = (short) (((audio[rpos]) << 8) | (audio[rpos + 1] & 0xFF));
                data[pos] = value;
            }
        } else {
            // Little Endian: most significant byte last.
            for (int pos = 0; pos < (audio.length / 2) / num_channels; pos++) {
                int rpos = pos * 2 * num_channels;
                // Same as above with the byte order swapped: the low byte comes first and is
                // masked, and the signed high byte supplies the sign.
                short value = (short) ((audio[rpos] & 0xFF) | ((audio[rpos + 1]) << 8));
                data[pos] = value;
            }
        }
    }

    //
    // ---- private fields ----
    //

    private int          _samplesPerChunk;
    private int          _samplesPerSec;
    private AudioFormat  _fmt;
    private TargetDataLine _line;
    private ThreadQueue _queue;
}
