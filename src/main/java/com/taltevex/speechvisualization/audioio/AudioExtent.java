package com.taltevex.speechvisualization.audioio;

/**
 * Represents a range of audio by storing its start time and length.
 * It is assumed that all audio operations deal with seconds, and seconds only.
 * 
 * NOTE: all times must be entered using seconds as the basis unit of time.
 */
public class AudioExtent
  implements Cloneable
{
  private double  _start;
  private double   _len;

  public AudioExtent()
  {
    _start = 0.0;
    _len   = 0.0;
  }
  public AudioExtent(AudioExtent e) {
    _start = e.getStart();
    _len   = e.getLength();
  }
  public AudioExtent(double start, double len) {
    this();
    this.setStart(start);
    this.setLength(len);
  }
  public Object clone() {
    AudioExtent e;
    
    try {
      e = (AudioExtent)super.clone();
      e._start = _start;
      e._len   = _len;
      return e;
    } catch (CloneNotSupportedException ex) {
      return null;
    }
  }
  
  public final double getStart() {
    return _start;
  }
  public final double getLength() {
    return _len;
  }
  /** Returns _start + _len */
  public final double getEnd() {
    return _start + _len;
  }
  
  public void setTo(AudioExtent extn) {
    setStart(extn.getStart());
    setLength(extn.getLength());
  }
  public void setTo(double start, double length) {
    setStart(start);
    setLength(length);
  }
  
  public void setStart(double start) {
    _start = start;
  }
  /**
   * Sets the length of this extent.  length may be negative.  This is
   * useful if the user drags from the "start" of the audio
   * <i>backwards</i>; in that case, the start is moved back by that
   * amount and the length is made positive.
   */
  public void setLength(double length) {
    // For example, start 5 with length -2 becomes start 3 with length 2.
    if (length < 0.0) {
      _len = -length;
      setStart(getStart() - _len);
    } else {
      _len = length;
    }
  }
  public final void setEnd(double end) {
    setLength(end - this.getStart());
  }
  /**
   * Grows this extent to the smallest one covering both.
   */
  public final void swallow(AudioExtent e) {
    double newStart, newEnd;

    newStart = this.getStart() <= e.getStart() ?
               this.getStart() :
               e.getStart();
    newEnd   = this.getEnd() >= e.getEnd() ?
               this.getEnd() :
               e.getEnd();
    
    setStart(newStart);
    setEnd(newEnd);
  }
  /**
   * Cuts e off whichever end of this extent it overlaps, never letting the end move before the
   * start. For example, 0..10 minus 8..12 gives 0..8. An e strictly inside leaves this extent
   * unchanged.
   */
  public final void puke(AudioExtent e) {
    double newStart, newEnd;
    
    newStart = this.getStart();
    newEnd   = this.getEnd();
    if (e.getStart() <= this.getStart() && this.getStart() <= e.getEnd() && e.getEnd() <= this.getEnd()) {
      newStart = e.getEnd();
    }
    if (this.getEnd() >= e.getStart() && e.getEnd() >= this.getEnd()) {
      newEnd   = e.getStart() > newStart ? e.getStart() : newStart;
    }
    setStart(newStart);
    setEnd(newEnd);
  }
  public final boolean contains(AudioExtent e) {
    return (this.getStart() <= e.getStart() &&
            e.getEnd() <= this.getEnd());
  }
  /**
   * Strict comparisons, so extents that only touch do not overlap. contains() is inclusive.
   */
  public final boolean overlaps(AudioExtent e) {
    return ((e.getStart()) < this.getEnd() &&
            this.getStart() < e.getEnd());
  }
  public String toString() {
    return "" + getStart() + ", +" + getLength();
  }
}
