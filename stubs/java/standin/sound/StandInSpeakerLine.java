/* Stand-in for the sound devices: the stand-in speakers' playback line. It takes what is written
 * at real-time pace (its buffer plays out as time passes; drain() waits until all has played)
 * and, on drain and on close, writes what has played since it was opened to the WAV file named by
 * the system property sound.speakers.file (default <java.io.tmpdir>/speakers.wav). */
package standin.sound;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

class StandInSpeakerLine extends StandInLine implements SourceDataLine {
    /** All bytes written since open; the first _pos frames have played. */
    private byte[] _data;
    private int _count;

    StandInSpeakerLine(StandInMixer mixer, DataLine.Info info) {
        super(mixer, info);
    }

    double limit() { return _count / _frameSize; }

    void opened() {
        _data = new byte[_bufferSize];
        _count = 0;
    }

    void closing() { save(); }

    private synchronized int room() { tick(); return _bufferSize - (_count - (int) _pos * _frameSize); }

    /** Blocks until len bytes (whole frames) are taken, or the line is stopped or closed with its buffer full. */
    public synchronized int write(byte[] b, int off, int len) {
        if (len % _frameSize != 0)
            throw new IllegalArgumentException("not a whole number of frames: " + len);
        int done = 0;
        while (_open && done < len) {
            int n = Math.min(len - done, room());
            if (n > 0) {
                if (_count + n > _data.length)
                    _data = java.util.Arrays.copyOf(_data, Math.max(2 * _data.length, _count + n));
                System.arraycopy(b, off + done, _data, _count, n);
                _count += n;
                done += n;
            } else if (!_running || !pause((len - done) / _frameSize))
                break;
        }
        return done;
    }

    public synchronized int available() { return _open ? room() : 0; }

    /** Throws away what was written and has not played. */
    public synchronized void flush() {
        tick();
        _count = (int) _pos * _frameSize;
        notifyAll();
    }

    /** Waits until everything written has played (or the line stops or closes), then writes the file. */
    public synchronized void drain() {
        while (_running && _pos < limit() && pause(limit() - _pos))
            tick();
        if (_open)
            save();
    }

    public synchronized boolean isActive() { tick(); return _running && _pos < limit(); }

    /** Writes what has played to the speakers' file. */
    private void save() {
        File f = new File(System.getProperty("sound.speakers.file",
                                             new File(System.getProperty("java.io.tmpdir"), "speakers.wav").getPath()));
        int frames = (int) _pos;
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(_data, 0, frames * _frameSize), _format, frames),
                              AudioFileFormat.Type.WAVE, f);
        } catch (IOException e) {
            System.err.println("Stand-in speakers can't write " + f + ": " + e);
        }
    }
}
