/* Stand-in for the Client Manager host: its logger (debug lines to stderr when enabled, exceptions always). */
package com.taltevex.clientmanager;

public class CMLogger {
    /** Whether debug messages are printed; set by the setting cm.debug (true/false). */
    public static boolean printDebugMessages = Boolean.getBoolean("cm.debug");

    public static void logDebug(String msg) {
        if (printDebugMessages)
            System.err.println("[debug] " + msg);
    }

    public static void logException(Throwable t) {
        logException("Exception", t);
    }

    public static void logException(String msg, Throwable t) {
        System.err.println("[error] " + msg + ": " + t);
        t.printStackTrace();
    }
}
