/*
 * Saves an adult age group and a custom conversation volume range of 50 to 60 dB on the profile
 * page. It then runs Sustaining Vowels for a client of the same name and birth date, and checks
 * the loudness result against that range and the adult norm.
 */
package com.taltevex.speechvisualization.ui;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.ui.CustomProfilePage;
import com.taltevex.speechvisualization.SessionDriver;
import com.taltevex.speechvisualization.exercises.loudness.SustainingVowels;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;

import org.junit.Test;

public class ProfileInSessionTest {
    /** The age group and conversation volume range saved on the profile page are what the exercises measure by. */
    @Test
    public void profileAgeGroupAndVolumeRangeReachTheExercise() throws Exception {
        String name = "Profile Adult " + System.nanoTime();
        Client c = client(name, "3-4-1980", 1);
        final CustomProfilePage page = (CustomProfilePage) game().getClientProfilePages(c).iterator().next();
        onEdt(() -> {
            page.reloadData();
            for (Object o : findIn(page.getWidget(), AbstractButton.class))
                if (((AbstractButton) o).getText().matches("Post-pubescent|Adult|Use custom.*"))
                    ((AbstractButton) o).setSelected(true);
            List sp = findIn(page.getWidget(), JSpinner.class);     // grade, volume min/max, pitch min/max
            ((JSpinner) sp.get(1)).setValue(new Integer(50));
            ((JSpinner) sp.get(2)).setValue(new Integer(60));
            page.save();
            return null;
        });
        c.save();                                                   // the Client Profile window's OK

        // A new Client object with the same name and birth date, so the session goes by the saved
        // options rather than the edited object.
        SessionDriver d = new SessionDriver(client(name, "3-4-1980", 1));
        d.start(SustainingVowels.class);
        d.next();
        // 3 s of 220 Hz sits between two 0.5 s silences. At about 76 dB every voiced moment is
        // above the 60 dB maximum, hence pctLoud=100.0.
        d.load(0, wav("vowel", concat(new short[22050], tone(3.0, 220, 9000), new short[22050])));  // about 76 dB
        String s = d.finish();
        assertTrue(s, s.contains("pctLoud=100.0"));                 // loud above the client's 60 dB
        assertTrue(s, s.contains("within normal limits for adults"));
    }
}
