/*
 * Edits the game's first Client Profile page for a new child client, then saves the page and after
 * it the client. A fresh Client with the same name and birth date must then read back each option
 * through ClientOptions. A page reloaded for that client must also report nothing unsaved.
 */
package com.taltevex.speechvisualization.ui;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.SimpleDate;
import com.taltevex.clientmanager.ui.CustomProfilePage;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.audioio.AudioData;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;

import org.junit.Test;

public class ClientProfilePageTest {
    /** Options set on the Client Profile page and saved with the client come back for the client read anew. */
    @Test
    public void savedClientOptionsComeBackAfterReload() throws Exception {
        // nanoTime makes the name new, so no client saved by an earlier run can supply the
        // options.
        String name = "Profile Kid " + System.nanoTime();
        final Client c = client(name, "5-6-2015", 1);
        final CustomProfilePage page = (CustomProfilePage) game().getClientProfilePages(c).iterator().next();
        onEdt(() -> {
            // Reloading first fills the widgets from the client's current options, so the edits
            // below are measured against them.
            page.reloadData();                              // as the Client Profile window opens
            for (Object o : findIn(page.getWidget(), AbstractButton.class)) {
                AbstractButton b = (AbstractButton) o;
                // Selects the Post-pubescent, Grade and Use custom buttons by their labels; every
                // other button keeps its state.
                if (b.getText().matches("Post-pubescent|Grade|Use custom.*")) b.setSelected(true);
            }
            List sp = findIn(page.getWidget(), JSpinner.class);  // grade, volume min/max, pitch min/max
            int[] v = { 4, 55, 85, 150, 400 };
            // Fills the spinners in the order the comment gives: grade 4, volume 55 to 85 dB and
            // pitch 150 to 400 Hz.
            for (int i = 0; i < v.length; i++) ((JSpinner) sp.get(i)).setValue(new Integer(v[i]));
            assertTrue(page.hasUnsavedData());
            page.save();                                    // OK: the pages, then the client
            return null;
        });
        c.save();

        Client again = new Client(name, new SimpleDate(5, 6, 2015), 1);
        ClientOptions o = ClientOptions.get(again);
        assertTrue(o.isPostPubescent());
        assertEquals(4, o.getGradeLevel());
        assertTrue(o.hasCustomConversationRange());
        // Volumes are kept as PCM levels, so the expected values are 55 and 85 dB passed through
        // dbToPcm and cast to short.
        assertEquals((short) AudioData.dbToPcm(55), o.getMinConversationVolume());
        assertEquals((short) AudioData.dbToPcm(85), o.getMaxConversationVolume());
        assertEquals(150, o.getMinPitch());
        assertEquals(400, o.getMaxPitch());
        final CustomProfilePage page2 = (CustomProfilePage) game().getClientProfilePages(again).iterator().next();
        // A page reloaded from the saved options reports no unsaved data only if every widget
        // matches what was stored.
        assertFalse(onEdt(() -> { page2.reloadData(); return page2.hasUnsavedData(); }));
    }
}
