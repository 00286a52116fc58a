/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (the stand-in services are always
 * available, so nothing throws it).
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(final int errorCode) {
        this.errorCode = errorCode;
    }
}
