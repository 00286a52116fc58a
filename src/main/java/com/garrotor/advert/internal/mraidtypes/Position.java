package com.garrotor.advert.internal.mraidtypes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An MRAID position (origin and size) in dips.
 */
public class Position {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Position(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getJson() throws JSONException {
        return new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height).toString();
    }
}
