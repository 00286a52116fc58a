package com.belronor.android.framework.map.settings.services;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Where the map's data services are: the services URL (ending with "/") and the service id.
 */
public interface WSIMapServicesSettings extends WSIMapSettings {

    String getServicesUrl();

    String getServiceId();
}
