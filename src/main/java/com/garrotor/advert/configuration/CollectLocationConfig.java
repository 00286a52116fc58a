/*
 * Turns include and exclude lists into eight location flags, from latitude and longitude to
 * permission and source. CollectConfig first decides whether the location group is collected at
 * all, and the flags are computed only in that case.
 */
package com.garrotor.advert.configuration;

import java.util.List;

public class CollectLocationConfig extends CollectConfig {

    private static final String LOCATION_PREFIX = "location";
    private static final String LATITUDE_KEY = LOCATION_PREFIX + "_" + "latitude";
    private static final String LONGITUDE_KEY = LOCATION_PREFIX + "_" + "longitude";
    private static final String ALTITUDE_KEY = LOCATION_PREFIX + "_" + "altitude";
    private static final String HORIZONTAL_ACC_KEY = LOCATION_PREFIX + "_" + "horizontalacc";
    /**
     * The speed flag is keyed location_speedc as written, and entries must match it exactly.
     */
    private static final String SPEED_KEY = LOCATION_PREFIX + "_" + "speedc";
    private static final String COURSE_KEY = LOCATION_PREFIX + "_" + "course";
    private static final String PERMISSION_KEY = LOCATION_PREFIX + "_" + "permission";
    private static final String SOURCE_KEY = LOCATION_PREFIX + "_" + "source";

    private boolean latitude;
    private boolean longitude;
    private boolean altitude;
    private boolean horizontalAcc;
    private boolean speed;
    private boolean course;
    private boolean permission;
    private boolean source;

    public CollectLocationConfig(List<String> includes, List<String> excludes) {
        super(includes, excludes);
    }

    @Override
    String getPrefix() {
        return LOCATION_PREFIX;
    }

    @Override
    void loadFlags() {
        // Group decisions run in a fixed order: an include of location itself wins, then an
        // exclude of location, then any included location key. So includes ["location_latitude"]
        // with excludes ["location"] disables the group and leaves all eight flags false, while
        // adding "location" to includes re-enables it.
        latitude = isCollectEnabled(LATITUDE_KEY);
        longitude = isCollectEnabled(LONGITUDE_KEY);
        altitude = isCollectEnabled(ALTITUDE_KEY);
        horizontalAcc = isCollectEnabled(HORIZONTAL_ACC_KEY);
        speed = isCollectEnabled(SPEED_KEY);
        course = isCollectEnabled(COURSE_KEY);
        permission = isCollectEnabled(PERMISSION_KEY);
        source = isCollectEnabled(SOURCE_KEY);
    }

    public boolean isLatitude() {
        return latitude;
    }

    public boolean isLongitude() {
        return longitude;
    }

    public boolean isAltitude() {
        return altitude;
    }

    public boolean isHorizontalAcc() {
        return horizontalAcc;
    }

    public boolean isSpeed() {
        return speed;
    }

    public boolean isCourse() {
        return course;
    }

    public boolean isPermission() {
        return permission;
    }

    public boolean isSource() {
        return source;
    }
}
