package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.clientmanager.reports.TabularSchema;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.Options;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioData;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.AudioDataPacker;

import java.util.HashMap;

/**
 ***************************************************************
 * LoudnessInfo
 */
public class LoudnessInfo
{
    private double _minVolume;
    private double _maxVolume;
    private double _totalLen;
    private double _quietLen;
    private double _normalLen;
    private double _loudLen;

    private short _silenceLevel;
    private short _minConvoVol;
    private short _maxConvoVol;


    /**
     * Before the first recalculate or merge, min volume reads Double.MAX_VALUE and max volume
     * reads 0. recalculate instead starts from the infinities.
     */
    public LoudnessInfo(ClientOptions clientOpts)
    {
        Options opts = SpeechVisualization.getOptions();
        _silenceLevel = opts.getSilenceThreshold();
        _minConvoVol = clientOpts.getMinConversationVolume();
        _maxConvoVol = clientOpts.getMaxConversationVolume();

        _totalLen = 0;
        _quietLen = 0;
        _normalLen = 0;
        _loudLen = 0;
        _minVolume = Double.MAX_VALUE;
        _maxVolume = 0;
    }

    /**
     * Measures the whole clip from 0 to its length and replaces any earlier totals.
     */
    public void recalculate(AudioClip audio)
    {
        recalculate(audio, new AudioExtent(0.0, audio.length()));
    }

    public void recalculate(AudioClip audio, AudioExtent extent)
    {
        AudioDataPacker ci;
        AudioData ad;

        ci = new AudioDataPacker(audio.chunkIterator(extent), 0.05);

        // Reset first, so a recalculate discards everything merged before. If every chunk is
        // silent, min stays positive infinity and max stays negative infinity.
        _totalLen = 0;
        _quietLen = 0;
        _normalLen = 0;
        _loudLen = 0;
        _minVolume = Double.POSITIVE_INFINITY;
        _maxVolume = Double.NEGATIVE_INFINITY;

        while (ci.hasNext())
        {
            ad = (AudioData) ci.next();
            _mergeChunk(ad);
        }

        // Runs only when assertions are enabled. _logStats always returns true, so this assert
        // never fails.
        assert _logStats("recalc");
    }

    /**
     * Adds the extent onto the existing totals without resetting them. Merging the same extent
     * twice counts its audio twice.
     */
    public void merge(AudioClip audio, AudioExtent extn)
    {
        AudioDataPacker ci;
        AudioData ad;

        ci = new AudioDataPacker(audio.chunkIterator(extn), 0.05);

        while (ci.hasNext())
        {
            ad = (AudioData) ci.next();
            _mergeChunk(ad);
        }

        assert _logStats("merge " + extn);
    }

    /**
     * Merge an chunk in with existing data
     */
    private final void _mergeChunk(AudioData ad)
    {
        // All silent? skip it
        if (ad.maxVolume() < _silenceLevel)
        {
            return;
        }

        // Record extreme values
        if (ad.avgVolume() > _maxVolume)
        {
            // Extremes track each chunk's average volume, while the silence and category tests use
            // its peak.
            _maxVolume = ad.avgVolume();
        }

        if (ad.avgVolume() < _minVolume)
        {
            _minVolume = ad.avgVolume();
        }

        // categorize the volume and then add to total
        if (ad.maxVolume() < _minConvoVol)
        {
            // Each chunk is sorted by its peak. With limits 1000 and 8000, a peak of 1000 or 8000
            // is normal, 999 is quiet and 8001 is loud. Each chunk lands in exactly one bucket, so
            // the three lengths sum to the total.
            _quietLen += ad.length();
        }
        else if (ad.maxVolume() > _maxConvoVol)
        {
            _loudLen += ad.length();
        }
        else
        {
            _normalLen += ad.length();
        }

        // Total up total sound time
        _totalLen += ad.length();
    }

    /**
     * Returns the minimum volume for the section of audio represented
     * @return the minimum volume for the part of the audio represented
     */ 
    public double getMinVolume()
    {
        return _minVolume;
    }

    /**
     * Returns the maximum volume for the section of audio represented
     * @return the maximum volume for the part of the audio represented
     */ 
    public double getMaxVolume()
    {
        return _maxVolume;
    }

    /**
     * Returns the total length of non-silent audio represented
     * @return the total length of non-silent audio represented
     */ 
    public double getSoundLength()
    {
        return _totalLen;
    }

    /**
     * Returns the total length of audio believed to be quiet
     * @return the total length of audio believed to be quiet
     */ 
    public double getQuietLength()
    {
        return _quietLen;
    }

    /**
     * Returns the total length of audio believed to be normal or conversation volume
     * @return the total length of audio believed to be normal or conversation volume
     */ 
    public double getNormalLength()
    {
        return _normalLen;
    }

    /**
     * Returns the total length of audio believed to be loud
     * @return the total length of audio believed to be loud
     */ 
    public double getLoudLength()
    {
        return _loudLen;
    }

