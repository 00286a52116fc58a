package com.belronor.android.framework.app.analytics;

/**
 * An event of the application that analytics can report: an {@link AnalyticEvent} or a screen
 * ({@link com.belronor.android.framework.utils.DestinationEndPoint}).
 */
public interface IApplicationEvent {
}
