package com.belronor.android.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.belronor.android.framework.app.settings.AppConfigInfo;

/**
 * Utilities class for launching audio/video media content.
 */
public class WSIAppMediaUtils {

    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";

    private static final String TAG = WSIAppMediaUtils.class.getSimpleName();

    private WSIAppMediaUtils() {
    }

    /**
     * Starts Activity for playing audio/video media content.
     *
     * @param context
     * @param mediaUrl Content url.
     */
    public static void openMediaContent(Context context, String mediaUrl) {
        // A null or empty URL does nothing.
        if (!TextUtils.isEmpty(mediaUrl)) {
            Uri mediaToPlayUri = Uri.parse(mediaUrl);
            String mimeType = getMimeTypeFromUri(context, mediaToPlayUri);
            if (mimeType != null && mimeType.contains(IMAGE_TYPE)) {
                mimeType = "image/*";
            } else if (mimeType == null || !mimeType.startsWith("audio/")) {
                mimeType = VIDEO_TYPE + "/*";
            }
            Intent playContentIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(mediaToPlayUri,
                    mimeType);
            // Required when the context is not an Activity, since starting an activity from any
            // other context needs a new task.
            playContentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking for a handler first avoids ActivityNotFoundException; when none exists
            // nothing starts and only debug builds log it.
            if (context.getPackageManager().resolveActivity(playContentIntent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(playContentIntent);
            } else {
                if (AppConfigInfo.DEBUG) {
                    Log.w(TAG, "Failed to start the video playback.");
                }
            }
        }
    }

    /**
     * Obtains media file mime type from Uri.
     *
     * @param context
     * @param mediaUriToPlay Media uri to obtain mime type for.
     * @return Media uri mime type.
     */
    public static String getMimeTypeFromUri(Context context, Uri mediaUriToPlay) {
        String mimeType;
        String mediaUriToPlayPath = mediaUriToPlay.getPath();
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(mediaUriToPlayPath);
        // When the library yields no extension, the text after the last '.' in the path is used
        // instead, so a path ending in 'clip.mp4' gives 'mp4'; with no dot it stays empty and the
        // lookup below returns null.
        if (TextUtils.isEmpty(fileExtensionFromUrl)) {
            int extensionDelimiterIndex = mediaUriToPlayPath.lastIndexOf('.');
            if (extensionDelimiterIndex >= 0) {
                fileExtensionFromUrl = mediaUriToPlayPath.substring(extensionDelimiterIndex + 1);
            }
        }
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtensionFromUrl);
        return mimeType;
    }
}
