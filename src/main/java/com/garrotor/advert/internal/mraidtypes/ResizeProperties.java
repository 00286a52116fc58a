package com.garrotor.advert.internal.mraidtypes;

import com.garrotor.advert.internal.JSONUtils;
import com.garrotor.advert.internal.MissingPropertyException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The MRAID resize properties: width, height, offsetX, offsetY (dips), customClosePosition, allowOffscreen.
 */
public class ResizeProperties {
    private static final String[] CLOSE_POSITIONS = {"top-left", "top-right", "center", "bottom-left",
            "bottom-right", "top-center", "bottom-center"};
    private static final int MIN_SIZE = 50;

    private int width;
    private int height;
    private int offsetX;
    private int offsetY;
    private String customClosePosition;
    private boolean allowOffscreen;

    public void parseFromJson(final String json) throws JSONException, MissingPropertyException, InvalidPropertyException {
        JSONObject root = new JSONObject(json);
        width = JSONUtils.getIntParam(root, "width");
        height = JSONUtils.getIntParam(root, "height");
        offsetX = JSONUtils.getIntParam(root, "offsetX");
        offsetY = JSONUtils.getIntParam(root, "offsetY");
        customClosePosition = JSONUtils.getStringParam(root, "customClosePosition", "top-right");
        allowOffscreen = JSONUtils.getBooleanParam(root, "allowOffscreen", true);
        if (width < MIN_SIZE || height < MIN_SIZE) {
            throw new InvalidPropertyException("width and height must be at least " + MIN_SIZE);
        }
        if (!Arrays.asList(CLOSE_POSITIONS).contains(customClosePosition)) {
            throw new InvalidPropertyException("invalid customClosePosition: " + customClosePosition);
        }
    }

    public String getJson() throws JSONException {
        return new JSONObject().put("width", width).put("height", height).put("offsetX", offsetX)
                .put("offsetY", offsetY).put("customClosePosition", customClosePosition)
                .put("allowOffscreen", allowOffscreen).toString();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
