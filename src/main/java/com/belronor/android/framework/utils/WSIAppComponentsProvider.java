package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.snapshot.SnapshotManager;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.weather.ui.BackgroundImageProvider;

/**
 * What the hosting activity provides to the screens.
 */
public interface WSIAppComponentsProvider {

    Navigator getNavigator();

    SnapshotManager getSnapshotManager();

    BackgroundImageProvider getBackgroundImageProvider();
}
