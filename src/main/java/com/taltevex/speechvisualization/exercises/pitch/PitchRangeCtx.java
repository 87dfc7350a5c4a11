/*
 * Context version of the pitch-range diagnostic, in which one PitchRangeCtxTrial supplies a
 * measured low and high pitch. makeObjectiveNotes compares these with the client's normal range
 * from NormalF0Table. For each finished trial it counts the notes in the measured range and splits
 * them into notes above, below and inside the normal range. It also classifies the width in Hz and
 * fills the "O.txt" template with these values.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.util.HashMap;
import java.util.Iterator;

public class PitchRangeCtx extends PitchRange
{
    public static final String TITLE = "Dx 3: Finding Pitch Range in Context";

    public PitchRangeCtx(Session sess)
    {
        super(sess);
    }

    @Override
    public void postConstructorInit()
        { addTrial(new PitchRangeCtxTrial(this)); }

    @Override
    public StimulusList makeStimulusList()
        { return(null); }

    @Override
    public Trial makeTrial(Stimulus s)
        { return(null); }

    public String makeObjectiveNotes()
    {
        Iterator i = getFinishedTrials().iterator();
        Client cli = getSession().getClient();
        ClientOptions opts = ClientOptions.get(cli);
        double normalLowHz = NormalF0Table.getMinFreq(cli);
        double normalHighHz = NormalF0Table.getMaxFreq(cli);
        // Width of the normal range in Hz, used as the divisor of rangeDiff.
        double normalRange = normalHighHz - normalLowHz;
        String notes = "";

        while(i.hasNext())
        {
            PitchRangeCtxTrial t = (PitchRangeCtxTrial)i.next();
            HashMap params = opts.makeParams();
            
            double lowHz = t.getMinPitch();
            double highHz = t.getMaxPitch();
            double range = highHz - lowHz;
            // Note counts are taken from fractional note values and rounded up.
            double noteRange =
                Math.ceil(MusicalNote.freqToNoteValue(highHz) -
                          MusicalNote.freqToNoteValue(lowHz));
            // This is the relative width difference. A normal 100-300 Hz range (200 Hz wide)
            // against a measured 120-290 Hz range (170 Hz wide) gives (170 - 200) / 200 = -0.15.
            // That is below -0.1, so it reads "a narrower than average".
            double rangeDiff = (range-normalRange) / normalRange;
            // highNotes counts note values above the normal top but not below the measured low,
            // and lowNotes counts those below the normal bottom but not above the measured high.
            // Both are floored at zero. With note values low 28.4, high 52.1 and normal 33 to 45,
            // the range is ceil(23.7) = 24, notes above are ceil(7.1) = 8, notes below are
            // ceil(4.6) = 5, and normal notes are 24 - 8 - 5 = 11.
            double highNotes =
                Math.ceil(Math.max(0, MusicalNote.freqToNoteValue(highHz) -
                            Math.max(MusicalNote.freqToNoteValue(normalHighHz),
                                     MusicalNote.freqToNoteValue(lowHz))));
            double lowNotes =
                Math.ceil(
                    Math.max(0, Math.min(MusicalNote.freqToNoteValue(normalLowHz),
                                         MusicalNote.freqToNoteValue(highHz)) -
                                MusicalNote.freqToNoteValue(lowHz)));
            double normalNotes = Math.ceil(noteRange - highNotes - lowNotes);
                
            params.put("MIN_HZ", ""+(int)lowHz);
            params.put("MIN_NOTE", MusicalNote.freqToNote(t.getMinPitch()));
            params.put("MAX_HZ", ""+(int)highHz);
            params.put("MAX_NOTE", MusicalNote.freqToNote(t.getMaxPitch()));
            params.put("NORMAL_MIN_HZ", ""+(int)normalLowHz);
            params.put("NORMAL_MAX_HZ", ""+(int)normalHighHz);
            params.put("NORMAL_MIN_NOTE", MusicalNote.freqToNote(normalLowHz));
            params.put("NORMAL_MAX_NOTE", MusicalNote.freqToNote(normalHighHz));
            params.put("NOTE_RANGE", ""+(int)Math.round(noteRange));
            // Math.round of a double returns a long, so this value prints without a decimal, like
            // the int-cast values beside it.
            params.put("NOTES_NORMAL", ""+Math.round(normalNotes));
            params.put("NOTES_ABOVE", ""+(int)Math.round(highNotes));
            params.put("NOTES_BELOW", ""+(int)Math.round(lowNotes));

            // A width within 10% of the normal width, either way, counts as average.
            if(rangeDiff < -0.1)
                params.put("RANGE_DESCR", "a narrower than average");
            else if(rangeDiff > 0.1)
                params.put("RANGE_DESCR", "a broader than average");
            else
                params.put("RANGE_DESCR", "an average");
        
            notes += ResourceFinder.readText(this, "O.txt", params).trim() + "\n\n";
        }

        return(notes);
    }
}
