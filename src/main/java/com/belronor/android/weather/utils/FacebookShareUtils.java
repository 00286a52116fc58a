/*
 * Shares a single image through the Facebook share dialog. Each postImage overload turns its input
 * (content URI, bitmap or drawable resource id) into a Bitmap and passes it to performPublish. The
 * dialog opens only when ShareDialog.canShow reports that photo content can be shown; otherwise
 * the call silently does nothing.
 */
package com.belronor.android.weather.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FacebookShareUtils {

    private FacebookShareUtils() {
    }

    /**
     * Loads the image through the activity's content resolver, so a URI that cannot be opened or
     * read surfaces as the declared exceptions.
     */
    public static void postImage(final Activity activity, final Uri imageUri) throws FileNotFoundException, IOException {
        postImage(activity, MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri));
    }

    public static void postImage(final Activity activity, final Bitmap bitmap) {
        performPublish(activity, bitmap);
    }

    /**
     * BitmapFactory.decodeResource returns null when the resource cannot be decoded as an image.
     */
    public static void postImage(final Activity activity, final int resId) {
        postImage(activity, BitmapFactory.decodeResource(activity.getResources(), resId));
    }

    /**
     * The capability check comes first, so no share content is built when no dialog can display
     * it.
     */
    private static void performPublish(final Activity activity, final Bitmap postBitmap) {
        if (isCanPresentShareDialog(activity)) {
            postImageToFacebook(activity, postBitmap);
        }
    }

    private static boolean isCanPresentShareDialog(final Activity activity) {
        return ShareDialog.canShow(SharePhotoContent.class);
    }

    private static void postImageToFacebook(final Activity activity, final Bitmap image) {
        // Create object representing our photo
        final SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();

        // Create the content wrapper for the photo
        final SharePhotoContent shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();

        final ShareDialog shareDialog = new ShareDialog(activity);
        // AUTOMATIC lets the SDK choose how to present the dialog, such as the native app or a web
        // fallback.
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }
}
