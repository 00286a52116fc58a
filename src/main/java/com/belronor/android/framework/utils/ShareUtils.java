package com.belronor.android.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.weather.utils.FacebookShareUtils;

/**
 * Sharing through the apps the device offers: a text (an e-mail), or a picture with the application's signature
 * (to Facebook when its sharing is set up).
 */
public final class ShareUtils {

    private static final String TAG = "ShareUtils";

    private ShareUtils() {
    }

    /** Offers a text message to {@code to} (none when null). */
    public static void share(final Activity activity, final String to, final String subject, final String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(to)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, intent);
    }

    /** Offers the picture at {@code imageUri} with {@code signature}; to Facebook when {@code toFacebook}. */
    public static void share(final Activity activity, final String to, final String signature, final Uri imageUri,
            final boolean toFacebook) {
        if (imageUri == null) {
            return;
        }
        if (toFacebook) {
            try {
                FacebookShareUtils.postImage(activity, imageUri);
                return;
            } catch (Exception e) {
                if (AppConfigInfo.DEBUG) {
                    Log.w(TAG, "share :: Facebook failed, the share chooser instead", e);
                }
            }
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        if (!TextUtils.isEmpty(to)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_TEXT, signature);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent);
    }

    private static void start(final Activity activity, final Intent intent) {
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            if (AppConfigInfo.DEBUG) {
                Log.w(TAG, "start :: nothing can share", e);
            }
        }
    }
}
