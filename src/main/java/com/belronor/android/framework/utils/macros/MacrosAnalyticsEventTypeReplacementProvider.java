package com.belronor.android.framework.utils.macros;

/**
 * Replacement provider which used to define event type to which this replacement must be
 * applied.
 *
 */
public interface MacrosAnalyticsEventTypeReplacementProvider extends MacrosReplacementProvider
{
    /**
     * The analytics event type this replacement is limited to.
     */
    int getAnalyticsEventType();
}
