package com.belronor.android.weather.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.widget.WSIWebView;

/**
 * An RSS item's details: the page (or picture) at its URL (arg rss_details_url) under its title
 * (arg rss_details_title).
 */
public class RSSDetailsFragment extends WSIAppFragment {

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.RSS_DETAILS;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rss_details;
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        super.initializeContent(inflater, content);
        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        final Object title = args.getSerializable("rss_details_title");
        ((TextView) content.findViewById(R.id.configuration_screen_header_title))
                .setText(title == null ? null : title.toString());
        content.findViewById(R.id.configuration_screen_header_close_button).setOnClickListener(
                new UIUtils.OnClickListener() {
                    @Override
                    public void onClickDelay(final View v) {
                        mComponentsProvider.getNavigator().popBackStack();
                    }
                });
        final Object url = args.getSerializable("rss_details_url");
        if (url != null) {
            ((WSIWebView) content.findViewById(R.id.rss_details_web_view)).loadUrl(url.toString());
            if (getScreenId() != DestinationEndPoint.HELP) {
                mWsiApp.getAnalyticsProvider().onRSSItemOpened(url.toString(), title == null ? null : title.toString());
            }
        }
    }

    /**
     * The web page of an RSS item's link.
     */
    public static class WebViewFragment extends RSSDetailsFragment {
        @Override
        protected DestinationEndPoint getScreenId() {
            return DestinationEndPoint.WEB_VIEW;
        }
    }
}
