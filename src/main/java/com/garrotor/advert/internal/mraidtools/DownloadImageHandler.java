package com.garrotor.advert.internal.mraidtools;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

/**
 * Saves an image from a URL into the device's pictures folder (the gallery), for MRAID storePicture.
 */
public class DownloadImageHandler {

    public interface DownloadImageHandlerListener {
        void onFail(String orgUrl);

        void onCompleted(String orgUrl);
    }

    private final DownloadImageHandlerListener listener;
    private final Context context;
    private final String url;

    public DownloadImageHandler(final DownloadImageHandlerListener listener, final Context context, final String url) {
        this.listener = listener;
        this.context = context;
        this.url = url;
    }

    public void startDownload() {
        new DownloadImageTask(url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new DownloadImageTask.DownloadImageTaskListener() {
                    @Override
                    public void failed(final String failedUrl) {
                        listener.onFail(url);
                    }

                    @Override
                    public void successful(final String fullPath) {
                        MediaScannerConnection.scanFile(context, new String[]{fullPath}, null, null);
                        listener.onCompleted(url);
                    }

                    @Override
                    public void progressUpdate(final ProgressUpdate update) {
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
