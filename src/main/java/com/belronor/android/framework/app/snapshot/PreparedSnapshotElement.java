package com.belronor.android.framework.app.snapshot;

/**
 * A part of the screen that must prepare itself (e.g. put a picture of a map in place) before a snapshot.
 */
public interface PreparedSnapshotElement {

    void prepareForSnapshot(OnSnapshotElementPreparedCallback callback);

    void restoreElementState();
}
