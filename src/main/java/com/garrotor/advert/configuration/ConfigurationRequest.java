package com.garrotor.advert.configuration;

import android.content.Context;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * The SDK's remote configuration. Only the stored copy is read here: the JSON
 * <code>{"status":{"code","message"},"configs":{...}}</code> kept in the "verveapi" preferences.
 */
public class ConfigurationRequest {

    public interface ConfigurationListener {
        void onConfigurationLoaded(Configuration configuration);
    }

    static final String PREFS = "verveapi";
    static final String PREF_CONFIGURATION = "configuration";

    private final ConfigurationListener listener;

    public ConfigurationRequest(ConfigurationListener listener) {
        this.listener = listener;
    }

    /**
     * @return the stored configuration, or null if none is stored or it can't be read
     */
    public Configuration getStoredConfiguration(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_CONFIGURATION, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            Configuration configuration = new Configuration();
            configuration.configs = new Configs();
            JSONObject configs = root.optJSONObject("configs");
            for (Field field : Configs.class.getFields()) {
                field.set(configuration.configs, configs == null ? null : configs.optString(field.getName(), null));
            }
            JSONObject status = root.optJSONObject("status");
            if (status != null) {
                configuration.status = new ConfigStatusItem();
                configuration.status.code = status.optInt("code");
                configuration.status.message = status.optString("message", null);
            }
            configuration.initConfigs(context);
            return configuration;
        } catch (Exception e) {
            return null;
        }
    }
}
