package com.belronor.android.framework.map.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters of a configured provider (e.g. an analytics provider), as read from the settings.
 */
public class ConfigParameters {

    private final Map<String, String> mParameters = new HashMap<String, String>();

    public void putParameter(final String name, final String value) {
        mParameters.put(name, value);
    }

    public String getParameter(final String name) {
        return mParameters.get(name);
    }
}
