package com.belronor.android.framework.app.settings;

public interface WSIAppWeatherSettings extends WSIAppSettings {

   public double getLightningClipRegionCenterLatitude();

   public double getLightningClipRegionCenterLongitude();

   public double getLightningClipRegionRadius();

}
