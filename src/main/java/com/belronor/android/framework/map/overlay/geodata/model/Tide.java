package com.belronor.android.framework.map.overlay.geodata.model;

import java.util.List;

/**
 * A tide station's coming tides: times, types (high/low) and heights (feet), in the same order.
 */
public interface Tide extends SinglePointGeoObject {

    String getName();

    List<String> getTideTimes();

    List<String> getTideTypes();

    List<String> getTideHeights();
}
