package com.belronor.android.weather.ui;

import com.belronor.android.framework.app.ui.ApplicationRootView;

/**
 * The host of the application's root view.
 */
public interface ApplicationRootViewHolder {

    ApplicationRootView getRootView();
}
