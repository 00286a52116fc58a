package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.belronor.android.framework.app.settings.WSIAppTrafficSettings;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

/**
 * The video traffic screen (opened from the traffic screen without arguments): the traffic settings' video feed played
 * as a multi-graphic playlist, with the settings' video ads.
 */
public class VideoTrafficFragment extends MultiGraphicHeadlineFragment {

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        final Bundle args = getArguments();
        if (args != null && args.getString("param_multi_graphic_headline_mrss_url") == null) {
            args.putString("param_multi_graphic_headline_mrss_url",
                    mWsiApp.getSettingsManager().getSettings(WSIAppTrafficSettings.class).getVideoTrafficUrl());
            args.putString("param_multi_graphic_headline_title", activity.getString(R.string.traffic_video));
            args.putString("param_ads_video_url",
                    mWsiApp.getSettingsManager().getSettings(WSIAppAdvertisingSettings.class).getVideoAdsURL());
        }
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.VIDEO_TRAFFIC;
    }
}
