package com.belronor.android.framework.app.settings.location;

import android.content.Context;

import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;

import java.util.List;

/**
 * Finds locations by name and by coordinates (nearest first).
 */
public interface LocationSearchProvider {

    List<WSILocation> searchLocation(String text, Context context) throws ConnectionException, XmlParseException;

    List<WSILocation> searchLocationByCoordinates(double latitude, double longitude)
            throws ConnectionException, XmlParseException;
}
