/*
 * Exercise where the client sings the limits of their pitch range. postConstructorInit registers a
 * single PitchRangeSingingTrial. makeObjectiveNotes compares each finished trial's sung range with
 * the client's normal range from NormalF0Table, fills a parameter map and renders the O.txt
 * template into the notes. It also stores each trial's rounded limits in the client options, then
 * saves the client once after all trials are handled.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.ui.ErrorMessages;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The Pitch Range exercise where the client sings the upper and lower
 * limits of their pitch range.
 */
public class PitchRangeSinging extends PitchRange	{
	/**
	 * The title of this exercise.
	 */
	public static final String TITLE = "Dx 2: Finding Singing Pitch Range";

	/**
	 * Create a new PitchRangeSinging.
	 *
	 * @param		sess	The session that this exercise belongs to.
	 */
	public PitchRangeSinging(Session sess)	{
		super(sess);
	}

	/*
	 * Add a trial.
	 */
	public void postConstructorInit()	{
		addTrial(new PitchRangeSingingTrial(this));
	}

	public String makeObjectiveNotes()	{
		Client		client = getSession().getClient();
		ClientOptions	co = ClientOptions.get(client);
		double		minPitch = NormalF0Table.getMinFreq(client);
		double		maxPitch = NormalF0Table.getMaxFreq(client);
		double		normRange = maxPitch - minPitch;
		String		notes = "";

		// Each finished trial is cast to PitchRangeTrial, and each one calls setPitchRange, so the
		// last trial's limits are what stay in the options.
		for (Iterator i = getFinishedTrials().iterator(); i.hasNext(); )	{
			PitchRangeTrial trial = (PitchRangeTrial)i.next();
			HashMap params = co.makeParams();
			double trialRange = trial.getMaxPitch() - trial.getMinPitch();
			// Relative difference from the normal range. For example, a normal 100 to 200 Hz
			// (range 100) and a sung 110 to 195 Hz (range 85) gives (85 - 100) / 100 = -0.15.
			double rangeDiff = (trialRange - normRange) / normRange;
			
			params.put("MIN_NORM_PITCH", "" + (int)minPitch);
			params.put("MAX_NORM_PITCH", "" + (int)maxPitch);
			params.put("MIN_NORM_PITCH_NOTE", MusicalNote.freqToNote(minPitch));
			params.put("MAX_NORM_PITCH_NOTE", MusicalNote.freqToNote(maxPitch));
			params.put("MIN_PITCH",
			    "" + Math.round(trial.getMinPitch()));
			params.put("MAX_PITCH",
			    "" + Math.round(trial.getMaxPitch()));
			params.put("MIN_PITCH_NOTE",
			    MusicalNote.freqToNote(trial.getMinPitch()));
			params.put("MAX_PITCH_NOTE",
			    MusicalNote.freqToNote(trial.getMaxPitch()));
		
			// A range within 10 percent either way counts as average. In the example, -0.15 is
			// below -0.1, so DIMENSION is "narrower than average".
			if (rangeDiff < -0.1)
				params.put("DIMENSION", "narrower than average");
			else if (rangeDiff > 0.1)
				params.put("DIMENSION", "broader than average");
			else
				params.put("DIMENSION", "average");

			// Each trial's rendered text is trimmed and followed by a blank line.
			notes = notes + 
			    ResourceFinder.readText(this, "O.txt", params).trim() +
			    "\n\n";

			// Update client's database information.
			co.setPitchRange((int) Math.round(trial.getMinPitch()),
			                 (int) Math.round(trial.getMaxPitch()));
		}

        // If saving fails, an error is shown, but the notes built above are still returned.
        try {
            getSession().getClient().save();
        } catch(Exception e) {
            ErrorMessages.showError("Couldn't Save Pitch Settings",
                    "Speech Visualization couldn't save the client's pitch\n" +
                    "settings.  You will have to set them manually.\n\n" +
                    "The reason given by the computer was:\n\n", e);
        }
		
		return notes;
	}
}
