package com.belronor.android.framework.app.snapshot;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the snapshot in the application's cache to the app it is shared with (a file:// Uri may not leave the app).
 */
public class SnapshotProvider extends ContentProvider {

    static final String FILE_NAME = "snapshot.png";

    public static Uri getUri(final Context context) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".snapshot")
                .appendPath(FILE_NAME).build();
    }

    private File getFile(final Uri uri) throws FileNotFoundException {
        if (!FILE_NAME.equals(uri.getLastPathSegment())) {
            throw new FileNotFoundException(uri.toString());
        }
        return new File(getContext().getCacheDir(), FILE_NAME);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        try {
            cursor.addRow(new Object[] { FILE_NAME, getFile(uri).length() });
        } catch (FileNotFoundException e) {
            // no such snapshot: no row
        }
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
