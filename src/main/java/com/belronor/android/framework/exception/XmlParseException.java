package com.belronor.android.framework.exception;

/**
 * The data loaded could not be parsed.
 */
public class XmlParseException extends Exception {

    public XmlParseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
