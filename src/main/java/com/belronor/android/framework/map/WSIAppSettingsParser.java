package com.belronor.android.framework.map;

import java.io.InputStream;

/**
 * Reads settings from the application's settings XML.
 */
public interface WSIAppSettingsParser {

    void parse(InputStream inputStream) throws Exception;
}
