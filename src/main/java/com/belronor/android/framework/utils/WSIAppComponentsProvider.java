package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * What the hosting activity provides to the screens.
 */
public interface WSIAppComponentsProvider {

    Navigator getNavigator();
}
