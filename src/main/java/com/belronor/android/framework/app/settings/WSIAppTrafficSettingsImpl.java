package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;
import android.util.Pair;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.Attributes;

/**
 * The traffic settings, from the settings XML's {@code <Traffic flowLayer flowAndRadarLayer flowAndRoadsLayer
 * incidentsOverlay><VideoTraffic url/></Traffic>} (layer ids of the traffic mode's raster layers, the id of its
 * incidents geo overlay); the camera the traffic map was left with is kept in the preferences.
 */
class WSIAppTrafficSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppTrafficSettings {

   private static final String PREF_ZOOM = "traffic_map_zoom_level";
   private static final String PREF_LATITUDE = "traffic_map_latitude";
   private static final String PREF_LONGITUDE = "traffic_map_longitude";
   private static final double SAME_POINT_DEGREES = 1e-6;

   private String mFlowLayerId;
   private String mFlowAndRadarLayerId;
   private String mFlowAndRoadsLayerId;
   private String mIncidentsOverlayId;
   private String mVideoTrafficUrl;

   WSIAppTrafficSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsHolder, sharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new AbstractWSIAppSettingsParser<String>() {
         @Override
         protected void initSettingsElement(final Element root) {
            final Element traffic = root.getChild("Traffic");
            traffic.setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mFlowLayerId = attributes.getValue("flowLayer");
                  mFlowAndRadarLayerId = attributes.getValue("flowAndRadarLayer");
                  mFlowAndRoadsLayerId = attributes.getValue("flowAndRoadsLayer");
                  mIncidentsOverlayId = attributes.getValue("incidentsOverlay");
               }
            });
            traffic.getChild("VideoTraffic").setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mVideoTrafficUrl = attributes.getValue("url");
               }
            });
         }
      };
   }

   @Override
   public boolean mrssSettingsInititalized() {
      return mVideoTrafficUrl != null && mVideoTrafficUrl.length() > 0;
   }

   @Override
   public String getVideoTrafficUrl() {
      return mVideoTrafficUrl;
   }

   @Override
   public float getMapZoomLevel() {
      return mSharedPreferences.getFloat(PREF_ZOOM, 0);
   }

   @Override
   public void saveMapZoomLevel(final float zoomLevel) {
      mSharedPreferences.edit().putFloat(PREF_ZOOM, zoomLevel).apply();
   }

   @Override
   public Pair<LatLng, Boolean> getMapLatLng() {
      if (!mSharedPreferences.contains(PREF_LATITUDE)) {
         return null;
      }
      final LatLng latLng = new LatLng(Double.longBitsToDouble(mSharedPreferences.getLong(PREF_LATITUDE, 0)),
            Double.longBitsToDouble(mSharedPreferences.getLong(PREF_LONGITUDE, 0)));
      final WSILocation gps = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).getGPSLocation();
      final boolean isGPSLocation = gps != null && gps.getGeoPoint() != null
            && Math.abs(gps.getGeoPoint().latitude - latLng.latitude) < SAME_POINT_DEGREES
            && Math.abs(gps.getGeoPoint().longitude - latLng.longitude) < SAME_POINT_DEGREES;
      return new Pair<LatLng, Boolean>(latLng, isGPSLocation);
   }

   @Override
   public void saveMapLatLng(final LatLng latLng) {
      mSharedPreferences.edit().putLong(PREF_LATITUDE, Double.doubleToLongBits(latLng.latitude))
            .putLong(PREF_LONGITUDE, Double.doubleToLongBits(latLng.longitude)).apply();
   }

   @Override
   public Layer getTrafficFlowLayer(final WSIMapRasterLayerOverlaySettings rasterSettings) {
      return rasterSettings.getMapLayers().get(mFlowLayerId);
   }

   @Override
   public Layer getTrafficFlowAndRadarLayer(final WSIMapRasterLayerOverlaySettings rasterSettings) {
      return rasterSettings.getMapLayers().get(mFlowAndRadarLayerId);
   }

   @Override
   public Layer getTrafficFlowAndRoadsLayer(final WSIMapRasterLayerOverlaySettings rasterSettings) {
      return rasterSettings.getMapLayers().get(mFlowAndRoadsLayerId);
   }

   @Override
   public boolean isTrafficIncidentOverlayEnabled() {
      return mIncidentsOverlayId != null && getTrafficGeoOverlaySettings().isOverlayEnabled(mIncidentsOverlayId);
   }

   @Override
   public void setTrafficIncidentOverlayEnabled(final boolean enabled) {
      final WSIMapGeoDataOverlaySettings geoSettings = getTrafficGeoOverlaySettings();
      final GeoOverlay overlay = mIncidentsOverlayId == null ? null : geoSettings.getGeoOverlay(mIncidentsOverlayId);
      if (overlay != null) {
         geoSettings.setGeoOverlayEnabled(overlay, enabled, null);
      }
   }

   /** The geo overlays of the traffic mode. */
   private WSIMapGeoDataOverlaySettings getTrafficGeoOverlaySettings() {
      return mWsiApp.getSettingsManager().getSettings(WSIMapGeoDataOverlaySettings.class,
            WSIAppSettingsMode.MODE_TRAFFIC);
   }
}
