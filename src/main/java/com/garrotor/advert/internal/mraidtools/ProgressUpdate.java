package com.garrotor.advert.internal.mraidtools;

/**
 * Progress of a download: bytes read and total length (negative when unknown).
 */
public class ProgressUpdate {
    private final long current;
    private final long totalLength;

    public ProgressUpdate(final long current, final long totalLength) {
        this.current = current;
        this.totalLength = totalLength;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotalLength() {
        return totalLength;
    }
}
