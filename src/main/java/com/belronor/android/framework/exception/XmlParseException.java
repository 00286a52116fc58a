package com.belronor.android.framework.exception;

/**
 * A service's XML answer could not be read.
 */
public class XmlParseException extends Exception {

    public XmlParseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
