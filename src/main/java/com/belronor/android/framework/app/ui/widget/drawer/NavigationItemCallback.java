package com.belronor.android.framework.app.ui.widget.drawer;

/**
 * Action run through NavigationDrawerItem.performAction when the item is chosen.
 */
public interface NavigationItemCallback {
    /** Perform target action */
    void performAction();
}
