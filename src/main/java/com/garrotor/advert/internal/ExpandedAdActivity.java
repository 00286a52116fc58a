package com.garrotor.advert.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * AdActivity delegate showing an expanded MRAID ad: the ad's own web view, or a new web view with the expand URL.
 */
public class ExpandedAdActivity extends AdActivityBase implements MRAIDBridge.MraidHandler {
    private MRAIDBridge bridge;
    private AdWebView webView;
    private boolean ownWebView;
    private View closeButton;
    private OrientationHandlerInterface orientationHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        ExpandedAdClickListenerObserver observer = (ExpandedAdClickListenerObserver) getIntentData();
        if (observer == null) {
            activity.finish();
            return;
        }
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bridge = observer.getBridge();
        String url = observer.getUrl();
        ownWebView = url != null && url.length() > 0;
        if (ownWebView) {
            webView = new ExpandedWebView(activity, bridge, observer);
            bridge.setState(MRAIDBridge.InternalState.EXPANDED_WEBVIEW_LOADING);
            bridge.setContainer(webView);
            webView.loadExpandUrl(url);
        } else {
            webView = bridge.getContainer();
            new RemoveParentTask(webView).run();
            webView.setActivityContext(activity);
        }
        FrameLayout root = new FrameLayout(activity);
        root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeButton = createCloseButton(activity, bridge);
        root.addView(closeButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        onUseCustomCloseChanged(bridge.getUseCustomClose());
        activity.setContentView(root);
        bridge.setMraidHandler(this);
        orientationHandler = new MRAIDOrientationHandler(activity, bridge);
    }

    /**
     * The close button of the fullscreen ad activities: an MRAID close of the ad.
     */
    public static View createCloseButton(final Context context, final MRAIDBridge bridge) {
        Button button = new Button(context);
        button.setText("X");
        button.setContentDescription("Close");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                bridge.close();
            }
        });
        return button;
    }

    @Override
    public OrientationHandlerInterface getOrientationHandler() {
        return orientationHandler != null ? orientationHandler : super.getOrientationHandler();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && bridge != null) {
            bridge.close();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (bridge != null && bridge.getMraidHandler() == this) {
            bridge.setMraidHandler(null);
        }
        if (ownWebView && webView != null) {
            webView.onActivityDestroy();
        }
        webView = null;
    }

    @Override
    public void onClose() {
        getActivity().finish();
    }

    @Override
    public void onUseCustomCloseChanged(final boolean useCustomClose) {
        closeButton.setVisibility(useCustomClose ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public Context getVisibleContext() {
        return getActivity();
    }
}
