package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * An EWSD storm cell: its icon (0 strong .. 5 tornadic debris) and type.
 */
public interface EWSDStormCell extends StormCellBase {

    int getIcon();

    int getType();
}
