package com.belronor.android.framework.exception;

/**
 * The data could not be loaded from the server.
 */
public class ConnectionException extends Exception {

    public ConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
