package com.belronor.android.framework.app.headlines;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;

import java.util.Date;

/**
 * A headline of the headline feed. Ordered by priority: the smaller the number, the more important the headline.
 */
public interface HeadlineItem extends Comparable<HeadlineItem> {

	/**
	 * What a headline needs to perform its interaction.
	 */
	interface HeadlinesContext {
		WSIApp getWSIApp();

		WSIAppFragmentActivity getTargetActivity();

		WSIAppComponentsProvider getComponentsProvider();
	}

	String getUniqueID();

	String getType();

	String getTitle();

	String getDescription();

	int getPriority();

	boolean isHighestPriority();

	int getBackgroundColor();

	int getTextColor();

	String getIconName();

	String getThumbnailUrl();

	boolean hasThumbnail();

	boolean hasPlayableContent();

	long getStartTimeMillis();

	long getExpireTimeMillis();

	boolean isBoundToDate();

	boolean isMultiDate();

	boolean isBoundToDateAndTime();

	boolean isMultiHour();

	Date getBindToDate();

	Date getBindToDateStart();

	Date getBindToDateEnd();

	Date getBindToDateAndTime();

	Date getBindToDateAndTimeStart();

	Date getBindToDateAndTimeEnd();

	/**
	 * Opens what the headline leads to (its destination, video or map).
	 */
	void performInteraction(HeadlinesContext headlinesContext, Navigator.NavigationAction action);
}
