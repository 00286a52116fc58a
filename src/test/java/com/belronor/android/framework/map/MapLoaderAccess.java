package com.belronor.android.framework.map;

import java.util.concurrent.TimeUnit;

/** Lets tests of other packages wait for the map's loads. */
public final class MapLoaderAccess {

    private MapLoaderAccess() {
    }

    /** Returns once the map's loads queued so far have finished (their results are posted to the main looper). */
    public static void awaitLoads(final WSIMap map) throws Exception {
        map.mLoader.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
    }
}
