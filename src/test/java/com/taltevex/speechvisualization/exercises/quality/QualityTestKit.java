package com.taltevex.speechvisualization.exercises.quality;

import static com.taltevex.speechvisualization.SessionDriver.*;
import static org.junit.Assert.*;

import com.taltevex.speechvisualization.SessionDriver;

import java.io.File;

/** Shared bits of the Module 7 tests: a session at the first trial page, a recording, the saved notes. */
class QualityTestKit {
    /**
     * Written once and then shared by every test in the JVM. voice() is synchronized so two
     * callers never both create it.
     */
    private static File _voice;

    /** A guided session for an adult client, past the exercise's stimulus page, on its first trial page. */
    static SessionDriver firstTrial(Class exClass) {
        SessionDriver d = new SessionDriver(client("Quality " + exClass.getSimpleName(), "5-6-1975", 0));
        d.start(exClass);
        d.next();
        return d;
    }

    /** A short voiced sound between pauses, like one spoken word. */
    static synchronized File voice() throws Exception {
        if (_voice == null)
            _voice = wav("quality", concat(new short[11025], tone(0.6, 140, 8000), new short[11025]));
        return _voice;
    }

    /** The objective notes of the saved session. */
    static String objective(String saved) {
        assertNotNull("no session saved", saved);
        // Expects "Objective notes:" ahead of "Assessment notes:". If either heading is missing,
        // indexOf gives -1 and substring throws.
        return saved.substring(saved.indexOf("Objective notes:"), saved.indexOf("Assessment notes:"));
    }
}
