package com.garrotor.advert.configuration;

import android.content.Context;

public class GimbalConfig extends AbstractConfig {

    GimbalConfig(Context context, String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
    }

    @Override
    protected String getName() {
        return "gimbal_config";
    }
}
