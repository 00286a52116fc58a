package com.garrotor.advert.internal;

import android.content.BroadcastReceiver;

/**
 * Receiver of the RequestPermissionActivity answer, keeping the URL to download once the permission is granted.
 */
public abstract class DownloadPermissionReceiver extends BroadcastReceiver {
    protected String url;

    public void setUrl(final String url) {
        this.url = url;
    }
}
