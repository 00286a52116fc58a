package com.garrotor.advert.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.belronor.android.weather.R;
import com.garrotor.advert.internal.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Fetches the SDK configuration from the configuration server, keeps the answer in the SDK's preferences and
 * parses it into the typed configs. When the server doesn't answer, the stored copy (or the defaults) is used.
 * The server answers {"status":{"code":0,"message":".."},"configs":{"location_config":"..", ...}}; any other
 * top-level member (e.g. "regions") is kept with the stored copy for the parts that read it.
 */
public class ConfigurationRequest {

    public interface ConfigurationListener {
        /**
         * @param configuration the configuration in force
         * @param fromServer {@code false} when the server didn't answer and the stored copy is used
         */
        void onConfigurationLoaded(Configuration configuration, boolean fromServer);
    }

    static final String PREFS_NAME = "verveapi";
    private static final String CONFIGURATION_KEY = "ConfigurationRequest_configuration";
    private static final String URL_KEY = "ConfigurationRequest_url";
    private static final int TIMEOUT_MS = 15000;

    private final ConfigurationListener listener;

    public ConfigurationRequest(ConfigurationListener listener) {
        this.listener = listener;
    }

    /** Sets the configuration server's URL (the SDK's setting); without it the app resource verve_config_url is used. */
    public static void setConfigurationUrl(Context context, String url) {
        getPreferences(context).edit().putString(URL_KEY, url).apply();
    }

    static String getConfigurationUrl(Context context) {
        return getPreferences(context).getString(URL_KEY, context.getString(R.string.verve_config_url));
    }

    /** Fetches the configuration in the background; the listener is called on the main thread. */
    public void request(final Context context) {
        final Context appContext = context.getApplicationContext();
        final String url = getConfigurationUrl(appContext);
        new AsyncTask<Void, Void, Configuration>() {
            private boolean fromServer;

            @Override
            protected Configuration doInBackground(Void... params) {
                try {
                    final String json = download(url);
                    final Configuration configuration = parse(appContext, json);
                    if (configuration.status != null && configuration.status.code != 0) {
                        throw new IOException("configuration status " + configuration.status.code + ": " + configuration.status.message);
                    }
                    getPreferences(appContext).edit().putString(CONFIGURATION_KEY, json).apply();
                    fromServer = true;
                    return configuration;
                } catch (IOException | JSONException e) {
                    Logger.logWarning("Configuration request failed, using the stored configuration: " + e.getMessage());
                    return getStoredConfiguration(appContext);
                }
            }

            @Override
            protected void onPostExecute(Configuration configuration) {
                if (listener != null) {
                    listener.onConfigurationLoaded(configuration, fromServer);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** @return the last configuration the server gave, or the defaults when there is none */
    public Configuration getStoredConfiguration(Context context) {
        final String json = getStoredJson(context);
        if (json != null) {
            try {
                return parse(context, json);
            } catch (JSONException e) {
                Logger.logWarning("Stored configuration unreadable: " + e.getMessage());
            }
        }
        final Configuration configuration = new Configuration();
        configuration.initConfigs(context);
        return configuration;
    }

    /** @return the stored configuration document, or null */
    public static String getStoredJson(Context context) {
        return getPreferences(context).getString(CONFIGURATION_KEY, null);
    }

    static Configuration parse(Context context, String json) throws JSONException {
        final JSONObject root = new JSONObject(json);
        final Configuration configuration = new Configuration();
        final JSONObject status = root.optJSONObject("status");
        if (status != null) {
            configuration.status = new ConfigStatusItem();
            configuration.status.code = status.optInt("code");
            configuration.status.message = status.optString("message", null);
        }
        final JSONObject configs = root.optJSONObject("configs");
        if (configs != null) {
            configuration.configs = new Configs();
            final Iterator<String> keys = configs.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                try {
                    Configs.class.getField(key).set(configuration.configs, configs.optString(key, null));
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    Logger.logDebug("Unknown config " + key);
                }
            }
        }
        configuration.initConfigs(context);
        return configuration;
    }

    private static String download(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
