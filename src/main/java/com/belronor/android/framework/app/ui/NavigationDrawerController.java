package com.belronor.android.framework.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Opens and closes the navigation drawer panel over the content, with a scrim behind it. Lock mode 2 (locked open)
 * keeps it open; the drawer has no swipe, so the other modes leave it to its button.
 */
public class NavigationDrawerController {

    public interface DrawerListener {
        void onBeforeNavigationDrawerOpened();

        void onNavigationDrawerClosed();
    }

    private final View mDrawer;
    private final View mScrim;
    private final TextView mHeaderLabel;
    private final ImageView mHeaderIcon;
    private final DrawerListener mListener;
    private int mLockMode;

    NavigationDrawerController(final View drawer, final View scrim, final TextView headerLabel,
            final ImageView headerIcon, final DrawerListener listener) {
        mDrawer = drawer;
        mScrim = scrim;
        mHeaderLabel = headerLabel;
        mHeaderIcon = headerIcon;
        mListener = listener;
        mScrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeDrawer();
            }
        });
    }

    public void setScrimColor(final int color) {
        mScrim.setBackgroundColor(color);
    }

    public void setHeaderIconInsteadOfLabel() {
        mHeaderLabel.setVisibility(View.GONE);
        mHeaderIcon.setVisibility(View.VISIBLE);
    }

    public void setDrawerLockMode(final int lockMode) {
        mLockMode = lockMode;
        if (lockMode == 2) {
            openDrawer();
        }
    }

    public boolean isDrawerOpen() {
        return mDrawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer() {
        if (!isDrawerOpen()) {
            mListener.onBeforeNavigationDrawerOpened();
            mScrim.setVisibility(View.VISIBLE);
            mDrawer.setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer() {
        if (isDrawerOpen() && mLockMode != 2) {
            mDrawer.setVisibility(View.GONE);
            mScrim.setVisibility(View.GONE);
            mListener.onNavigationDrawerClosed();
        }
    }
}
