package com.belronor.android.weather.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.belronor.android.weather.R;

/**
 * The backgrounds of the screens (1) and of the drawer (2) as bitmaps of the screen's size. The first request of
 * a kind builds it in the background and hands it to the callback; later ones get it at once.
 */
public class BackgroundImageProvider {

    /** Told when a background is built. */
    public interface BackgroundImageBuildCallback {

        void onCacheImageReady(Bitmap bitmap);

        Context getAppContext();
    }

    private final SparseArray<Bitmap> mCache = new SparseArray<Bitmap>();

    /** The background of {@code type}, or null while it is built (then {@code callback} gets it). */
    public Bitmap getBackgroundImage(final Context context, final int type, final BackgroundImageBuildCallback callback) {
        final Bitmap cached = mCache.get(type);
        if (cached != null) {
            return cached;
        }
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(final Void... params) {
                return build(appContext, type);
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                mCache.put(type, bitmap);
                if (callback != null) {
                    callback.onCacheImageReady(bitmap);
                }
            }
        }.execute();
        return null;
    }

    private static Bitmap build(final Context context, final int type) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels),
                Bitmap.Config.ARGB_8888);
        final Drawable drawable = context.getResources().getDrawable(
                type == 2 ? R.drawable.background_drawer : R.drawable.background_main, null);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
