/* Stand-in for the Client Manager host: thrown when saving a window's or page's data fails. */
package com.taltevex.clientmanager;

public class SaveFailedException extends Exception {
    public SaveFailedException(Throwable cause) {
        super(cause);
    }
}
