/* Stand-in for the sound devices: the mixer of the stand-in microphone (capture, TargetDataLine)
 * or of the stand-in speakers (playback, SourceDataLine). Lines take 16-bit signed little-endian
 * PCM, mono or stereo, at any sample rate; any number of lines may be open at once. */
package standin.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class StandInMixer implements Mixer {
    /** Mixer.Info's constructor is protected. */
    static class Info extends Mixer.Info {
        Info(String name, String description) {
            super(name, "Stand-in", description, "1.0");
        }
    }

    static final int MIN_BUFFER = 64, MAX_BUFFER = 1 << 22;

    private final boolean _capture;
    private final Mixer.Info _info;
    private final DataLine.Info _lineInfo;
    private final List<Line> _openLines = new ArrayList<Line>();
    private boolean _open;

    StandInMixer(boolean capture) {
        _capture = capture;
        _info = capture
            ? new Info("Stand-in microphone", "Stand-in microphone (plays the WAV file named by sound.mic.file)")
            : new Info("Stand-in speakers", "Stand-in speakers (write what is played to the WAV file named by sound.speakers.file)");
        AudioFormat[] formats = new AudioFormat[2];
        for (int ch = 1; ch <= 2; ch++)
            formats[ch - 1] = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, ch, 2 * ch,
                                              AudioSystem.NOT_SPECIFIED, false);
        _lineInfo = new DataLine.Info(capture ? TargetDataLine.class : SourceDataLine.class, formats, MIN_BUFFER, MAX_BUFFER);
    }

    public Mixer.Info getMixerInfo() { return _info; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }

    public Line.Info[] getSourceLineInfo() { return _capture ? new Line.Info[0] : new Line.Info[] { _lineInfo }; }
    public Line.Info[] getTargetLineInfo() { return _capture ? new Line.Info[] { _lineInfo } : new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return _capture ? new Line.Info[0] : getTargetOrSource(info); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return _capture ? getTargetOrSource(info) : new Line.Info[0]; }
    private Line.Info[] getTargetOrSource(Line.Info info) {
        return info.matches(_lineInfo) ? new Line.Info[] { _lineInfo } : new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info) { return info.matches(_lineInfo); }

    /** A new line, not yet open. */
    public Line getLine(Line.Info info) {
        if (!isLineSupported(info))
            throw new IllegalArgumentException(_info.getName() + " has no line " + info);
        return _capture ? (Line) new StandInMicLine(this, _lineInfo) : new StandInSpeakerLine(this, _lineInfo);
    }

    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }

    public synchronized Line[] getSourceLines() { return _capture ? new Line[0] : _openLines.toArray(new Line[0]); }
    public synchronized Line[] getTargetLines() { return _capture ? _openLines.toArray(new Line[0]) : new Line[0]; }
    synchronized void lineOpened(Line l) { _openLines.add(l); _open = true; }
    synchronized void lineClosed(Line l) { _openLines.remove(l); }

    public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no synchronization"); }
    public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("no synchronization"); }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    /**
     * Only sets the flag and allocates nothing, so unlike the Mixer interface's open, which may
     * throw LineUnavailableException, this stub's open never throws.
     */
    public synchronized void open() { _open = true; }
    /** Closes the mixer and all its open lines. */
    public void close() {
        Line[] lines;
        synchronized (this) { lines = _openLines.toArray(new Line[0]); _open = false; }
        for (Line l : lines)
            l.close();
    }
    public synchronized boolean isOpen() { return _open; }

    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
    /** The mixer itself sends no events (its lines do). */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
