package com.belronor.android.framework.app.settings.location;

/**
 * Hears the GPS location's lookup: started, found, failed. The flag says whether GPS is the current location.
 */
public interface GPSLocationStateListener {
   public void onGPSLocationPreGet(boolean isGPSSelected);

   public void onGPSLocationObtained(boolean isGPSSelected);

   public void onGPSLocationFailedObtain(boolean isGPSSelected);
}
