package com.belronor.android.framework.app.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the application's activities that host {@link com.belronor.android.framework.app.ui.fragment.WSIAppFragment}s.
 */
public abstract class WSIAppFragmentActivity extends FragmentActivity {
}
