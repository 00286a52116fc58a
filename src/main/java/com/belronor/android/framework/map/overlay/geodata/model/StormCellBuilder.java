package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * Builds plain storm cells.
 */
public interface StormCellBuilder extends StormCellBaseBuilder {
}
