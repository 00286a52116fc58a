/*
 * Shows the privacy policy in a web view and records the user's agreement. Once agreement exists,
 * it routes to home or to the first-user location flow, depending on whether that flow was already
 * passed. The agreement and flow flags come from the shared UI settings object that both
 * initializeContent and handleNavigation read.
 */
package com.belronor.android.weather.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.widget.WSIWebView;

public class PrivacyPolicyStartUpFragment extends WSIAppFragment {

    private WSIWebView mWebView;

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.PRIVACY_POLICY;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_privacy_policy_startup;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        final WSIAppUiSettings uiSettings = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class);

        // An earlier agreement triggers navigation right away, but the rest of the setup below
        // still runs.
        if (uiSettings.isPrivacyPolicyAgreed()) {
            handleNavigation(uiSettings);
        }

        TextView text = (TextView) Ui.viewById(content, R.id.privacy_policy_text);
        // Users who finished the first-user flow get the extended "review policy" text instead of
        // the layout's default.
        if (uiSettings.isFirstUserExperienceFlowPassed()) {
            text.setText(R.string.privacy_policy_review_policy_extended);
        }

        View iAgreeBtn = content.findViewById(R.id.privacy_policy_i_agree_button_holder);
        iAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is stored before navigating, so the check above skips this screen on
                // later visits.
                uiSettings.setPrivacyPolicyAgreed();
                handleNavigation(uiSettings);
            }
        });

        mWebView = (WSIWebView) content.findViewById(R.id.privacy_policy_web_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The URL is read from settings and loaded on every resume, so returning to the screen
        // reloads the page.
        String url = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getHelpSettings().getPrivacyPolicyUrl();
        mWebView.loadUrl(url);
        mWebView.onResume();
    }

    /**
     * Chooses HOME with a STARTUP action if the first-user flow was passed, otherwise
     * FUE_LOCATIONS with a FUE action; neither call passes parameters.
     */
    private void handleNavigation(WSIAppUiSettings uiSettings) {
        if (uiSettings.isFirstUserExperienceFlowPassed()) {
            mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.HOME, null, Navigator.NavigationAction.STARTUP);
        } else {
            mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.FUE_LOCATIONS, null, Navigator.NavigationAction.FUE);
        }
    }
}
