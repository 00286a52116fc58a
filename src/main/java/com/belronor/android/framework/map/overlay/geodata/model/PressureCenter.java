package com.belronor.android.framework.map.overlay.geodata.model;

import java.util.Date;

/**
 * A high or low pressure centre.
 */
public interface PressureCenter extends SinglePointGeoObject {

    PressureCenterType getType();

    int getPressureMillibars();

    String getSource();

    Date getValidTime();
}
