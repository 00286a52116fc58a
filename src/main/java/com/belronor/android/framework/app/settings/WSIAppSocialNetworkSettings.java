package com.belronor.android.framework.app.settings;

/**
 * Sharing to social networks: the signature added to shared items and whether Facebook is set up.
 */
public interface WSIAppSocialNetworkSettings extends WSIAppSettings {

    String getSocialActivitySignature();

    boolean isFacebookInitialized();
}
