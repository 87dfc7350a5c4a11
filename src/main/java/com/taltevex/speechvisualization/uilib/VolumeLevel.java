/*
 * Draws a vertical level meter. Its background is split into five colored bands, from too quiet
 * through warning and OK to too loud, and the current sound level is drawn over it as a bar
 * colored band by band. Levels and band bounds are kept as squared dB values, and every bar is
 * scaled from the bottom of the component against RANGE_MAX_DB. The band limits come from a
 * minimum and maximum volume, taken by default from the global client options' conversation
 * volumes, and a warning width of 5 dB inside each limit.
 */
package com.taltevex.speechvisualization.uilib;

import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class VolumeLevel extends JComponent {
  /**
   * _min and _max hold the squares of _sMin and _sMax; the setters keep each pair in step.
   */
  private double _min;
  private double _max;
  private double _warnRange;
  private double _sMin;
  private double _sMax;
  private double _soundLevel;

  /**
   * Top of the meter scale, in the same squared units as the band bounds.
   */
  private static final double RANGE_MAX_DB = AudioData.pcmToDb(32768.0) * AudioData.pcmToDb(32768.0);

  private static final Color OK_COLOR = new Color(0, 148, 0);
  private static final Color TOO_LOUD_WARN_COLOR = new Color(248, 82, 28);
  private static final Color TOO_LOUD_COLOR = new Color(255, 0, 0);
  private static final Color TOO_QUIET_WARN_COLOR = new Color(255, 230, 0);
  private static final Color TOO_QUIET_COLOR = new Color(230, 185, 201);

  private static final Color BG_OK_COLOR = new Color(130, 196, 130);
  private static final Color BG_TOO_LOUD_WARN_COLOR = new Color(241, 167, 142);
  private static final Color BG_TOO_LOUD_COLOR = new Color(231, 130, 130);
  private static final Color BG_TOO_QUIET_WARN_COLOR = new Color(245, 245, 180);
  private static final Color BG_TOO_QUIET_COLOR = new Color(242, 223, 230);

  public VolumeLevel() {
    this(AudioData.pcmToDb(SpeechVisualization.getOptions().getMinConversationVolume()), 
         AudioData.pcmToDb(SpeechVisualization.getOptions().getMaxConversationVolume()),
         5.0);
  }

  public VolumeLevel(ClientOptions opts) {
    // this() reads the global options first; a non-null opts then replaces those limits, while
    // null keeps them.
    this();
    setVolumeRange(opts);
  }

  public VolumeLevel(double minDb, double maxDb, double warnRange) {
    _sMin = minDb;
    _sMax = maxDb;
    _min = minDb * minDb;
    _max = maxDb * maxDb;
    _warnRange = warnRange;
    _soundLevel = 0.0;
    setOpaque(true);
    setDoubleBuffered(true);
    setMinimumSize(new Dimension(20, 1));
  }

  public void setSoundLevel(short soundLevel) {
    // The level is stored squared; a square over 10000, which is a dB magnitude above 100, is
    // replaced by 0, and paintComponent then draws no level bar.
    _soundLevel = AudioData.pcmToDb(soundLevel);
    _soundLevel *= _soundLevel;
    if (_soundLevel > 10000.0) 
      _soundLevel = 0;
    repaint();
  }

  public void setSoundLevel(double soundLevel) {
    _soundLevel = soundLevel * soundLevel;
    if (_soundLevel > 10000.0) 
      _soundLevel = 0;
    repaint();
  }

  public double getSoundLevel() { 
    // Returns the square root of the stored square, so a negative dB input comes back positive.
    return Math.sqrt(_soundLevel); 
  }

  public void setMinVolume(double min) {
    _sMin = min;
    _min = _sMin * _sMin;
    repaint();
  }

  public double getMinVolume() { return _sMin; }

  public void setMaxVolume(double max) {
    _sMax = max;
    _max = _sMax * _sMax;
    repaint();
  }

  public double getMaxVolume() { return _sMax; }

  public void setWarnRange(double r) {
    _warnRange = r;
    repaint();
  }

  public double getWarnRange() { return _warnRange; }

  public void setVolumeRange(ClientOptions opts) {
    if (opts != null) {
      setMinVolume(AudioData.pcmToDb(opts.getMinConversationVolume()));
      setMaxVolume(AudioData.pcmToDb(opts.getMaxConversationVolume()));
    } else {
      setMinVolume(AudioData.pcmToDb(SpeechVisualization.getOptions().getMinConversationVolume()));
      setMaxVolume(AudioData.pcmToDb(SpeechVisualization.getOptions().getMaxConversationVolume()));
    }
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The warning bounds lie warnRange inside each limit; for example min 20, max 80 and warn 5
    // give squared bounds 400, 625, 5625 and 6400.
    double minWarn = _sMin + _warnRange;
    double maxWarn = _sMax - _warnRange;
    minWarn *= minWarn;
    maxWarn *= maxWarn;

    _paintBackground(g, minWarn, maxWarn);
    // A zero level leaves only the background visible.
    if (_soundLevel <= 0) return;

    g.setColor(TOO_QUIET_COLOR);
    // Each band is filled from its lower bound up to the level or the band's top, whichever is
    // lower, so the bar changes color as it rises.
    _drawBar(g, 0.0, _soundLevel < _min ? _soundLevel : _min);

    if (_soundLevel > _min) {
      g.setColor(TOO_QUIET_WARN_COLOR);
      _drawBar(g, _min, _soundLevel < minWarn ? _soundLevel : minWarn);
    }

    if (_soundLevel > minWarn) {
      // this is a safe range -- make the color green
      g.setColor(OK_COLOR);
      _drawBar(g, minWarn, _soundLevel < maxWarn ? _soundLevel : maxWarn);
    }

    if (_soundLevel > maxWarn) {
      g.setColor(TOO_LOUD_WARN_COLOR);
      _drawBar(g, maxWarn, _soundLevel < _max ? _soundLevel : _max);
    }

    if (_soundLevel > _max) {
      g.setColor(TOO_LOUD_COLOR);
      _drawBar(g, _max, _soundLevel);
    }
  }

  private void _paintBackground(Graphics g, double minWarn, double maxWarn) {
    g.setColor(BG_TOO_QUIET_COLOR);
    _drawBar(g, 0.0, _min);

    g.setColor(BG_TOO_QUIET_WARN_COLOR);
    _drawBar(g, _min, minWarn);

    // this is a safe range -- make the background color green
    g.setColor(BG_OK_COLOR);
    _drawBar(g, minWarn, maxWarn);

    g.setColor(BG_TOO_LOUD_WARN_COLOR);
    _drawBar(g, maxWarn, _max);

    g.setColor(BG_TOO_LOUD_COLOR);
    _drawBar(g, _max, RANGE_MAX_DB);
  }

  private void _drawBar(Graphics g, double start, double end) {
    // RANGE_MAX_DB is in squared dB; the bar is drawn on that uncorrected scale
    double rangeMax = RANGE_MAX_DB;
    // The y value is measured from the top; for example, with height 100, an end at half of
    // RANGE_MAX_DB gives y 50, and a start of 0 gives h 50, filling the lower half.
    int y = getHeight() - (int)((end / rangeMax) * getHeight());
    int h = getHeight() - (int)((start / rangeMax) * getHeight()) - y;
    g.fillRect(0, y, getWidth(), h);
  }
}
