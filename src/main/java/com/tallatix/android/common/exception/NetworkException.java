package com.tallatix.android.common.exception;

/**
 * A request or a file save failed. The code the callers pass is the HTTP status (0 for an I/O
 * error), or for the storage card: 1 error, 2 read/write error, 3 full; nothing reads it.
 */
public class NetworkException extends RuntimeException {

    public NetworkException(String message, int code) {
        // The code is not kept; only the message reaches the exception.
        super(message);
    }

}
