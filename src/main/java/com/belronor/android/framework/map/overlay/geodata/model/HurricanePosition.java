package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.R;

/**
 * A tropical cyclone's position.
 */
public interface HurricanePosition extends SinglePointGeoObject {

    /** The storm's kind, with its legend label. */
    enum Type {
        TROPICAL_DEPRESSION(R.string.geo_callout_legend_hurricane_tropical_depression),
        TROPICAL_STORM(R.string.geo_callout_legend_hurricane_tropical_storm),
        HURRICANE(R.string.geo_callout_legend_hurricane_hurricane),
        TYPHOON(R.string.geo_callout_legend_hurricane_typhoon),
        CYCLONE(R.string.geo_callout_legend_hurricane_cyclone);

        public final int legendLabelResId;

        Type(final int legendLabelResId) {
            this.legendLabelResId = legendLabelResId;
        }
    }

    Type getType();

    String getName();
}
