package com.belronor.android.framework.app.snapshot;

/**
 * Told by a {@link PreparedSnapshotElement} that it is ready to be drawn.
 */
public interface OnSnapshotElementPreparedCallback {

    void onSnapshotElementPrepared();
}
