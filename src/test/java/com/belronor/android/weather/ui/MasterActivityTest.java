package com.belronor.android.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    /** A placeholder screen that tests put in place of a real one. */
    public static class LaterScreen extends WSIAppFragment {
        @Override
        protected DestinationEndPoint getScreenId() {
            return DestinationEndPoint.INVALID;
        }

        @Override
        protected int getLayout() {
            return R.layout.drawer_list_separator;
        }
    }

    private final java.util.Map<DestinationEndPoint, Class<? extends WSIAppFragment>> mScreens =
            new java.util.EnumMap<DestinationEndPoint, Class<? extends WSIAppFragment>>(MasterActivity.SCREENS);

    @After
    public void unregister() {
        MasterActivity.SCREENS.clear();
        MasterActivity.SCREENS.putAll(mScreens);
    }

    private static MasterActivity start() {
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WSIAppUiSettings ui() {
        return WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager().getSettings(WSIAppUiSettings.class);
    }

    @Test
    public void firstRunShowsPrivacyPolicyAndAgreeingLeadsIntoFirstUseFlow() {
        MasterActivity.SCREENS.put(DestinationEndPoint.FUE_LOCATIONS, LaterScreen.class);
        final MasterActivity activity = start();
        final Navigator navigator = activity.getNavigator();
        assertEquals(DestinationEndPoint.PRIVACY_POLICY, navigator.getCurrentDestination());
        assertTrue(activity.findViewById(R.id.privacy_policy_text).isShown());

        activity.findViewById(R.id.privacy_policy_i_agree_button_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ui().isPrivacyPolicyAgreed());
        assertEquals(DestinationEndPoint.FUE_LOCATIONS, navigator.getCurrentDestination());
        assertNull(activity.findViewById(R.id.privacy_policy_text));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        final MasterActivity second = start();
        assertEquals(DestinationEndPoint.FUE_LOCATIONS, second.getNavigator().getCurrentDestination());
        assertNull(second.getNavigator().getFragmentByDestination(DestinationEndPoint.PRIVACY_POLICY));
    }

    @Test
    public void welcomePageShowsOnceThenLeadsIntoFirstUseFlow() {
        MasterActivity.SCREENS.put(DestinationEndPoint.FUE_LOCATIONS, LaterScreen.class);
        final MasterActivity activity = start();
        final Navigator navigator = activity.getNavigator();
        navigator.navigateTo(DestinationEndPoint.WELCOME_PAGE, null, Navigator.NavigationAction.STARTUP);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DestinationEndPoint.FUE_LOCATIONS, navigator.getCurrentDestination());

        navigator.navigateTo(DestinationEndPoint.WELCOME_PAGE, null, Navigator.NavigationAction.STARTUP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DestinationEndPoint.FUE_LOCATIONS, navigator.getCurrentDestination());
    }

    @Test
    public void welcomePageStartEndsAtHomeOnceTheFirstUseFlowIsPassed() throws Exception {
        ((AbstractWSIAppSettingsImpl) ui()).createParser().parse(new ByteArrayInputStream(
                "<AppSettings><Ui firstRunPage=\"welcome_page\"/></AppSettings>".getBytes("UTF-8")));
        MasterActivity.SCREENS.put(DestinationEndPoint.FUE_LOCATIONS, LaterScreen.class);
        MasterActivity.SCREENS.put(DestinationEndPoint.HOME, LaterScreen.class);
        final MasterActivity activity = start();
        assertEquals(DestinationEndPoint.WELCOME_PAGE, activity.getNavigator().getCurrentDestination());
        activity.findViewById(R.id.continue_button).performClick();
        activity.getNavigator().navigateTo(DestinationEndPoint.FUE_WEATHER_NOTIFICATION, null,
                Navigator.NavigationAction.FUE);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.location_nickname_continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DestinationEndPoint.HOME, activity.getNavigator().getCurrentDestination());

        assertEquals(DestinationEndPoint.HOME, start().getNavigator().getCurrentDestination());
    }

    @Test
    public void drawerHelpOpensTheSettingsHelpPage() {
        MasterActivity.SCREENS.put(DestinationEndPoint.HOME, LaterScreen.class);
        ui().setPrivacyPolicyAgreed();
        ui().setFirstUserExperienceFlowPassed();
        final MasterActivity activity = start();
        activity.findViewById(R.id.application_root_view_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) activity.findViewById(R.id.application_root_view_drawer_list);
        Analytics.clearCalls();
        list.performItemClick(list.getChildAt(9), 9, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DestinationEndPoint.HELP, activity.getNavigator().getCurrentDestination());
        for (Analytics.Call call : Analytics.getCalls()) {
            assertFalse("help is no RSS item", "WebView".equals(call.name));
        }
        assertEquals("http://localhost:8094/help.html",
                shadowOf((WebView) activity.findViewById(R.id.rss_details_web_view)).getLastLoadedUrl());
    }

    @Test
    public void popPassesTheResultToTheScreenBelowAndTellsTheListeners() {
        MasterActivity.SCREENS.put(DestinationEndPoint.HOME, LaterScreen.class);
        MasterActivity.SCREENS.put(DestinationEndPoint.LOCATIONS, LaterScreen.class);
        ui().setPrivacyPolicyAgreed();
        ui().setFirstUserExperienceFlowPassed();
        final Navigator navigator = start().getNavigator();
        navigator.navigateTo(DestinationEndPoint.LOCATIONS, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        final List<DestinationEndPoint> heard = new ArrayList<DestinationEndPoint>();
        navigator.registerNavigationListener(new Navigator.OnNavigationListener() {
            @Override
            public void onNavigation(final DestinationEndPoint endPoint) {
                heard.add(endPoint);
            }
        });
        final Bundle result = new Bundle();
        result.putInt("screen_result", -1);
        assertTrue(navigator.popBackStack(result));
        assertEquals(-1, navigator.getFragmentByDestination(DestinationEndPoint.HOME).getArguments().getInt("screen_result"));
        assertEquals(Arrays.asList(DestinationEndPoint.HOME), heard);
        assertFalse(navigator.popBackStack());
    }

    @Test
    public void drawerListsPagesAndCommonItemsMarksCurrentNavigatesAndBackPops() {
        MasterActivity.SCREENS.put(DestinationEndPoint.HOME, LaterScreen.class);
        MasterActivity.SCREENS.put(DestinationEndPoint.LOCATIONS, LaterScreen.class);
        ui().setPrivacyPolicyAgreed();
        ui().setFirstUserExperienceFlowPassed();
        final MasterActivity activity = start();

        activity.findViewById(R.id.application_root_view_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) activity.findViewById(R.id.application_root_view_drawer_list);
        assertTrue(list.isShown());
        final StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = (TextView) list.getChildAt(i).findViewById(R.id.drawer_item_title);
            names.append(title == null ? "-" : title.getText()).append('|');
        }
        assertEquals("Home|10 Day|Hourly|Radar Map|Traffic|-|Locations|Settings|Feedback|Help|", names.toString());
        final int selection = activity.getResources().getColor(R.color.nav_menu_selection_bg, null);
        assertEquals(selection, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        list.performItemClick(list.getChildAt(6), 6, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShown());
        assertEquals(DestinationEndPoint.LOCATIONS, activity.getNavigator().getCurrentDestination());

        activity.onBackPressed();
        assertEquals(DestinationEndPoint.HOME, activity.getNavigator().getCurrentDestination());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
