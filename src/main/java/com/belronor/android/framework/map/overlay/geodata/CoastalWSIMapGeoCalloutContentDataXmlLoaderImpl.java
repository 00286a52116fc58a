/*
 * Fetches marine forecast text for coastal zones. The request URL joins the services URL, the
 * service id, a fixed path and up to 30 zone codes separated by commas. Each load uses a new
 * parser, whose SAX handler clears a buffer when the Marine root starts and appends the text of
 * every Forecast/ReportText element. The result is those report texts concatenated, or null if the
 * root start was never reached.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.services.WSIMapServicesSettings;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

class CoastalWSIMapGeoCalloutContentDataXmlLoaderImpl extends AbstractWSIMapGeoCalloutContentDataXmlLoaderImpl {

    //Element names
    private static final String E_MARINE = "Marine";
    private static final String E_FORECAST = "Forecast";
    private static final String E_REPORT_TEXT = "ReportText";

    private static final String DESCRIPTION_REQUEST_URL_SUFFIX = "/Marine/Forecast/";

    private static class CoastalXmlDataParserImpl implements XmlDataParser {

        /**
         * Stays null until the root element starts, and getParseResult reports that state as a
         * null result.
         */
        private StringBuilder mDescription;

        @Override
        public ContentHandler getDataContentHandler() {
            RootElement topElement = new RootElement(E_MARINE);
            topElement.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    // The buffer is created lazily and cleared on each root start, so text from
                    // separate documents stays apart if the same parser instance handles more than
                    // one.
                    if (mDescription == null) {
                        mDescription = new StringBuilder();
                    }
                    mDescription.delete(0, mDescription.length());
                }
            });

            topElement.getChild(E_FORECAST).getChild(E_REPORT_TEXT).setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    // When several ReportText elements are present, their texts are appended back
                    // to back with no separator.
                    mDescription.append(body);
                }
            });
            return topElement.getContentHandler();
        }

        @Override
        public Object getParseResult() {
            return mDescription == null ? null : mDescription.toString();
        }
    }

    @Override
    protected XmlDataParser createXmlDataLoadController() {
        return new CoastalXmlDataParserImpl();
    }

    @Override
    protected String getLoadDataURL(WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> geoOverlayItems) {
        WSIMapServicesSettings servicesSettings = settingsHolder.getSettings(WSIMapServicesSettings.class);
        final String serviceUrl = servicesSettings.getServicesUrl();
        final String servicesId = servicesSettings.getServiceId();

        // Both values are required, so an empty or null value makes this throw
        // IllegalArgumentException before any request is built.
        if (TextUtils.isEmpty(serviceUrl) || TextUtils.isEmpty(servicesId)) {
            throw new IllegalArgumentException("Service URL and service ID can't be empty: serviceUrl = " + serviceUrl + "; servicesId = " + servicesId);
        }

        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(serviceUrl);
        // The URL and id are concatenated with nothing between them, so any slash needed there
        // must already be part of the services URL.
        requestUrl.append(servicesId);
        requestUrl.append(DESCRIPTION_REQUEST_URL_SUFFIX);

        // At most 30 zone codes are requested at once
        int forecastCoastalCalloutMaxItems = Math.min(geoOverlayItems.size(), 30);

        // Codes are joined with commas and no trailing comma. For codes A, B and C the URL ends in
        // /Marine/Forecast/A,B,C, and for an empty list it ends at the suffix.
        for (int i = 0; i < forecastCoastalCalloutMaxItems; i++) {
            requestUrl.append(geoOverlayItems.get(i).getGeoObject().asCoastalPolygon().getUgCode());
            if (i < forecastCoastalCalloutMaxItems - 1) {
                requestUrl.append(",");
            }
        }
        return requestUrl.toString();
    }
}
