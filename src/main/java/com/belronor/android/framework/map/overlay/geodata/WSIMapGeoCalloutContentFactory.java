package com.belronor.android.framework.map.overlay.geodata;

import com.belronor.android.framework.map.WSIMapGeoCalloutContentDataLoader;
import com.belronor.android.framework.map.WSIMapGeoCalloutContentViewProvider;

/**
 * The callout content provider and data loader of each geo data type.
 */
public final class WSIMapGeoCalloutContentFactory {

    private WSIMapGeoCalloutContentFactory() {
    }

    /** The provider of the type's callouts, or null if its items have none. */
    public static WSIMapGeoCalloutContentViewProvider getViewProvider(final GeoDataType geoDataType) {
        switch (geoDataType) {
            case EWSD_STORM_CELL:
                return new EWSDWSIMapGeoCalloutContentPagerViewProviderImpl();
            case STORM_CELL:
                return new StormCellWSIMapGeoCalloutContentViewProviderImpl();
            case WEATHER_FRONT:
                return new WeatherFrontWSIMapGeoCalloutContentListViewProviderImpl();
            case TROPICAL_MODEL_TRACK:
                return new TropicalModelWSIMapGeoCalloutContentListViewProviderImpl();
            case EARTHQUAKE:
                return new EarthquakeWSIMapGeoCalloutContentViewProviderImpl();
            case BUOY:
                return new BuoyWSIMapGeoCalloutContentListViewProviderImpl();
            case TIDE:
                return new TideWSIMapGeoCalloutContentListViewProviderImpl();
            case HURRICANE:
                return new HurricaneWSIMapGeoCalloutContentListViewProviderImpl();
            case TRAFFIC_INCIDENT:
                return new TrafficIncidentWSIMapGeoCalloutContentPagetViewProviderImpl();
            case WATCH_WARNING:
                return new WatchWarningWSIMapGeoCalloutContentListViewProviderImpl();
            case COASTAL_FORECAST:
                return new CoastalWSIMapGeoCalloutContentSingleItemViewProviderImpl();
            default:
                return null;
        }
    }

    /** The loader of the data the type's callouts show beside their items, or null if they need none. */
    public static WSIMapGeoCalloutContentDataLoader getDataLoader(final GeoDataType geoDataType) {
        switch (geoDataType) {
            case EWSD_STORM_CELL:
                return new EWSDWSIMapGeoCalloutContentDataXmlLoaderImpl();
            case COASTAL_FORECAST:
                return new CoastalWSIMapGeoCalloutContentDataXmlLoaderImpl();
            default:
                return null;
        }
    }
}
