package com.tallatix.android.common.exception;

/**
 * A request or a file save failed. The code is the HTTP status (0 for an I/O error), or for the
 * storage card: 1 error, 2 read/write error, 3 full.
 */
public class NetworkException extends RuntimeException {

    private final int code;

    public NetworkException(String message, int code) {
        super(message);
        this.code = code;
    }

}
