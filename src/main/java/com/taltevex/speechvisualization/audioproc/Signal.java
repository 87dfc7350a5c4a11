package com.taltevex.speechvisualization.audioproc;

/** Represents a signal that factors into makeup of speech sounds. */
public class Signal {
	
	/** The signal frequency in Hz. */
	public double frequency;
	/** The amplitude of the signal. */
	public double amplitude;

	/** Initializes the signal to a particular frequency and amplitude. */
	public Signal(double freq, double amp) {
		// Values are stored as given, with no check on sign or range.
		frequency = freq;
		amplitude = amp;
	}
	
	/** Returns the signal in a string format. */
	public String toString() {
		return "freq = " + frequency + ", amp = " + amplitude;
	}
	
}
