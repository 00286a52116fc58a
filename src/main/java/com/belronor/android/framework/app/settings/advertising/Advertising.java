package com.belronor.android.framework.app.settings.advertising;

import com.belronor.android.framework.app.advertising.AdViewController;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad configured for a page: the provider that serves it, its unit id, its size and the parameters its
 * requests carry.
 */
public class Advertising {

    /** The parameters handed with the ad requests. */
    public static class SharedParams {
        public final Map<String, String> adParams = new HashMap<String, String>();
    }

    public final SharedParams sharedParams = new SharedParams();

    private final String mPage;
    private final String mProvider;
    private final String mId;
    private final AdViewController.AdProvider.WSIAdSize mSize;

    public Advertising(final String page, final String provider, final String id,
            final AdViewController.AdProvider.WSIAdSize size) {
        mPage = page;
        mProvider = provider;
        mId = id;
        mSize = size;
    }

    public String getPage() {
        return mPage;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getId() {
        return mId;
    }

    public AdViewController.AdProvider.WSIAdSize getSize() {
        return mSize;
    }
}
