/*
 * Callback for code that must react when the home location changes.
 */
package com.belronor.android.framework.app.settings.location;

public interface HomeLocationChangeListener {
   public void onHomeLocationChanged();
}
