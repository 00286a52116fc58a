package com.belronor.android.framework.app.headlines;

import com.belronor.android.framework.app.settings.location.WSILocation;

import java.util.Set;

/**
 * Told the active headlines of a location each time they change.
 */
public interface HeadlinesUpdatesListener {

	void onHeadlineUpdated(WSILocation location, Set<HeadlineItem> activeHeadlineItems);
}
