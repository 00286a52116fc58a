package com.belronor.android.framework.map.overlay.geodata.model;

import java.util.Date;

/**
 * A storm cell: id, valid time, movement and the angles its cone and arrow are drawn at.
 */
public interface StormCellBase extends SinglePointGeoObject {

    String getStormId();

    Date getValidTime();

    float getSpeed();

    float getDirection();

    int getConeAngle();

    int getArrowAngle();
}
