package com.belronor.android.weather.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

/**
 * The application's help page (the UI settings' help URL) in the web screen, under the Help title.
 */
public class HelpFragment extends RSSDetailsFragment {

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.HELP;
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        getArguments().putString("rss_details_title", getString(R.string.menu_option_help));
        getArguments().putString("rss_details_url",
                mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getHelpSettings().getHelpUrl());
        super.initializeContent(inflater, content);
    }
}
