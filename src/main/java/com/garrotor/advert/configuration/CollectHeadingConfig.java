/*
 * Turns include and exclude lists into six heading flags: magnetic, accuracy, true north and the
 * x, y and z values. The flags are set only when the heading group is collected and otherwise stay
 * false.
 */
package com.garrotor.advert.configuration;

import java.util.List;

public class CollectHeadingConfig extends CollectConfig {

    private static final String HEADING_PREFIX = "heading";
    private static final String MAGNETIC_KEY = HEADING_PREFIX + "_" + "magnetic";
    private static final String ACCURACY_KEY = HEADING_PREFIX + "_" + "accuracy";
    /**
     * The true-north flag is keyed heading_true, which is the string an include or exclude entry
     * must match.
     */
    private static final String TRUE_NORTH_KEY = HEADING_PREFIX + "_" + "true";
    private static final String X_KEY = HEADING_PREFIX + "_" + "x";
    private static final String Y_KEY = HEADING_PREFIX + "_" + "y";
    private static final String Z_KEY = HEADING_PREFIX + "_" + "z";

    private boolean magnetic;
    private boolean accuracy;
    private boolean trueNorth;
    private boolean x;
    private boolean y;
    private boolean z;

    public CollectHeadingConfig(List<String> includes, List<String> excludes) {
        super(includes, excludes);
    }

    @Override
    String getPrefix() {
        return HEADING_PREFIX;
    }

    @Override
    void loadFlags() {
        // Example: includes ["heading"] with excludes ["heading_x"] enables the group, and every
        // flag but x comes out true.
        magnetic = isCollectEnabled(MAGNETIC_KEY);
        accuracy = isCollectEnabled(ACCURACY_KEY);
        trueNorth = isCollectEnabled(TRUE_NORTH_KEY);
        x = isCollectEnabled(X_KEY);
        y = isCollectEnabled(Y_KEY);
        z = isCollectEnabled(Z_KEY);
    }

    public boolean isMagnetic() {
        return magnetic;
    }

    public boolean isAccuracy() {
        return accuracy;
    }

    public boolean isTrueNorth() {
        return trueNorth;
    }

    public boolean isX() {
        return x;
    }

    public boolean isY() {
        return y;
    }

    public boolean isZ() {
        return z;
    }
}
