package com.garrotor.advert.resources;

public class HtmlTemplatePhone extends HtmlTemplateBase {

    private static final String DEFAULT_HEIGHT = "50";

    public static final String RAW_HTML = RAW_HTML_.replace("###HEIGHT###", DEFAULT_HEIGHT);

    public static final String REGULAR_HTML = REGULAR_HTML_.replace("###HEIGHT###", DEFAULT_HEIGHT);

    public static final String TRACKING_AD_HTML = TRACKING_AD_HTML_.replace("###HEIGHT###", DEFAULT_HEIGHT);
}
