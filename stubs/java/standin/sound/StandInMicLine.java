/* Stand-in for the sound devices: the stand-in microphone's capture line. Each time it opens it
 * reads afresh the WAV file named by the system property sound.mic.file, converted to the line's
 * format by Java Sound's converters, and delivers it at real-time pace once started, then silence;
 * with no file set, silence. When the buffer is full the sound waits (nothing is lost). */
package standin.sound;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

class StandInMicLine extends StandInLine implements TargetDataLine {
    private AudioInputStream _sound;
    /** Frames handed to the reader (or flushed) since open. */
    private long _read;

    StandInMicLine(StandInMixer mixer, DataLine.Info info) {
        super(mixer, info);
    }

    double limit() { return _read + _bufferSize / _frameSize; }

    void opened() throws LineUnavailableException {
        _read = 0;
        String name = System.getProperty("sound.mic.file");
        if (name == null || name.length() == 0)
            return;
        try {
            _sound = AudioSystem.getAudioInputStream(_format, AudioSystem.getAudioInputStream(new File(name)));
        } catch (Exception e) {
            throw (LineUnavailableException) new LineUnavailableException(
                "Stand-in microphone can't play sound.mic.file " + name + ": " + e).initCause(e);
        }
    }

    void closing() { endSound(); }

    private void endSound() {
        try {
            if (_sound != null)
                _sound.close();
        } catch (IOException e) {
            // nothing more to read anyway
        }
        _sound = null;
    }

    /** Copies the next n bytes of the sound into b, silence after its end. */
    private void take(byte[] b, int off, int n) {
        while (n > 0 && _sound != null) {
            int k;
            try {
                k = _sound.read(b, off, n);
            } catch (IOException e) {
                k = -1;
            }
            if (k <= 0)
                endSound();
            else {
                off += k;
                n -= k;
            }
        }
        Arrays.fill(b, off, off + n, (byte) 0);
    }

    private synchronized long captured() { tick(); return (long) _pos - _read; }

    /** Blocks until len bytes (whole frames) are read, or the line is stopped or closed with nothing more captured. */
    public synchronized int read(byte[] b, int off, int len) {
        if (len % _frameSize != 0)
            throw new IllegalArgumentException("not a whole number of frames: " + len);
        int done = 0;
        while (_open && done < len) {
            int n = (int) Math.min(len - done, captured() * _frameSize);
            if (n > 0) {
                take(b, off + done, n);
                done += n;
                _read += n / _frameSize;
            } else if (!_running || !pause((len - done) / _frameSize))
                break;
        }
        return done;
    }

    public synchronized int available() { return _open ? (int) captured() * _frameSize : 0; }

    /** Throws away what was captured and not yet read. */
    public synchronized void flush() {
        int n = (int) captured() * _frameSize;
        take(new byte[n], 0, n);
        _read += n / _frameSize;
        notifyAll();
    }

    /** Waits until what was captured so far has been read, or the line stops. */
    public synchronized void drain() {
        long end = (long) _pos;
        while (_running && _read < end && pause(end - _read))
            tick();
    }

    public synchronized boolean isActive() { return _running; }
}
