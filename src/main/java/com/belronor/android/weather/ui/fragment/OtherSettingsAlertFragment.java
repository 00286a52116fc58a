package com.belronor.android.weather.ui.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.HomeLocationChangeListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

/**
 * How alerts notify (the ALERT_SETTINGS screen): sounds, vibration and LED lights, each row
 * ({@link #getLayoutItem()}, a CheckedTextView) in the page {@link #getLayoutPage()} toggling its setting.
 */
public class OtherSettingsAlertFragment extends WSIAppFragment implements View.OnClickListener,
        HomeLocationChangeListener {

    private static final int MSG_HOME_LOCATION_UPDATED = 0x1002;

    private static final int[] OPTION_NAMES = {
            R.string.status_bar_use_sounds, R.string.status_bar_use_vibration, R.string.status_bar_use_led_lights};

    private WSIAppNotificationSettings mSettings;
    private WSIAppLocationsSettings mLocationsSettings;

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.ALERT_SETTINGS;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_other_settings_alert;
    }

    public int getLayoutPage() {
        return R.layout.other_settings_alert_page;
    }

    public int getLayoutItem() {
        return R.layout.other_settings_alert_item;
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        super.initializeContent(inflater, content);
        mSettings = mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class);
        mLocationsSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        content.findViewById(R.id.configuration_screen_header_close_button).setOnClickListener(this);
        ((TextView) content.findViewById(R.id.configuration_screen_header_title)).setText(R.string.settings_alert_sounds);

        final ViewGroup pageContainer = (ViewGroup) content.findViewById(R.id.settings_alert_page_container);
        inflater.inflate(getLayoutPage(), pageContainer, true);
        final ViewGroup items = (ViewGroup) pageContainer.findViewById(R.id.settings_alert_items);
        for (int i = 0; i < OPTION_NAMES.length; i++) {
            final CheckedTextView item = (CheckedTextView) inflater.inflate(getLayoutItem(), items, false);
            final int option = i;
            item.setText(OPTION_NAMES[i]);
            item.setChecked(isOptionOn(option));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    setOption(option, !isOptionOn(option));
                    item.setChecked(isOptionOn(option));
                }
            });
            items.addView(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationsSettings.registerHomeLocationChangeListener(this);
    }

    @Override
    public void onStop() {
        mLocationsSettings.unregisterHomeLocationChangeListener(this);
        super.onStop();
    }

    @Override
    public void onClick(final View v) {
        mComponentsProvider.getNavigator().popBackStack();
    }

    @Override
    public void onHomeLocationChanged() {
        Message.obtain(mUiThreadHandler, MSG_HOME_LOCATION_UPDATED).sendToTarget();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == MSG_HOME_LOCATION_UPDATED) {
            handleHomeLocationUpdate();
            return true;
        }
        return super.handleMessage(msg);
    }

    /** The home (alert) location changed. */
    protected void handleHomeLocationUpdate() {
    }

    private boolean isOptionOn(final int option) {
        switch (option) {
            case 0:
                return mSettings.useNotificationSounds();
            case 1:
                return mSettings.useNotificationVibro();
            default:
                return mSettings.useNotificationLedLights();
        }
    }

    private void setOption(final int option, final boolean on) {
        switch (option) {
            case 0:
                mSettings.setUseNotificationSounds(on);
                break;
            case 1:
                mSettings.setUseNotificationVibro(on);
                break;
            default:
                mSettings.setUseNotificationLedLights(on);
                break;
        }
    }
}
