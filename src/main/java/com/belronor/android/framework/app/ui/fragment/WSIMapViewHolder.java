package com.belronor.android.framework.app.ui.fragment;

import com.belronor.android.framework.map.WSIMapView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * The owner of the single map view the screens share (the activity).
 */
public interface WSIMapViewHolder {

    /** The map view showing the settings of the mode; detached from any parent when it is handed over. */
    WSIMapView getMapView(int settingsMode, boolean recreate) throws GooglePlayServicesNotAvailableException;

    void handleGooglePlayServicesError(int errorCode);
}
