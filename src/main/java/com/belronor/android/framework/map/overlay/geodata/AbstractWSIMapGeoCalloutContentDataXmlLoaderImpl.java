/*
 * Loads callout content for a set of geo overlay items by fetching XML and parsing it with a SAX
 * handler that a subclass supplies. loadData asks the subclass for a fresh parser. It passes the
 * subclass-built URL and that parser's ContentHandler to ServiceUtils.loadAndParseXml, then
 * returns whatever the parser collected. Parse and connection failures propagate as
 * XmlParseException and ConnectionException.
 */
package com.belronor.android.framework.map.overlay.geodata;

import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.belronor.android.framework.map.WSIMapGeoCalloutContentDataLoader;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ServiceUtils;

import java.util.List;

import org.xml.sax.ContentHandler;

abstract class AbstractWSIMapGeoCalloutContentDataXmlLoaderImpl implements WSIMapGeoCalloutContentDataLoader {

    protected final String mTag = this.getClass().getSimpleName();

    protected interface XmlDataParser {

        ContentHandler getDataContentHandler();

        Object getParseResult();
    }

    protected abstract String getLoadDataURL(WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> geoOverlayItems);

    protected abstract XmlDataParser createXmlDataLoadController();

    @Override
    public Object loadData(WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> geoOverlayItems) throws XmlParseException, ConnectionException {
        // A new parser is created on every call so one load's result never carries over into the
        // next. The handler and the result must come from this same instance.
        XmlDataParser xmlDataParser = createXmlDataLoadController();

        ServiceUtils.loadAndParseXml(getLoadDataURL(settingsHolder, geoOverlayItems), xmlDataParser.getDataContentHandler(), false);

        return xmlDataParser.getParseResult();
    }
}
