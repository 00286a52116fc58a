package com.belronor.android.framework.app.settings.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A card's configuration: its parameters by name (CardAttributes: Location, StartAt, MaxItems...).
 */
public class CardConfiguration {

    public final Map<String, String> parameters = new HashMap<String, String>();
}
