package com.garrotor.advert.internal;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

/**
 * Fetches a page for the AdWebView in the background, so that the SDK scripts can be injected into it.
 */
public class AdWebViewLoadTask extends AsyncTask<Void, Void, String> {

    public interface LoadTaskListener {
        void loadFailed(String url);

        void loadSuccesfull(String url, String data);
    }

    private final LoadTaskListener listener;
    private final String url;

    public AdWebViewLoadTask(final LoadTaskListener listener, final String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected String doInBackground(final Void... unused) {
        HttpURLConnection connection = null;
        try {
            connection = ConnectionHelper.createGetConnection(url);
            if (connection.getResponseCode() / 100 == 2) {
                return ConnectionHelper.readString(connection.getInputStream());
            }
        } catch (Exception e) {
            Logger.logDebug("AdWebViewLoadTask failed for " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final String data) {
        if (data == null) {
            listener.loadFailed(url);
        } else {
            listener.loadSuccesfull(url, data);
        }
    }
}
