package com.belronor.android.framework.utils;

import android.content.Context;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

/**
 * Loading of service data, and the plane geometry the overlay drawers use.
 */
public final class ServiceUtils {

    private static final String TAG_LAT = "{lat}";
    private static final String TAG_LON = "{lon}";
    private static final int TIMEOUT_MS = 15000;

    private ServiceUtils() {
    }

    /** GETs the URL and parses the XML answer (namespace-aware) into the handler. */
    public static void loadAndParseXml(final String url, final ContentHandler handler, final boolean useCaches)
            throws XmlParseException, ConnectionException {
        final InputStream in = openStream(url, useCaches);
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
        } catch (IOException e) {
            throw new ConnectionException("Can't read " + url, e);
        } catch (Exception e) {
            throw new XmlParseException("Can't parse " + url, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }

    /** Opens the URL's body; answers other than 200 are connection errors. */
    public static InputStream openStream(final String url, final boolean useCaches) throws ConnectionException {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new ConnectionException("HTTP " + connection.getResponseCode() + " for " + url, null);
            }
            return connection.getInputStream();
        } catch (IOException e) {
            throw new ConnectionException("Can't load " + url, e);
        }
    }

    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The hex MD5 of the data. */
    public static String getMd5Sum(final byte[] data) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            final StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean hasLocationTag(final String url) {
        return url != null && (url.contains(TAG_LAT) || url.contains(TAG_LON));
    }

    /** The URL with its {lat} and {lon} tags replaced by the location (unchanged without a location). */
    public static String encodeLocationIntoURL(final String url, final LatLng location) {
        if (url == null || location == null) {
            return url;
        }
        return url.replace(TAG_LAT, String.format(Locale.US, "%.4f", location.latitude))
                .replace(TAG_LON, String.format(Locale.US, "%.4f", location.longitude));
    }

    public static double calculateSegmentLength(final PointF start, final PointF end) {
        return Math.hypot(end.x - start.x, end.y - start.y);
    }

    /** The cosine of the direction from a to b. */
    public static double calculateCos(final PointF a, final PointF b) {
        return (b.x - a.x) / calculateSegmentLength(a, b);
    }

    /** The sine of the direction from a to b. */
    public static double calculateSin(final PointF a, final PointF b) {
        return (b.y - a.y) / calculateSegmentLength(a, b);
    }

    /** The angle of the point seen from the centre, in (-PI, PI]. */
    public static double calculateASin(final PointF centre, final PointF point) {
        return Math.atan2(point.y - centre.y, point.x - centre.x);
    }

    public static double convertToPositiveAngleIfNecessary(final double angle) {
        return angle < 0 ? angle + 2 * Math.PI : angle;
    }

    public static void calculatePointOnCircle(final PointF centre, final double angle, final double radius,
            final PointF out) {
        out.x = (float) (centre.x + radius * Math.cos(angle));
        out.y = (float) (centre.y + radius * Math.sin(angle));
    }
}
