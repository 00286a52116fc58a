/*
 * Runnable that detaches a view from its parent ViewGroup when run; a view with no parent, or with
 * a parent that is not a ViewGroup, is left as it is.
 */
package com.garrotor.advert.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Simple task for removing a view from its parent ViewGroup.
 */
public class RemoveParentTask implements Runnable {

    private View view;

    public RemoveParentTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        ViewParent parent = view.getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(view);
        }
    }

}
