/* Stand-in for the sound devices: what the stand-in microphone's and speakers' lines share,
 * opening, starting and stopping, and a device clock that moves on at real-time pace while the
 * line runs, as far as its buffer allows. */
package standin.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class StandInLine implements DataLine {
    /** What open() with no format gives: 44.1 kHz, 16-bit, stereo, signed, little-endian. */
    static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 2, true, false);

    private final StandInMixer _mixer;
    private final DataLine.Info _info;
    private final List<LineListener> _listeners = new ArrayList<LineListener>();
    protected AudioFormat _format = DEFAULT_FORMAT;
    protected int _frameSize = 4;
    protected int _bufferSize;
    protected boolean _open, _running;
    /** Frames the device has captured or played since the line was opened. */
    protected double _pos;
    private long _last;

    StandInLine(StandInMixer mixer, DataLine.Info info) {
        _mixer = mixer;
        _info = info;
    }

    /** How far (in frames) the device clock may move: the end of the buffer. */
    abstract double limit();
    /** Called when the line opens (the lock held). */
    abstract void opened() throws LineUnavailableException;
    /** Called when the line closes (the lock held). */
    abstract void closing();

    /** Moves the device clock on to now if the line runs. */
    protected synchronized void tick() {
        long now = System.nanoTime();
        if (_running)
            _pos = Math.min(_pos + (now - _last) * (double) _format.getFrameRate() / 1e9, Math.max(_pos, limit()));
        _last = now;
    }

    /** Waits (the lock held) about as long as the device takes for that many frames, or until woken; false if interrupted. */
    protected boolean pause(double frames) {
        long ms = Math.max(1, Math.min(50, (long) (frames * 1000 / _format.getFrameRate())));
        try {
            wait(ms);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void open() throws LineUnavailableException { open(DEFAULT_FORMAT, AudioSystem.NOT_SPECIFIED); }
    public void open(AudioFormat format) throws LineUnavailableException { open(format, AudioSystem.NOT_SPECIFIED); }

    /** Opens the line with that format and a buffer of that many bytes (not specified: half a second). */
    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        synchronized (this) {
            if (_open)
                return;
            if (!_info.isFormatSupported(format) || format.getFrameRate() <= 0)
                throw new IllegalArgumentException(_mixer.getMixerInfo().getName() + " doesn't take " + format);
            _format = format;
            _frameSize = format.getFrameSize();
            if (bufferSize <= 0)
                bufferSize = (int) format.getFrameRate() / 2 * _frameSize;
            bufferSize = Math.max(StandInMixer.MIN_BUFFER, Math.min(StandInMixer.MAX_BUFFER, bufferSize));
            _bufferSize = bufferSize / _frameSize * _frameSize;
            _pos = 0;
            opened();
            _open = true;
        }
        _mixer.lineOpened(this);
        fire(LineEvent.Type.OPEN);
    }

    public void close() {
        synchronized (this) {
            if (!_open)
                return;
            tick();
            _running = false;
            closing();
            _open = false;
            notifyAll();
        }
        _mixer.lineClosed(this);
        fire(LineEvent.Type.CLOSE);
    }

    public void start() {
        synchronized (this) {
            if (!_open || _running)
                return;
            _running = true;
            _last = System.nanoTime();
            notifyAll();
        }
        fire(LineEvent.Type.START);
    }

    public void stop() {
        synchronized (this) {
            if (!_running)
                return;
            tick();
            _running = false;
            notifyAll();
        }
        fire(LineEvent.Type.STOP);
    }

    public synchronized boolean isOpen() { return _open; }
    public synchronized boolean isRunning() { return _running; }
    public synchronized AudioFormat getFormat() { return _format; }
    public synchronized int getBufferSize() { return _bufferSize; }
    public int getFramePosition() { return (int) getLongFramePosition(); }
    public synchronized long getLongFramePosition() { tick(); return (long) _pos; }
    public synchronized long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / _format.getFrameRate()); }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public javax.sound.sampled.Line.Info getLineInfo() { return _info; }

    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }

    public synchronized void addLineListener(LineListener listener) { _listeners.add(listener); }
    public synchronized void removeLineListener(LineListener listener) { _listeners.remove(listener); }
    private void fire(LineEvent.Type type) {
        LineListener[] ls;
        synchronized (this) { ls = _listeners.toArray(new LineListener[0]); }
        LineEvent ev = new LineEvent(this, type, getLongFramePosition());
        for (LineListener l : ls)
            l.update(ev);
    }
}
