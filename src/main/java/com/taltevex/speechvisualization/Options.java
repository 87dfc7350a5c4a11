package com.taltevex.speechvisualization;

import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The global Speech Visualization settings: microphone, analysis sizes,
 * silence threshold, default conversation volume range and auto-saving of
 * recordings.  They are loaded from the user's preferences node for this
 * package when constructed and written back there by {@link #save()}.
 */
public class Options {
    
    private Preferences _prefs;
    
    private int _micID;
    private int _fftSize;
    private int _chunkSize;
    private short _silenceThreshold;
    private short _minConversationVolume;
    private short _maxConversationVolume;
    private boolean _autoSaveRecordings;
    
    /**
     * Loads the saved options; what was never saved gets its default:
     * the system's default microphone, a 4096-point FFT, 4096-sample chunks,
     * a silence threshold of 40 dB and a conversation range of 60 to 80 dB.
     */
    public Options() {
        _prefs = Preferences.userNodeForPackage(Options.class);
        _micID = _prefs.getInt("micID", -1);
        _fftSize = _prefs.getInt("fftSize", 4096);
        _chunkSize = _prefs.getInt("chunkSize", 4096);
        _silenceThreshold = (short)_prefs.getInt("silenceThreshold", 100);
        _minConversationVolume = (short)_prefs.getInt("minConversationVolume", 1000);
        _maxConversationVolume = (short)_prefs.getInt("maxConversationVolume", 10000);
        _autoSaveRecordings = _prefs.getBoolean("autoSaveRecordings", false);
    }
    
    /**
     * Writes the options to the preferences store.
     * 
     * @throws IOException if the store cannot be written.
     */
    public void save() throws IOException {
        _prefs.putInt("micID", _micID);
        _prefs.putInt("fftSize", _fftSize);
        _prefs.putInt("chunkSize", _chunkSize);
        _prefs.putInt("silenceThreshold", _silenceThreshold);
        _prefs.putInt("minConversationVolume", _minConversationVolume);
        _prefs.putInt("maxConversationVolume", _maxConversationVolume);
        _prefs.putBoolean("autoSaveRecordings", _autoSaveRecordings);
        try {
            _prefs.flush();
        } catch (BackingStoreException e) {
            IOException ex = new IOException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }
    
    /**
     * @return the index of the microphone in MicReader.listSoundInputs(),
     * or -1 for the system's default input.
     */
    public int getMicID() {
        return _micID;
    }
    public void setMicID(int id) {
        _micID = id;
    }
    
    /**
     * @return the number of FFT buckets used for pitch and spectrum analysis.
     */
    public int getFFTSize() {
        return _fftSize;
    }
    public void setFFTSize(int size) {
        _fftSize = size;
    }
    
    /**
     * @return the number of samples in one audio chunk.
     */
    public int getChunkSize() {
        return _chunkSize;
    }
    public void setChunkSize(int size) {
        _chunkSize = size;
    }
    
    /**
     * @return the PCM amplitude below which sound counts as silence.
     */
    public short getSilenceThreshold() {
        return _silenceThreshold;
    }
    public void setSilenceThreshold(short threshold) {
        _silenceThreshold = threshold;
    }
    
    /**
     * @return the PCM amplitude below which conversation is too quiet, for
     * clients without a range of their own.
     */
    public short getMinConversationVolume() {
        return _minConversationVolume;
    }
    public void setMinConversationVolume(short volume) {
        _minConversationVolume = volume;
    }
    
    /**
     * @return the PCM amplitude above which conversation is too loud, for
     * clients without a range of their own.
     */
    public short getMaxConversationVolume() {
        return _maxConversationVolume;
    }
    public void setMaxConversationVolume(short volume) {
        _maxConversationVolume = volume;
    }
    
    /**
     * @return whether every recording is saved to the client's folder.
     */
    public boolean getAutoSaveRecordings() {
        return _autoSaveRecordings;
    }
    public void setAutoSaveRecordings(boolean autoSave) {
        _autoSaveRecordings = autoSave;
    }
}
