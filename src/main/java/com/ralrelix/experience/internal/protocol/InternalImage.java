package com.ralrelix.experience.internal.protocol;

/**
 * An image of an experience action, with its caption (both empty when the server sends none).
 */
public final class InternalImage {

    private String url = "";
    private String caption = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(final String caption) {
        this.caption = caption;
    }
}
