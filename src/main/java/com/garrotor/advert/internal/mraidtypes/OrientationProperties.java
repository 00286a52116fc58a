package com.garrotor.advert.internal.mraidtypes;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The MRAID orientation properties: allowOrientationChange and forceOrientation.
 */
public class OrientationProperties {

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE,
        NONE
    }

    private boolean allowOrientationChange;
    private Orientation forceOrientation;

    public OrientationProperties(final boolean allowOrientationChange, final Orientation forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }

    public void resetToDefault() {
        allowOrientationChange = true;
        forceOrientation = Orientation.NONE;
    }

    public void parseFromJson(final String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        allowOrientationChange = root.optBoolean("allowOrientationChange", allowOrientationChange);
        if (root.has("forceOrientation")) {
            try {
                forceOrientation = Orientation.valueOf(root.getString("forceOrientation").toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                throw new JSONException("invalid forceOrientation");
            }
        }
    }

    public String getJson() throws JSONException {
        return new JSONObject().put("allowOrientationChange", allowOrientationChange)
                .put("forceOrientation", forceOrientation.name().toLowerCase(Locale.US)).toString();
    }

    public boolean isAllowOrientationChange() {
        return allowOrientationChange;
    }

    public Orientation getForceOrientation() {
        return forceOrientation;
    }
}
