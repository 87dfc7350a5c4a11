/* Stand-in for the Client Manager host: a report kept in a session. */
package com.taltevex.clientmanager.model;

import java.util.Iterator;

public abstract class Report {
    /** The report's rows. */
    public abstract Iterator trialIterator();
}
