package com.taltevex.speechvisualization.audioproc;

public class MusicalNote {

	// Assume 12-note equal temperament
	private static final String NOTE_NAMES[] = { 
		"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
	
	private static final double LOG_2 = Math.log(2);
	private static final double A4_FREQ = 440;
	
	// We will use C0 as the reference note; it lies 57 semitones below A4.
	private static final double C0_FREQ = A4_FREQ * Math.pow(2, -57/12.0);
	
	// Pre-calculate that which we can
	private static final double C0_LOG_FREQ = Math.log(C0_FREQ) / LOG_2;
	
	
	/** Returns the floating-point note that best matches the
	 *  given frequency, with C0 = note #0. */
	public static double freqToNoteValue(double hz) {
		if (hz < 0) throw new IllegalArgumentException("Frequency must be positive or 0");
		// 440 Hz gives 57, which is A4. 0 Hz gives negative infinity.
		return 12 * (Math.log(hz) / LOG_2 - C0_LOG_FREQ);
	}
	
	/** Returns the frequency a given note should be. */
	public static double noteValueToFreq(double note) {
		if (note < 0) throw new IllegalArgumentException("Note must be positive or 0");
		return C0_FREQ * Math.pow(2, note/12);
	}
	
	/** Returns the note name, in the format of <note name><octave>. */
	public static String noteValueToString(double noteValue) {
		// Rounds to the nearest semitone, so 57.4 is A4.
		int note = (int) Math.round(noteValue);
		// floorMod and floorDiv keep negative notes right, so -1 becomes B-1.
		int letter = Math.floorMod(note, 12);
		int octave = Math.floorDiv(note, 12);
		return NOTE_NAMES[letter] + octave; 
	}
	
	/** Returns the note name for a given frequency. */
	public static String freqToNote(double hz) {
		return noteValueToString(freqToNoteValue(hz));
	}
	
}
