package com.belronor.android.framework.app.snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.utils.CacheFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of the screen to share: the background view and the content drawn over it into a PNG file in the
 * application's cache, handed to the callback as the Uri that {@link CacheFileProvider} lends it under. Elements that
 * must prepare themselves are asked first and restored after.
 */
public class SnapshotManager {

    private static final String TAG = "SnapshotManager";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SnapshotManager(final Context context) {
        mContext = context.getApplicationContext();
    }

    public void snapshot(final View content, final View background, final OnSnapshotReadyCallback callback) {
        snapshot(content, background, new ArrayList<PreparedSnapshotElement>(), callback);
    }

    public void snapshot(final View content, final View background, final List<PreparedSnapshotElement> elements,
            final OnSnapshotReadyCallback callback) {
        callback.onSnapshotStart();
        if (content == null || content.getWidth() <= 0 || content.getHeight() <= 0) {
            callback.onSnashotCancel();
            return;
        }
        final int[] pending = {elements.size()};
        final Runnable take = new Runnable() {
            @Override
            public void run() {
                takeSnapshot(content, background, elements, callback);
            }
        };
        if (pending[0] == 0) {
            mHandler.post(take);
            return;
        }
        for (PreparedSnapshotElement element : elements) {
            element.prepareForSnapshot(new OnSnapshotElementPreparedCallback() {
                @Override
                public void onSnapshotElementPrepared() {
                    if (--pending[0] == 0) {
                        mHandler.post(take);
                    }
                }
            });
        }
    }

    private void takeSnapshot(final View content, final View background, final List<PreparedSnapshotElement> elements,
            final OnSnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.draw(canvas);
        }
        content.draw(canvas);
        for (PreparedSnapshotElement element : elements) {
            element.restoreElementState();
        }
        final File file = new File(mContext.getCacheDir(), CacheFileProvider.SNAPSHOT_FILE);
        try {
            final OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            if (AppConfigInfo.DEBUG) {
                Log.e(TAG, "takeSnapshot :: can't write " + file, e);
            }
            callback.onSnapshotFailed();
            return;
        }
        callback.onSnapshotReady(CacheFileProvider.getUri(mContext, CacheFileProvider.SNAPSHOT_FILE));
    }
}
