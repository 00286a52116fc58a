package com.belronor.android.framework.app.settings.ui;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * A page of the application (a drawer destination) as the settings configure it.
 */
public class PageConfiguration {

    private final DestinationEndPoint mDestinationEndPoint;
    private final String mName;
    private final int mAdPosition;

    public PageConfiguration(final DestinationEndPoint destinationEndPoint, final String name, final int adPosition) {
        mDestinationEndPoint = destinationEndPoint;
        mName = name;
        mAdPosition = adPosition;
    }

    public DestinationEndPoint getDestinationEndPoint() {
        return mDestinationEndPoint;
    }

    public String getName() {
        return mName;
    }

    public int getAdPosition() {
        return mAdPosition;
    }
}
