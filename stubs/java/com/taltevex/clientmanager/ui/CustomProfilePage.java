/* Stand-in for the Client Manager host: a plug-in's page in the Client Profile window. */
package com.taltevex.clientmanager.ui;

import com.taltevex.clientmanager.SaveFailedException;

import javax.swing.JComponent;

public interface CustomProfilePage {
    String getTitle();

    JComponent getWidget();

    /** Fills the page from the client's data. */
    void reloadData();

    boolean hasUnsavedData();

    /** Puts the page's values into the client's data (the host saves the client after). */
    void save() throws SaveFailedException;
}
