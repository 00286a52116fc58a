/*
 * Plays one headline video, with its title and description taken from the fragment arguments.
 * initializeContent lays out the base content, then initHeadlineContent reads the arguments. It
 * creates the player at once, or, when the video URI needs media permission, asks for it and
 * creates the player in onRequestPermissionsResult once granted.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.weather.R;

public class VideoHeadlineFragment extends AbstractVideoHeadlineFragment{

    /**
     * Kept so the permission callback can later create the player in the same root view.
     */
    private View mRootView;

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.VIDEO_HEADLINE;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_headline;
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        super.initializeContent(inflater, content);
        initHeadlineContent(content);
        initSkinSettings(content);
        initBackButton(content);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial or an empty result the player is never created.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initVideoPlayerView(mRootView);
        }
    }

    private void initHeadlineContent(final View rootView) {
        if(null==getArguments()) {
            mComponentsProvider.getNavigator().popBackStack();
            return;
        }

        mRootView = rootView;
        mVideoUrl = getArguments().getString("param_video_url");
        // With no video to play, the screen leaves the back stack before any text or player is set
        // up.
        if (TextUtils.isEmpty(mVideoUrl)){
            mComponentsProvider.getNavigator().popBackStack();
            return;
        }
        mVideoGuid = getArguments().getString("param_video_guid");
        mAdURL = getArguments().getString("param_ads_video_url");
        // The headline title doubles as the video title.
        mTitle = mVideoTitle = getArguments().getString("param_headline_details_title");
        mDescription = getArguments().getString("param_headline_details_description");

        initMultiGraphicHeadlinesDescription(rootView, mTitle, mDescription);

        if (PermissionUtils.isUriRequiresMediaPermission(Uri.parse(mVideoUrl), mWsiApp)) {
            PermissionUtils.checkMediaPermissions(VideoHeadlineFragment.this, 42);
        } else {
            initVideoPlayerView(mRootView);
        }
    }
}
