/*
 * Shared base for pitch-range exercises. Subclasses add PitchRangeTrial instances, and makeReport
 * turns each finished one into a row with its lowest and highest pitch, in Hz and as a note name.
 * It also adds a summary of the averaged range. Stimulus lists and per-stimulus trials are unused
 * and return null.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.util.Iterator;

public abstract class PitchRange extends Exercise
{
    public StimulusList makeStimulusList()
        { return(null); }

    public Trial makeTrial(Stimulus s)
        { return(null); }

    public TabularReport makeReport()
    {
        TabularReport tr = makeEmptyReport();
        double minSum = 0.0;
        double maxSum = 0.0;
        int count = 0;

        tr.addColumn("minPitch", "Min Pitch (Hz)", Integer.class)
            .defaultTypicalRange(80.0, 1200.0);
        tr.addColumn("minPitchNote", "Min Pitch (Note)", String.class);
        tr.addColumn("maxPitch", "Max Pitch (Hz)", Integer.class)
            .defaultTypicalRange(80.0, 1200.0);
        tr.addColumn("maxPitchNote", "Max Pitch (Note)", String.class);
        
        for(Iterator i = getFinishedTrials().iterator(); i.hasNext();)
        {
            // Every finished trial must be a PitchRangeTrial, or the cast fails.
            PitchRangeTrial trial = (PitchRangeTrial)i.next();

            tr.addTrial(new String[] {
                            "minPitch", "maxPitch", "minPitchNote", "maxPitchNote",
                        },
                        new Object[] {
                            new Integer((int)Math.round(trial.getMinPitch())),
                            new Integer((int)Math.round(trial.getMaxPitch())),
                            MusicalNote.freqToNote(trial.getMinPitch()),
                            MusicalNote.freqToNote(trial.getMaxPitch()),
                        });

            // The sums use the unrounded pitches, while the cells above are rounded separately.
            minSum += trial.getMinPitch();
            maxSum += trial.getMaxPitch();
            count++;
        }

        // Both means are truncated: trials of 110-300 Hz and 121-330 Hz give 115.5 and 315, shown
        // as "115-315 Hz".
        tr.setSummary(""+(int)(minSum/(double)count)+"-"+
                      (int)(maxSum/(double)count)+" Hz");
        return(tr);
    }
    
    public PitchRange(Session sess)
    {
        super(sess);
    }
}
