package com.taltevex.speechvisualization;

public class SpeechVisualization {
    
    /**
     * Fixed audio sampling rate, in Hz.
     */
    public static final int SAMPLING_RATE = 44100;
    
    /**
     * Resolution used for loudness values.
     */
    public static final double LOUDNESS_RESOLUTION = 0.05;
    
    /**
     * How much loudness jitter is permitted when analyzing
     * audio to determine when readings are "stable".
     */
    public static final double LOUDNESS_JITTER = 0.15;
    
    /**
     * How many seconds of "stability" are required before
     * a sound is counted.
     */
    public static final double DURATION_THRESHOLD = 0.25;
    
    /**
     * Created on the first getOptions() call and kept for the life of the class.
     */
    private static Options _options;

	public static Options getOptions() {
        if (_options == null)
            _options = new Options();
        return _options;
    }
}
