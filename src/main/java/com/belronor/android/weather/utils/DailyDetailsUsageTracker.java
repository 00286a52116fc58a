/*
 * Supplies the framework usage tracker with this feature's settings: a title and message string
 * resource, a preference key read from resources, a threshold of 20 and a dialog id of 10022. It
 * is reached through one lazily created shared instance.
 */
package com.belronor.android.weather.utils;

import android.content.Context;

import com.belronor.android.framework.utils.AbstractFeatureUsageTracker;
import com.belronor.android.weather.R;

public class DailyDetailsUsageTracker extends
        AbstractFeatureUsageTracker {

    public static DailyDetailsUsageTracker instance;

    /**
     * Builds the instance on first call and returns that same object until freeInstance clears it.
     */
    public static DailyDetailsUsageTracker getInstance() {
        if (instance == null) {
            instance = new DailyDetailsUsageTracker();
        }

        return instance;
    }

    /**
     * Does nothing when no instance exists; otherwise releases the navigator before dropping the
     * reference, so the next getInstance builds a fresh tracker.
     */
    public static void freeInstance() {
        if(instance != null) {
            instance.releaseNavigator();
            instance = null;
        }
    }

    @Override
    protected int getTitle() {
        return R.string.android_feature_tip_header;
    }

    @Override
    protected int getMessage() {
        return R.string.android_feature_tip_message_10_day_details;
    }

    @Override
    protected String getTrackingPreferenceKey(final Context appContext) {
        return appContext.getString(R.string.ten_day_details_unuse_count_key);
    }

    @Override
    protected int getThresholdValue() {
        return 20;
    }

    @Override
    protected int getDialogId() {
        return 10022;
    }
}
