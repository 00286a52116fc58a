package com.garrotor.advert.internal.mraidtools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Answers MRAID <code>supports(feature)</code> for this device.
 */
public class DeviceSupport {
    private final boolean telephony;
    private final boolean hardwareAccelerated;

    public DeviceSupport(final Context context, final boolean hardwareAccelerated) {
        this.telephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        this.hardwareAccelerated = hardwareAccelerated;
    }

    public boolean isSupported(final String feature) {
        if ("sms".equals(feature) || "tel".equals(feature)) {
            return telephony;
        } else if ("calendar".equals(feature)) {
            return isCalendarSupported();
        } else if ("storePicture".equals(feature)) {
            return true;
        } else if ("inlineVideo".equals(feature)) {
            return hardwareAccelerated;
        }
        return false;
    }

    public boolean isCalendarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
