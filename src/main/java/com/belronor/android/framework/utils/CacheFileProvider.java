package com.belronor.android.framework.utils;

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
import java.net.URLConnection;

/**
 * Lends a file of the application's cache, the log viewer's records or a screen's snapshot, to the app it is sent
 * with (a file:// Uri may not leave the app).
 */
public class CacheFileProvider extends ContentProvider {

    public static final String LOG_CAT_RECORDS_FILE = "log.txt";
    public static final String SNAPSHOT_FILE = "snapshot.png";

    public static Uri getUri(final Context context, final String fileName) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".cache")
                .appendPath(fileName).build();
    }

    private File getFile(final Uri uri) throws FileNotFoundException {
        final String fileName = uri.getLastPathSegment();
        if (!LOG_CAT_RECORDS_FILE.equals(fileName) && !SNAPSHOT_FILE.equals(fileName)) {
            throw new FileNotFoundException(uri.toString());
        }
        return new File(getContext().getCacheDir(), fileName);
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
            final File file = getFile(uri);
            cursor.addRow(new Object[] { file.getName(), file.length() });
        } catch (FileNotFoundException e) {
            // no such file: no row
        }
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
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
