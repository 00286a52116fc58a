package com.belronor.android.framework.app.ui.fragment;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.snapshot.OnSnapshotReadyCallback;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.ProgressDialogFragmentBuilder;
import com.belronor.android.framework.app.weather.WeatherDataManager;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.weather.R;

/**
 * A screen showing the current location's weather through its {@link WeatherViewAdapter}: while started it
 * listens to the weather data manager, shows the weather kept for the current location and asks for a fresh one.
 * It can share a snapshot of itself (dialog 10035 while the picture is made).
 */
public abstract class WeatherFragment extends WSIAppFragment implements OnSnapshotReadyCallback,
        WeatherDataManager.WeatherUpdatesListener {

    protected static final int DIALOG_SNAPSHOT_PROGRESS = 10035;
    private static final int PERMISSION_REQUEST_MEDIA = 123;

    private WeatherViewAdapter mWeatherViewAdapter;

    protected abstract WeatherViewAdapter initWeatherViewAdapter(View content);

    protected WeatherViewAdapter getWeatherViewAdapter() {
        return mWeatherViewAdapter;
    }

    /** False for screens that show no weather. */
    protected boolean isWeatherUpdatesEnabled() {
        return true;
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        super.initializeContent(inflater, content);
        mWeatherViewAdapter = initWeatherViewAdapter(content);
    }

    @Override
    protected void initDialogBuilders() {
        super.initDialogBuilders();
        final ProgressDialogFragmentBuilder builder = DialogBuildersFactory.createProgressDialogFragmentBuilder(
                getActivity(), mComponentsProvider.getNavigator(), DIALOG_SNAPSHOT_PROGRESS);
        builder.setMessage(R.string.snapshot_progress_message);
        mComponentsProvider.getNavigator().addDialogBuilder(builder, DIALOG_SNAPSHOT_PROGRESS, getScreenId());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isWeatherUpdatesEnabled() && mWeatherViewAdapter != null) {
            final WeatherDataManager manager = mWsiApp.getWeatherDataManager();
            manager.registerWeatherUpdatesListener(this);
            final WSILocation current = manager.getCurrentLocation();
            mWeatherViewAdapter.update(manager.getWeatherInfo(current), mWsiApp.getSettingsManager());
            manager.requestUpdate(current, false);
        }
    }

    @Override
    public void onStop() {
        mWsiApp.getWeatherDataManager().unregisterWeatherUpdatesListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mWeatherViewAdapter != null) {
            mWeatherViewAdapter.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onWeatherUpdated(final WSILocation location, final WeatherInfo weatherInfo) {
        final WSILocation current = mWsiApp.getWeatherDataManager().getCurrentLocation();
        if (mWeatherViewAdapter != null && current != null && current.equals(location)) {
            mWeatherViewAdapter.update(weatherInfo, mWsiApp.getSettingsManager());
        }
    }

    @Override
    public void onSnapshotStart() {
        mComponentsProvider.getNavigator().showDialog(DIALOG_SNAPSHOT_PROGRESS);
    }

    @Override
    public void onSnapshotReady(final Uri snapshotUri) {
        mComponentsProvider.getNavigator().dismissDialog(DIALOG_SNAPSHOT_PROGRESS);
    }

    @Override
    public void onSnashotCancel() {
        mComponentsProvider.getNavigator().dismissDialog(DIALOG_SNAPSHOT_PROGRESS);
    }

    @Override
    public void onSnapshotFailed() {
        mComponentsProvider.getNavigator().dismissDialog(DIALOG_SNAPSHOT_PROGRESS);
    }

    /** Asks for the media permissions; {@link #onMediaPermissionGranted()} follows when they are granted. */
    protected void requestMediaPermissions() {
        PermissionUtils.checkMediaPermissions(this, PERMISSION_REQUEST_MEDIA);
    }

    protected void onMediaPermissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_MEDIA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onMediaPermissionGranted();
        }
    }
}
