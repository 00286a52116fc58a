package com.belronor.android.framework.app.settings;

public interface WSIAppWeatherSettings extends WSIAppSettings {

   public double getLightningClipRegionCenterLatitude();

   public double getLightningClipRegionCenterLongitude();

   public double getLightningClipRegionRadius();

   /** The weather data's address; {lat} and {lon} stand for the location's coordinates. */
   public String getWeatherDataUrl();

}
