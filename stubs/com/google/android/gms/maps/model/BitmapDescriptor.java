/* Stand-in for Google Play services maps' BitmapDescriptor: a marker image, here a drawable resource decoded when first drawn. */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int mResourceId;
    private Bitmap mBitmap;

    BitmapDescriptor(final int resourceId) {
        mResourceId = resourceId;
    }

    /** For the stand-in map's marker layer (not in the real API). */
    public Bitmap getBitmap(final Resources resources) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(resources, mResourceId);
        }
        return mBitmap;
    }
}
