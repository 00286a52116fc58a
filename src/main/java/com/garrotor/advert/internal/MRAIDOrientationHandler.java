/*
 * Turns MRAID orientation properties held by a bridge into setRequestedOrientation calls on one
 * activity. The constructor registers the handler with the bridge through a weak reference, so it
 * stays a listener only while something else keeps it reachable. On a change, a forced orientation
 * is applied from the bridge's current properties, and free rotation unlocks the activity.
 * Otherwise the current orientation is locked, using the reverse variant when the display is
 * turned away from its natural rotation.
 */
package com.garrotor.advert.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

import com.garrotor.advert.internal.mraidtypes.OrientationProperties;
import com.garrotor.advert.internal.mraidtypes.OrientationProperties.Orientation;
import com.garrotor.advert.internal.mraidtypes.OrientationPropertiesListener;

import java.lang.ref.WeakReference;

/**
 * Applies MRAID orientation properties to an activity. Registers itself as the bridge's
 * orientation properties listener.
 */
public class MRAIDOrientationHandler implements OrientationHandlerInterface, OrientationPropertiesListener {

    private Activity activity;
    private MRAIDBridge bridge;

    public MRAIDOrientationHandler(Activity activity, MRAIDBridge mraidBridge) {
        super();
        this.activity = activity;
        this.bridge = mraidBridge;
        mraidBridge.setOrientationPropertiesListener(new WeakReference<OrientationPropertiesListener>(this));
    }

    /**
     * Set the orientation to LANDSCAPE or PORTRAIT when one is forced
     */
    @Override
    public void checkOrientation() {
        // Reads the force value from the bridge rather than from an argument, so it applies
        // whatever properties the bridge holds now; NONE leaves the requested orientation
        // unchanged.
        Orientation forceOrientation = bridge.getOrientationPropertiesObj().getForceOrientation();
        switch (forceOrientation) {
            case LANDSCAPE:
                Logger.logDebug("MRAID ExpandedAd force orientation LANDSCAPE");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case PORTRAIT:
                Logger.logDebug("MRAID ExpandedAd force orientation PORTRAIT");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                Logger.logDebug("MRAID ExpandedAd force orientation NONE");
                break;
        }
    }

    /**
     * Applies changed orientation properties: forced orientation, free rotation or a lock on the current orientation
     */
    @Override
    public void orientationPropertiesChanges(OrientationProperties props) {
        // Display.getRotation exists from API 8. Below that, originalRotation stays
        // Integer.MAX_VALUE, which matches no Surface constant, so applyRotationLock takes its
        // lock methods, and on those versions they simply lock the current configuration
        // orientation.
        boolean api8 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO);

        Logger.logDebug("MRAID ExpandedAd allow orientation: " + props.isAllowOrientationChange() + ", force: " + props.getForceOrientation());

        // checkOrientation reads the bridge's stored properties, so this branch relies on the
        // bridge already holding props.
        if (props.getForceOrientation() != Orientation.NONE) {
            // If we are provided with a force orientation , we need to respect it
            checkOrientation();
        } else if (props.isAllowOrientationChange()) {
            // Allow orientation change and force orientation is none
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            int originalRotation = Integer.MAX_VALUE;
            if (api8) {
                originalRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            }
            // The first attempt treats ROTATION_90 as non-reversed; if the rotation read back
            // afterwards differs from the original, the lock is applied again treating
            // ROTATION_270 that way instead.
            applyRotationLock(originalRotation, Surface.ROTATION_90);
            if (api8) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (rotation != originalRotation) {
                    applyRotationLock(originalRotation, Surface.ROTATION_270);
                }
            }
        }
    }

    /**
     * Keeps the current configuration orientation: rotation 0 or lockedRotation maps to plain
     * PORTRAIT or LANDSCAPE, and any other rotation maps to the reverse variant. Example: a
     * portrait configuration at ROTATION_180 with lockedRotation ROTATION_90 gives reverse
     * portrait, while a landscape one at ROTATION_90 gives plain landscape.
     */
    private void applyRotationLock(int originalRotation, int lockedRotation) {
        int configOrientation = activity.getResources().getConfiguration().orientation;
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (originalRotation == Surface.ROTATION_0 || originalRotation == lockedRotation) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                lockPortraitOrientation();
            }
        } else {
            if (originalRotation != Surface.ROTATION_0 && originalRotation != lockedRotation) {
                lockLandscapeOrientation();
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void lockPortraitOrientation() {
        // The reverse orientation constants exist from API 9; older versions fall back to the
        // plain orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressLint("InlinedApi")
    private void lockLandscapeOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
