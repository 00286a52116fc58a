/*
 * Reads one URL-encoded value under url_encoded and keeps only its decoded form, which
 * getDecodedUrl returns. The encoded text itself is not stored.
 */
package com.garrotor.advert.configuration;

import com.garrotor.advert.internal.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AdTrackConfig extends AbstractConfig {

    public static final String AD_TRACK_CONFIG = "ad_track_config";

    private static final String URL_ENCODED_KEY = "url_encoded";

    private String decodedUrl;

    AdTrackConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        String encodedUrl = ConfigParser.lookupValue(config, URL_ENCODED_KEY, false, true);
        if (encodedUrl != null) {
            try {
                // URLDecoder turns %XX escapes into bytes read as UTF-8 and + into a space, so
                // "a%3Db+c" becomes "a=b c". When the lookup gives null, or decoding throws
                // UnsupportedEncodingException, decodedUrl is left unset.
                decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.logDebug("AdTrackConfig decode exception: " + e.getMessage());
            }
        }
    }

    @Override
    protected String getName() {
        return AD_TRACK_CONFIG;
    }

    public String getDecodedUrl() {
        return decodedUrl;
    }
}
