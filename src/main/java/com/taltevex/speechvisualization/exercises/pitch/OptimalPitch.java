/*
 * Runs the optimal-pitch diagnostic as a single OptimalPitchTrial, then turns the pitch each
 * finished trial measured into a report row and into note text. postConstructorInit adds the only
 * trial, so it must run before reports or notes are made. Stimulus lists and per-stimulus trials
 * are not used, so both factory methods return null. The notes compare the measured pitch with the
 * client's normal range from NormalF0Table and fill a text template chosen by that comparison.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.util.HashMap;
import java.util.Iterator;

public class OptimalPitch extends Exercise
{
    public static final String TITLE = "Dx 1: Finding Optimal Pitch";
    
    public OptimalPitch(Session sess)
    {
        super(sess);
    }

    @Override
    public void postConstructorInit()
    {
        // The trial builds its own recording page, so no stimulus is needed to create it.
        addTrial(new OptimalPitchTrial(this));
    }
    
    @Override
    public StimulusList makeStimulusList()
    {
        return(null);
    }

    @Override
    public Trial makeTrial(Stimulus s)
        { return(null); }

    public TabularReport makeReport()
    {
        TabularReport rpt = makeEmptyReport();
        // Every finished trial is cast to OptimalPitchTrial, and any other trial type here would
        // fail with a ClassCastException.
        Iterator i = getFinishedTrials().iterator();
        double sum = 0.0;
        int count = 0;
        
        rpt.addColumn("optimalPitch", "Optimal Pitch (Hz)", Integer.class)
            .defaultTypicalRange(80.0, 1200.0);
        rpt.addColumn("optimalPitchNote", "Optimal Pitch (Note)", String.class);
        
        for(; i.hasNext();)
        {
            OptimalPitchTrial t = (OptimalPitchTrial)i.next();
            // Values are matched to columns by name, so this array only has to agree in order with
            // the values array below. The Hz cell is rounded, while the note name is built from
            // the unrounded pitch.
            rpt.addTrial(new String[] { "optimalPitch", "optimalPitchNote" },
                         new Object[] {
                             new Integer((int)Math.round(t.getOptimalPitch())),
                             MusicalNote.freqToNote(t.getOptimalPitch()),
                         });
            
            sum += t.getOptimalPitch();
            count++;
        }
        
        // The summary is the mean of the unrounded pitches, truncated: trials at 200.4 and 210.0
        // Hz give 410.4 / 2 = 205.2, shown as "205 Hz".
        rpt.setSummary(""+(int)(sum/count)+" Hz");
        return(rpt);
    }

    public String makeObjectiveNotes()
    {
        Client client = getSession().getClient();
        ClientOptions co = ClientOptions.get(client);
        Iterator i = getFinishedTrials().iterator();
        double minPitch = NormalF0Table.getMinFreq(client);
        double maxPitch = NormalF0Table.getMaxFreq(client);
        String notes = "";
        
        while(i.hasNext())
        {
            OptimalPitchTrial t = (OptimalPitchTrial)i.next();
            String n;
            // A fresh parameter map is built for each trial from the client's options, so keys set
            // for one trial, such as DEVIATION, do not carry into the next.
            HashMap params = co.makeParams();

            params.put("MIN_NORM_PITCH", ""+(int)minPitch);
            params.put("MAX_NORM_PITCH", ""+(int)maxPitch);
            params.put("MIN_NORM_PITCH_NOTE", MusicalNote.freqToNote(minPitch));
            params.put("MAX_NORM_PITCH_NOTE", MusicalNote.freqToNote(maxPitch));
            params.put("OPTIMAL_PITCH", ""+(int)Math.round(t.getOptimalPitch()));
            params.put("OPTIMAL_PITCH_NOTE",
                       MusicalNote.freqToNote(t.getOptimalPitch()));
            
            // DEVIATION is the truncated Hz distance past the nearer bound, and DEVIATION_NOTE is
            // the truncated note-value distance. With a 100 Hz minimum and a 90 Hz pitch,
            // DIRECTION is "below" and DEVIATION is "10". Neither key is set for "within".
            if(t.getOptimalPitch() < minPitch)
            {
                params.put("DIRECTION", "below");
                params.put("DEVIATION", ""+(int)(minPitch - t.getOptimalPitch()));
                params.put("DEVIATION_NOTE",
                           ""+(int)(MusicalNote.freqToNoteValue(minPitch) -
                                    MusicalNote.freqToNoteValue(t.getOptimalPitch())));
            }
            else if(t.getOptimalPitch() > maxPitch)
            {
                params.put("DIRECTION", "above");
                params.put("DEVIATION", ""+(int)(t.getOptimalPitch() - maxPitch));
                params.put("DEVIATION_NOTE",
                           ""+(int)(MusicalNote.freqToNoteValue(t.getOptimalPitch()) -
                                    MusicalNote.freqToNoteValue(maxPitch)));
            }
            else
            {
                params.put("DIRECTION", "within");
            }

            // These comparisons are strict, so a pitch exactly equal to either bound fills the
            // atypical template, while the branch above has set DIRECTION to "within".
            if((minPitch < t.getOptimalPitch()) && (t.getOptimalPitch() < maxPitch))
            {
                /* We're in the normal range */
                n = ResourceFinder.readText(this, "O-Normal.txt", params);
            }
            else
            {
                /* We're not in the normal range */
                n = ResourceFinder.readText(this, "O-Atypical.txt", params);
            }
            
            // Each trial's text is trimmed and followed by a blank line. With no finished trials
            // the result is empty.
            notes += n.trim() + "\n\n";
        }

        return(notes);
    }
}
