/* Stand-in for Google Play services ads' PublisherAdRequest (DFP): keeps the extras bundle of each custom-event class it names. */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PublisherAdRequest {

    private final Map<Class<?>, Bundle> mCustomEventExtras;

    private PublisherAdRequest(final Map<Class<?>, Bundle> customEventExtras) {
        mCustomEventExtras = customEventExtras;
    }

    /** The custom-event classes with their extras, in the order they were added. */
    Map<Class<?>, Bundle> getCustomEventExtras() {
        return mCustomEventExtras;
    }

    public static final class Builder {

        private final Map<Class<?>, Bundle> mCustomEventExtras = new LinkedHashMap<Class<?>, Bundle>();

        public Builder addCustomEventExtrasBundle(final Class<?> adapterClass, final Bundle customEventExtras) {
            mCustomEventExtras.put(adapterClass, customEventExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(Collections.unmodifiableMap(new LinkedHashMap<Class<?>, Bundle>(mCustomEventExtras)));
        }
    }
}
