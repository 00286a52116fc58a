/*
 * Shows a static layout that fades in as it enters and fades out as it leaves, and it is not
 * counted as an analytics page view. The hosting activity must implement SplashScreenController,
 * because onAttach casts it and any other activity fails there with a ClassCastException.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.SplashScreenController;

public class GoogleFragment extends WSIAppFragment {

    private Animation mFadeIn;
    private SplashScreenController mSplashScreenConroller;

    public GoogleFragment() {

        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSplashScreenConroller = (SplashScreenController) activity;
    }

    @Override
    protected DestinationEndPoint getScreenId() {

        return DestinationEndPoint.GOOGLE;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View contentView) {

        super.initializeContent(inflater, contentView);
        mFadeIn = AnimationUtils
                .loadAnimation(mWsiApp, R.anim.fade_in);
    }

    @Override
    public int getExitAnimation() {

        // Exit and enter use a matching pair of fade resources, so moving to and from this screen
        // fades both ways.
        return R.anim.fade_out;
    }

    @Override
    public int getEnterAnimation() {

        return R.anim.fade_in;
    }

    @Override
    protected int getLayout() {

        return R.layout.fragment_google;
    }

    @Override
    protected boolean triggerAnalyticPageView() {
        //Skip AnalyticPageView for GoogleFragment
        return false;
    }
}
