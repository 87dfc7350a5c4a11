/*
 * Adds a VolMaint variant with its own title, inheriting all behaviour and passing the Session
 * straight to VolMaint.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.clientmanager.model.Session;

public class BreathSupport extends VolMaint
{
    public static final String TITLE = "Tx 2: Developing Improved Breath Support";


    /** Constructor */
    public BreathSupport(Session sess)
    {
        super(sess);
    }
}