    public double getPercentQuiet()
    {
        // Returns 0 when no sound was counted, avoiding a divide by zero. For example, 1.5 s quiet
        // of 6.0 s total gives 25.0.
        return (_totalLen > 0) ? (_quietLen / _totalLen) * 100.0 : 0.0;
    }

    public double getPercentNormal()
    {
        return (_totalLen > 0) ? (_normalLen / _totalLen) * 100.0 : 0.0;
    }

    public double getPercentLoud()
    {
        return (_totalLen > 0) ? (_loudLen / _totalLen) * 100.0 : 0.0;
    }


    /**
     * Put the loudness values into a parameter map
     */ 
    public void addParams(HashMap params)
    {
        // The casts truncate, so the three percentages can sum to less than 100: 33.3 each gives
        // 99.
        params.put("QUIET_PCT", "" + (int)getPercentQuiet());
        params.put("NORMAL_PCT", "" + (int)getPercentNormal());
        params.put("LOUD_PCT", "" + (int)getPercentLoud());
        params.put("MIN_VOLUME_DB", "" + (int)AudioData.pcmToDb(_minVolume));
        params.put("MAX_VOLUME_DB", "" + (int)AudioData.pcmToDb(_maxVolume));
    }


    /**
     * Add the columns for loudness info
     */ 
    public static void addColumnsToReport(TabularReport r)
    {
        addColumnsToReport("", "", r);
    }

    public static void addColumnsToReport(String idPre, String namePre, TabularReport r)
    {
        TabularSchema.Column c;

        // Column ids must match the keys addToTrial writes with the same prefix.
        c = r.addColumn(idPre + "pctQuiet", namePre + "% Quiet", Double.class);
        c.defaultTypicalRange(0.0, 100.0);
        c = r.addColumn(idPre + "pctNormal", namePre + "% Normal", Double.class);
        c.defaultTypicalRange(0.0, 100.0);
        c = r.addColumn(idPre + "pctLoud", namePre + "% Loud", Double.class);
        c.defaultTypicalRange(0.0, 100.0);

        r.addColumn(idPre + "secQuiet", namePre + "Quiet (sec)", Double.class);
        r.addColumn(idPre + "secNormal", namePre + "Normal (sec)", Double.class);
        r.addColumn(idPre + "secLoud", namePre + "Loud (sec)", Double.class);
        r.addColumn(idPre + "secTotal", namePre + "Total (sec)", Double.class);

        c = r.addColumn(idPre + "minVolumeDb", namePre + "Min Volume (dB)", Double.class);
        // The upper bound is the dB value of the largest 16-bit sample.
        c.defaultTypicalRange(0.0, AudioData.pcmToDb(Short.MAX_VALUE));
        c = r.addColumn(idPre + "maxVolumeDb", namePre + "Max Volume (dB)", Double.class);
        c.defaultTypicalRange(0.0, AudioData.pcmToDb(Short.MAX_VALUE));
    }



    /**
     * Add the column values to the specified Trial
     */ 
    public void addToTrial(TabularReport.Trial t)
    {
        addToTrial("", t);
    }

    public void addToTrial(String prefix, TabularReport.Trial t)
    {
        // prefix must equal the idPre given to addColumnsToReport so these keys line up with those
        // columns.
        t.put(prefix + "pctQuiet", new Double(getPercentQuiet()));
        t.put(prefix + "pctNormal", new Double(getPercentNormal()));
        t.put(prefix + "pctLoud", new Double(getPercentLoud()));
        t.put(prefix + "secQuiet", new Double(_quietLen));
        t.put(prefix + "secNormal", new Double(_normalLen));
        t.put(prefix + "secLoud", new Double(_loudLen));
        t.put(prefix + "secTotal", new Double(_totalLen));
        t.put(prefix + "minVolumeDb", new Double(AudioData.pcmToDb(_minVolume)));
        t.put(prefix + "maxVolumeDb", new Double(AudioData.pcmToDb(_maxVolume)));
    }


    public String toString()
    {
        return ("" + _minVolume + " " + _maxVolume + " " +
                _totalLen + " " + _quietLen + " " +
                _normalLen + " " + _loudLen + " " + _silenceLevel + " " +
                _minConvoVol + " " + _maxConvoVol);
    }

    /**
     * Returns true only so it can sit inside an assert and be skipped when assertions are off.
     */
    private final boolean _logStats(String label)
    {
        CMLogger.logDebug(label + ": ");
        CMLogger.logDebug("  minVolume = " + _minVolume);
        CMLogger.logDebug("  maxVolume = " + _maxVolume);
        CMLogger.logDebug("  totalLen  = " + _totalLen);
        CMLogger.logDebug("  quietLen  = " + _quietLen);
        CMLogger.logDebug("  normalLen = " + _normalLen);
        CMLogger.logDebug("  loudLen   = " + _loudLen);
        return true;
    }
}
