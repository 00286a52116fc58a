package com.belronor.android.framework.app.snapshot;

import android.net.Uri;

/**
 * Told how a snapshot ({@link SnapshotManager}) goes.
 */
public interface OnSnapshotReadyCallback {

    void onSnapshotStart();

    void onSnapshotReady(Uri snapshotUri);

    void onSnashotCancel();

    void onSnapshotFailed();
}
