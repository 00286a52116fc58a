package com.garrotor.advert.internal;

import android.net.Uri;

import com.garrotor.advert.Ad;
import com.garrotor.advert.AdClickedListener;
import com.garrotor.advert.AdView;

import java.lang.ref.WeakReference;

/**
 * What the expanded ad activity needs of the AdView it expands: the bridge, the URL to show (null for the ad
 * itself) and the AdView's current click listener.
 */
public class ExpandedAdClickListenerObserver implements AdViewAdClickListenerObserver {
    private static final AdClickedListener NO_LISTENER = new AdClickedListener() {
        @Override
        public boolean onAdClicked(final Ad ad, final Uri adUri) {
            return false;
        }
    };

    private final WeakReference<AdView> adViewRef;
    private final MRAIDBridge bridge;
    private final String url;
    private AdClickedListener adClickedListener;

    public ExpandedAdClickListenerObserver(final AdView adView, final MRAIDBridge bridge,
                                           final AdClickedListener listener, final String url) {
        this.adViewRef = new WeakReference<>(adView);
        this.bridge = bridge;
        this.adClickedListener = listener;
        this.url = url;
    }

    @Override
    public void update(final AdClickedListener adClickListener) {
        this.adClickedListener = adClickListener;
    }

    public WeakReference<AdView> getAdViewReference() {
        return adViewRef;
    }

    public MRAIDBridge.InternalState getStateType() {
        return bridge.getStateType();
    }

    public AdClickedListener getAdClickedListener() {
        return adClickedListener != null ? adClickedListener : NO_LISTENER;
    }

    public MRAIDBridge getBridge() {
        return bridge;
    }

    public String getUrl() {
        return url;
    }
}
