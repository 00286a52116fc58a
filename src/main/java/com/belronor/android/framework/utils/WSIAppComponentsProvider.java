package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.snapshot.SnapshotManager;
import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.weather.ui.BackgroundImageProvider;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

import java.util.Set;

/**
 * What the hosting activity provides to the screens.
 */
public interface WSIAppComponentsProvider {

    Navigator getNavigator();

    SnapshotManager getSnapshotManager();

    BackgroundImageProvider getBackgroundImageProvider();

    /** The player of the video that plays by itself inline, or null when none does. */
    WSIVideoPlayerWithAdPlayback getAutoPlayVideoPlayer();

    /** The controllers of the activity's ad holders. */
    Set<AdViewController> getAdViewContollers();
}
