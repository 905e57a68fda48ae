package com.tallatix.android.common.exception;

/**
 * An answer of the server could not be parsed.
 */
public class ParseException extends Exception {

    public ParseException(Exception cause) {
        // The message becomes the cause's toString(), as Throwable does.
        super(cause);
    }

}
