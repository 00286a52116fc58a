package com.garrotor.advert.internal.mraidtools;

import android.net.Uri;
import android.os.AsyncTask;

import com.garrotor.advert.internal.ConnectionHelper;
import com.garrotor.advert.internal.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads an image into a folder, reporting progress.
 */
public class DownloadImageTask extends AsyncTask<Void, ProgressUpdate, String> {

    public interface DownloadImageTaskListener {
        void failed(String url);

        void successful(String fullPath);

        void progressUpdate(ProgressUpdate update);
    }

    private final String url;
    private final File dir;
    private final DownloadImageTaskListener listener;

    public DownloadImageTask(final String url, final File dir, final DownloadImageTaskListener listener) {
        this.url = url;
        this.dir = dir;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(final Void... unused) {
        HttpURLConnection connection = null;
        File file = null;
        try {
            connection = ConnectionHelper.createGetConnection(url);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            String name = Uri.parse(url).getLastPathSegment();
            if (name != null) {
                name = new File(name).getName();
                if (name.equals(".") || name.equals("..")) {
                    name = null;
                }
            }
            dir.mkdirs();
            file = new File(dir, name == null || name.length() == 0 ? "image_" + System.currentTimeMillis() : name);
            long total = connection.getContentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) > 0 && !isCancelled()) {
                    out.write(buffer, 0, n);
                    current += n;
                    publishProgress(new ProgressUpdate(current, total));
                }
            } finally {
                out.close();
                in.close();
            }
            return isCancelled() ? null : file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logDebug("DownloadImageTask failed for " + url, e);
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(final ProgressUpdate... values) {
        listener.progressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(final String fullPath) {
        if (fullPath == null) {
            listener.failed(url);
        } else {
            listener.successful(fullPath);
        }
    }

    @Override
    protected void onCancelled() {
        listener.failed(url);
    }
}
