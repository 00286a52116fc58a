/*
 * Shows a welcome page once, then moves on to the first-user location flow. A boolean in the
 * default shared preferences records that the page was dismissed. On later visits,
 * initializeContent navigates straight on without wiring the view.
 */
package com.belronor.android.weather.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

/**
 * Shows the welcome page once and lets the user continue with FUE.
 */
public class WelcomePageFragment extends WSIAppFragment {

    private static final String KEY_SCREEN_WAS_SHOWN = "screen_was_shown";

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.WELCOME_PAGE;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_welcome_page;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        // A missing key reads as false, so the first visit always shows the page.
        if (getPrefs().getBoolean(KEY_SCREEN_WAS_SHOWN, false)) {
            mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.FUE_LOCATIONS,
                    null, Navigator.NavigationAction.FUE);
        } else {
            initView(content);
        }
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written with apply, which saves in the background, before
                // navigating, so the next start skips this screen.
                getPrefs().edit().putBoolean(KEY_SCREEN_WAS_SHOWN, true).apply();
                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.FUE_LOCATIONS,
                        null, Navigator.NavigationAction.FUE);
            }
        });

        Resources resources = mWsiApp.getResources();
        // The splash drawable is looked up by name at runtime. getIdentifier returns 0 when no
        // such drawable exists, and the image view then keeps its layout default.
        int resourceId = resources.getIdentifier("welcomepage" , "drawable",
                mWsiApp.getPackageName());
        if (resourceId > 0) {
            ImageView splashImage = (ImageView) rootView.findViewById(R.id.welcome_splash_image);
            splashImage.setImageResource(resourceId);
        }
    }

    /**
     * Each call fetches the default shared preferences for the attached activity, so both the read
     * and the write use the same file.
     */
    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }
}
