package com.taltevex.speechvisualization.exframework;

import com.taltevex.speechvisualization.audioio.AudioClip;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 *  A model for a stimulus. Stimulii can have one or more models;
 *  there may be models of adult male and adult female production,
 *  for example. Variants are expanded for display.
 *
 *  @see Stimulus
 */
public class Model {	
    private String _variant;
    private File _file;

    /**
     * Stores the expanded form, so getVariant() and toString() return display text.
     */
    public
    Model(String variant, File file)
    {
    	_variant = _expandAbbrev(variant);
    	_file = file;
    }

    public String
    getVariant()
    {
    	return _variant;
    }

    public String
    toString()
    {
    	return _variant;
    }

    /**
     * Each call makes a new AudioClip from the file.
     */
    public AudioClip
    loadModelSound()
        throws UnsupportedAudioFileException, IOException
    {
        return new AudioClip(_file);
    }

	/**
	 * variant must not be null. Prefixes expand recursively: "G_AM" gives "Glottal Adult Male",
	 * and "B_N_AF" gives "Breathy Normal Adult Female". Anything unrecognised is returned
	 * unchanged.
	 */
	private String
	_expandAbbrev(String variant)
	{
	    if (variant.equals("AM"))
	    {
	        return "Adult Male";
	    }
	    else if (variant.equals("AF"))
	    {
	        return "Adult Female";
	    }
	    else if (variant.startsWith("G_"))
	    {
	        return "Glottal " + _expandAbbrev(variant.substring(2));
	    }
	    else if (variant.startsWith("B_"))
	    {
	        return "Breathy " + _expandAbbrev(variant.substring(2));
	    }
	    else if (variant.startsWith("N_"))
	    {
	        return "Normal " + _expandAbbrev(variant.substring(2));
	    }
        else
        {
            return variant;
        }
	}
}
