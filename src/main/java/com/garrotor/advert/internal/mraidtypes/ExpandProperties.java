package com.garrotor.advert.internal.mraidtypes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MRAID expand properties: width, height (dips), useCustomClose and the read-only isModal.
 */
public class ExpandProperties {
    private int width;
    private int height;
    private Boolean useCustomClose;
    private boolean isDefaultSize = true;

    public ExpandProperties(final int width, final int height, final Boolean useCustomClose) {
        this.width = width;
        this.height = height;
        this.useCustomClose = useCustomClose;
    }

    public void parseFromJson(final String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        if (root.has("width") && root.has("height")) {
            width = root.getInt("width");
            height = root.getInt("height");
            isDefaultSize = false;
        }
        if (root.has("useCustomClose")) {
            useCustomClose = root.getBoolean("useCustomClose");
        }
    }

    public String getJson() throws JSONException {
        return new JSONObject().put("width", width).put("height", height)
                .put("useCustomClose", useCustomClose != null && useCustomClose).put("isModal", true).toString();
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setIsDefaultSize(final boolean isDefaultSize) {
        this.isDefaultSize = isDefaultSize;
    }

    public boolean isDefaultSize() {
        return isDefaultSize;
    }

    public void setUseCustomClose(final Boolean useCustomClose) {
        this.useCustomClose = useCustomClose;
    }

    public Boolean isUseCustomClose() {
        return useCustomClose;
    }
}
