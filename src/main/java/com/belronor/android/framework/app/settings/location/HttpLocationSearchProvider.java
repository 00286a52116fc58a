package com.belronor.android.framework.app.settings.location;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

/**
 * Asks the location search service: {@code GET <url>?q=<text>} or {@code GET <url>?lat=<lat>&lon=<lon>}, answered
 * with {@code <locations><location id=".." city=".." region=".." country=".." lat=".." lon=".."/>...</locations>}.
 */
public class HttpLocationSearchProvider implements LocationSearchProvider {

    private static final String TAG = "LocationSearchProvider";
    private static final int TIMEOUT_MS = 15000;

    private final String mUrl;

    public HttpLocationSearchProvider(final String url) {
        mUrl = url;
    }

    @Override
    public List<WSILocation> searchLocation(final String text, final Context context)
            throws ConnectionException, XmlParseException {
        return load(Uri.parse(mUrl).buildUpon().appendQueryParameter("q", text).build().toString());
    }

    @Override
    public List<WSILocation> searchLocationByCoordinates(final double latitude, final double longitude)
            throws ConnectionException, XmlParseException {
        return load(Uri.parse(mUrl).buildUpon()
                .appendQueryParameter("lat", String.format(Locale.US, "%.5f", latitude))
                .appendQueryParameter("lon", String.format(Locale.US, "%.5f", longitude)).build().toString());
    }

    private List<WSILocation> load(final String url) throws ConnectionException, XmlParseException {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "GET " + url);
        }
        final InputStream in;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ConnectionException("HTTP " + connection.getResponseCode() + " from " + url, null);
            }
            in = connection.getInputStream();
        } catch (IOException e) {
            throw new ConnectionException("Can't reach " + url, e);
        }
        final List<WSILocation> result = new ArrayList<WSILocation>();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(final String uri, final String localName, final String qName,
                        final Attributes attributes) throws SAXException {
                    if ("location".equals(qName)) {
                        try {
                            result.add(new WSILocation(attributes.getValue("id"), attributes.getValue("city"),
                                    attributes.getValue("region"), attributes.getValue("country"),
                                    new LatLng(Double.parseDouble(attributes.getValue("lat")),
                                            Double.parseDouble(attributes.getValue("lon")))));
                        } catch (RuntimeException e) {
                            throw new SAXException("Bad location " + attributes.getValue("id"), e);
                        }
                    }
                }
            });
        } catch (IOException e) {
            throw new ConnectionException("Can't read " + url, e);
        } catch (Exception e) {
            throw new XmlParseException("Can't parse the answer of " + url, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        return result;
    }
}
