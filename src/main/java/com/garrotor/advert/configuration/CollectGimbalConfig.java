/*
 * Turns include and exclude lists into five gimbal flags (score, latitude, longitude, radius and
 * receiver ID) via CollectConfig.isCollectEnabled. The flags are computed only when the gimbal
 * group is collected and otherwise stay false.
 */
package com.garrotor.advert.configuration;

import java.util.List;

public class CollectGimbalConfig extends CollectConfig {

    private static final String GIMBAL_PREFIX = "gimbal";
    private static final String SCORE_KEY = GIMBAL_PREFIX + "_" + "score";
    private static final String LATITUDE_KEY = GIMBAL_PREFIX + "_" + "latitude";
    private static final String LONGITUDE_KEY = GIMBAL_PREFIX + "_" + "longitude";
    private static final String RADIUS_KEY = GIMBAL_PREFIX + "_" + "radius";
    /**
     * The key keeps the mixed-case receiverID. List entries are compared with exact,
     * case-sensitive string equality, so gimbal_receiverid would not match.
     */
    private static final String RECEIVER_ID_KEY = GIMBAL_PREFIX + "_" + "receiverID";

    private boolean score;
    private boolean latitude;
    private boolean longitude;
    private boolean radius;
    private boolean receiverId;

    public CollectGimbalConfig(List<String> includes, List<String> excludes) {
        super(includes, excludes);
    }

    @Override
    String getPrefix() {
        return GIMBAL_PREFIX;
    }

    @Override
    void loadFlags() {
        // Example: includes ["gimbal_score"] turns collecting on, and the other four keys also
        // come out true because nothing excludes them.
        score = isCollectEnabled(SCORE_KEY);
        latitude = isCollectEnabled(LATITUDE_KEY);
        longitude = isCollectEnabled(LONGITUDE_KEY);
        radius = isCollectEnabled(RADIUS_KEY);
        receiverId = isCollectEnabled(RECEIVER_ID_KEY);
    }

    public boolean isScore() {
        return score;
    }

    public boolean isLatitude() {
        return latitude;
    }

    public boolean isLongitude() {
        return longitude;
    }

    public boolean isRadius() {
        return radius;
    }

    public boolean isReceiverID() {
        return receiverId;
    }
}
