package com.belronor.android.framework.app.settings.location;

public interface CurrentLocationChangeListener {
   public void onCurrentLocationChanged(WSILocation location);
}
