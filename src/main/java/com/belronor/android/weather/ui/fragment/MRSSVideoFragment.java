/*
 * Plays a video with optional ads from URLs passed in the fragment arguments, shown over a themed
 * background image and beneath a metadata bar with the title, time, description and a live label.
 * initializeContent reads the arguments and pops the screen when they or the video URL are
 * missing. It then builds the background, metadata and close button. Finally it either creates the
 * VideoPlayerController at once, or first asks for media permission and creates the controller in
 * onRequestPermissionsResult. The background bitmap always reaches the view as a
 * MSG_SET_BACKGROUND_IMAGE message handled in handleMessage, whether it comes from the cache
 * callback or from the direct fallback. Saving instance state pauses ad or content playback and
 * sets a flag that makes the next onResume restart it.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.skin.BackgroundImage;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.widget.cards.CardUtil;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.BackgroundImageProvider;
import com.belronor.android.weather.ui.SplashScreenController;
import com.belronor.android.weather.ui.videoplayer.OnPreparedListener;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

public class MRSSVideoFragment extends WSIAppFragment
                               implements BackgroundImageProvider.BackgroundImageBuildCallback, OnPreparedListener, Handler.Callback {

    private final static String TAG = MRSSVideoFragment.class.getName();

    /**
     * Message code for background updates; any other code goes to the base handler, so this value
     * must not collide with codes the base class handles.
     */
    private static final int MSG_SET_BACKGROUND_IMAGE = 4097;

    private WSIVideoPlayerWithAdPlayback mWsiVideoPlayerWithAdPlayback;
    private VideoPlayerController mVPController;
    private ViewGroup mMetadataBar;
    private TextView mLiveLabel;
    private String mTitle;
    private String mVideoGuid;
    private String mVideoURL;
    private String mVideoAdsURL;
    /**
     * Captured by stopPlayVideo and read by startPlayVideo to choose between resuming the ads
     * manager and resuming the content player.
     */
    private boolean isAdPlaying = false;
    /**
     * Set when state is saved and cleared on the next onResume, which restarts playback once.
     */
    private boolean isPlayerNeedsToResume = false;

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.VIDEO_PLAYER;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_player;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        stopPlayVideo();
        isPlayerNeedsToResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The splash is hidden only when the host activity implements SplashScreenController.
        if (getActivity() instanceof SplashScreenController) {
            SplashScreenController ssc = (SplashScreenController)getActivity();
            ssc.hideSplash();
        }

        if (isPlayerNeedsToResume) {
            isPlayerNeedsToResume = false;
            startPlayVideo();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the landscape or portrait layout for the new orientation before the base class
        // handles the change.
        initLayoutForScreenOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        super.initializeContent(inflater, content);

        // With no arguments, or with an empty video URL, the screen is popped and the rest of the
        // setup is skipped, including mFragmentView and the player view.
        if (getArguments() == null) {
            mComponentsProvider.getNavigator().popBackStack();
            return;
        }

        mVideoURL = getArguments().getString("param_video_url");

        if (TextUtils.isEmpty(mVideoURL)) {
            mComponentsProvider.getNavigator().popBackStack();
            return;
        }

        // getLong returns 0 when the key is absent, so the start position is then 0; the value is
        // boxed to Long here and unboxed when passed to initVideoPlayer.
        final Long savedVideoPosition = getArguments().getLong("param_video_saved_position");

        mVideoGuid = getArguments().getString("param_video_guid");

        mVideoAdsURL = getArguments().getString("param_ads_video_url");

        mTitle = getArguments().getString("param_multi_graphic_headline_title");

        initBackgroundImage();
        initMetadata(content);
        initBackButton(content);

        // Must be set before initLayoutForScreenOrientation, which finds the close button and
        // metadata bar through mFragmentView.
        mFragmentView = content;
        mWsiVideoPlayerWithAdPlayback = (WSIVideoPlayerWithAdPlayback)content.findViewById(R.id.fragment_video_player_content);
        mWsiVideoPlayerWithAdPlayback.registerOnMediaPlayerPreparedListener(this);
        initLayoutForScreenOrientation(getResources().getConfiguration().orientation);

        // For a URI that needs media permission, the player is created only after the grant;
        // otherwise it is created now with the saved position.
        if (PermissionUtils.isUriRequiresMediaPermission(Uri.parse(mVideoURL), mWsiApp)) {
            PermissionUtils.checkMediaPermissions(this, 42);
        } else {
            initVideoPlayer(content, mVideoURL, mVideoAdsURL, mTitle, mVideoGuid, savedVideoPosition);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // After a grant, playback starts from position 0 rather than from the saved argument
            // position; a denial or an empty result leaves the player uncreated.
            initVideoPlayer(mFragmentView, mVideoURL, mVideoAdsURL, mTitle, mVideoGuid, 0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;

        switch (msg.what) {
            case MSG_SET_BACKGROUND_IMAGE:
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "handleMessage :: set background image (MSG_SET_BACKGROUND_IMAGE)");
                }

                // The drawable is copied through its constant state and mutated, so changes to
                // this copy do not reach other drawables that share that state.
                Drawable bgImage = ((Drawable)msg.obj).getConstantState().newDrawable().mutate();
                if (bgImage != null) {
                    // The view may be gone by the time the message is handled, so each lookup is
                    // checked before use.
                    if (getView() != null) {
                        ImageView backgroundImage = (ImageView)getView().findViewById(R.id.video_player_fragment_bg);
                        if (backgroundImage != null) {
                            // setBackground exists from Jelly Bean (API 16) onward; older versions
                            // use setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                backgroundImage.setBackground(bgImage);
                            } else {
                                backgroundImage.setBackgroundDrawable(bgImage);
                            }
                        }
                    }
                }

                break;
            default:
                // Other message codes go to the base handler; for the background code, result
                // stays false.
                result = super.handleMessage(msg);
                break;
        }

        return result;
    }

    // BackgroundImageBuildCallback
    @Override
    public void onCacheImageReady(final Bitmap bitmapImage) {
        // Posts the image through mUiThreadHandler, so handleMessage applies it the same way as
        // the image from initBackgroundImage.
        if (bitmapImage != null) {
            Message.obtain(mUiThreadHandler, MSG_SET_BACKGROUND_IMAGE,
                    new BitmapDrawable(getResources(), bitmapImage)).sendToTarget();
        }
    }

    @Override
    public Context getAppContext() {
        return mWsiApp;
    }

    @Override
    public void onPrepared(long duration) {
        // A duration of 0 or less counts as live: the metadata bar and live label are shown, and a
        // positive duration hides the label. For example, duration 0 shows the label even when the
        // is_live argument was false.
        if(duration<=0){
            mMetadataBar.setVisibility(View.VISIBLE);
            mLiveLabel.setVisibility(View.VISIBLE);
        } else {
            mLiveLabel.setVisibility(View.GONE);
        }
    }

    private void initVideoPlayer(final View rootView, final String videoURL, final String videoAdsURL, final String title,
            final String guid, final long startVideoPosition) {

        mWsiVideoPlayerWithAdPlayback.getVideoPlayerView();

        mComponentsProvider.getAutoPlayVideoPlayer();

        // The controller gets the player view, the ad and content URLs, the title, the guid and
        // the start position; it is kept for stopPlayVideo and startPlayVideo.
        mVPController = new VideoPlayerController(
                mWsiVideoPlayerWithAdPlayback,
                videoAdsURL, videoURL, title, guid, startVideoPosition, true);

    }

    private void initBackgroundImage() {
        // This fragment is passed as the callback for onCacheImageReady. When no bitmap comes back
        // now, one is built from the theme's main background image and the skin background color,
        // using -1 as the resource id when the theme has no image info.
        Bitmap bg = mComponentsProvider.getBackgroundImageProvider().getBackgroundImage(mWsiApp,
                2, this);
        if( bg == null ){
            final UITheme uiTheme = mWsiApp.getSettingsManager().getSettings(
                    WSIAppUiSettings.class).getUITheme();
            final BackgroundImage bgImage = uiTheme.getMainBackgroundImageInfo(mWsiApp);
            final WeatherAppSkinSettings settings = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class);
            final int backgroundColor = settings.getBackgroundColor();
            final int imageResourceId = bgImage != null ? bgImage.imageResourceId : -1;
            bg = uiTheme.getMainBackgroundBitmap(getContext(), imageResourceId, backgroundColor);
        }
        Message.obtain(mUiThreadHandler, MSG_SET_BACKGROUND_IMAGE,
                new BitmapDrawable(mWsiApp.getResources(), bg)).sendToTarget();
    }

    private void initLayoutForScreenOrientation(int screenOrientation) {
        // Orientations other than landscape and portrait leave the layout unchanged.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (AppConfigInfo.DEBUG) {
                    Log.d(TAG, "initLayoutForScreenOrientation :: ORIENTATION_LANDSCAPE");
                }
                initLandscapeView();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (AppConfigInfo.DEBUG) {
                    Log.d(TAG, "initLayoutForScreenOrientation :: ORIENTATION_PORTRAIT");
                }
                initPortraitView();
                break;
            default:
                break;
        }
    }

    /**
     * Landscape hides the close button and the metadata bar, and lets the player fill the parent
     * height on a black background.
     */
    private void initLandscapeView() {
        mFragmentView.findViewById(R.id.video_player_fragment_close_button).setVisibility(View.GONE);
        mFragmentView.findViewById(R.id.video_player_fragment_metadata_bar).setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWsiVideoPlayerWithAdPlayback.getLayoutParams();
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mWsiVideoPlayerWithAdPlayback.setLayoutParams(lp);
        mWsiVideoPlayerWithAdPlayback.setBackgroundColor(getContext().getResources().getColor(android.R.color.black));
    }

    private void initPortraitView() {
        // In portrait the close button shows only when there is no page header; the metadata bar
        // is shown, and the player wraps its content height on a transparent background.
        int closeButtonVisibility = hasPageHeader() ? View.GONE : View.VISIBLE;
        mFragmentView.findViewById(R.id.video_player_fragment_close_button).setVisibility(closeButtonVisibility);
        mFragmentView.findViewById(R.id.video_player_fragment_metadata_bar).setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWsiVideoPlayerWithAdPlayback.getLayoutParams();
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mWsiVideoPlayerWithAdPlayback.setLayoutParams(lp);
        mWsiVideoPlayerWithAdPlayback.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    private void initBackButton(final View content) {
        content.findViewById(R.id.video_player_fragment_close_button).setOnClickListener(new UIUtils.OnClickListener() {
            @Override
            public void onClickDelay(final View v) {
                // Closing pops this screen off the back stack, the same way missing arguments do.
                mComponentsProvider.getNavigator().popBackStack();
            }
        });
    }

    private void initMetadata(final View content) {
        // Reads the title argument again rather than using mTitle; when it is empty, the title
        // view keeps its layout visibility.
        String title = getArguments().getString("param_multi_graphic_headline_title");

        mMetadataBar = (ViewGroup) content.findViewById(R.id.video_player_fragment_metadata_bar);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) content.findViewById(R.id.video_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // -1 marks a missing date, which leaves the timestamp view as laid out; any other value is
        // formatted with CardUtil and shown.
        long dateMillis = getArguments().getLong("param_multi_graphic_headline_date_time", -1);

        TextView tvTimestamp = (TextView) content.findViewById(R.id.video_timestamp);
        if (dateMillis != -1) {
            tvTimestamp.setText(CardUtil.formatTime(getContext(), dateMillis, true));
            tvTimestamp.setVisibility(View.VISIBLE);
        }

        // The description view is shown whenever the key is present, whatever the stored value is.
        if (getArguments().containsKey("param_multi_graphic_headline_description")) {
            String description = getArguments().getString("param_multi_graphic_headline_description");
            TextView videoDescription = (TextView) content.findViewById(R.id.video_description);
            videoDescription.setText(description);
            videoDescription.setVisibility(View.VISIBLE);
        }

        mLiveLabel = (TextView)content.findViewById(R.id.video_live_label);
        // Live content shows the label and hides the timestamp; onPrepared can still show the
        // label later when this flag is false.
        boolean isLiveContent = getArguments().getBoolean("param_multi_graphic_headline_is_live", false);
        if (isLiveContent) {
            mLiveLabel.setVisibility(View.VISIBLE);
            tvTimestamp.setVisibility(View.GONE);
        }
    }

    private void stopPlayVideo(){
        // Does nothing before the controller exists, for example while media permission is still
        // pending.
        if (mVPController == null) {
            return;
        }
        // During an ad, only the ads manager is paused. For content, the position is saved, the
        // player is paused and it is marked for resume, so startPlayVideo knows it was paused
        // here.
        isAdPlaying = mVPController.isAdPlaying();
        if (isAdPlaying) {
            if(mVPController.getAdsManager()!=null) {
                mVPController.getAdsManager().pause();
            }
        } else {
            mVPController.savePosition();
            mVPController.getVideoPlayerWithAdPlayback().pauseContentForAdPlayback();
            mVPController.getVideoPlayerWithAdPlayback().setIsNeedResumeVideoPlayer(true);
        }
    }
    private void startPlayVideo(){
        // Follows the branch taken by the last stopPlayVideo: it resumes the ads manager if an ad
        // was playing, and otherwise resumes content only when it was marked for resume.
        if (isAdPlaying) {
            if(mVPController!=null && mVPController.getAdsManager()!=null) {
                mVPController.getAdsManager().resume();
            }
        } else if (mVPController != null) { //resume video
            WSIVideoPlayerWithAdPlayback videoPlayerWithAdPlayback = mVPController.getVideoPlayerWithAdPlayback();
            if(videoPlayerWithAdPlayback.isIsNeedResumeVideoPlayer()){
                videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
            }
        }

    }
}
