/*
 * Base fragment for a headline screen that shows a title, a description that expands and
 * collapses, and a video player with ad playback. initVideoPlayerView builds the
 * VideoPlayerController and registers the fragment for content complete and error callbacks, which
 * record whether the network was lost. Saving state pauses the ad or the content, and the next
 * onResume resumes whichever was paused, using mIsAdShown and the player's resume flag.
 * Orientation changes swap which views are visible. The description's More/Less button keeps its
 * state only in its own text.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.widget.VerticalTranslateAnimationView;
import com.belronor.android.framework.app.ui.widget.cards.CardUtil;
import com.belronor.android.framework.utils.ServiceUtils;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.videoplayer.OnContentCompleteListener;
import com.belronor.android.weather.ui.videoplayer.OnContentErrorListener;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

public abstract class AbstractVideoHeadlineFragment extends WSIAppFragment
        implements OnContentCompleteListener, OnContentErrorListener {

    /**
     * Line limit of the collapsed description; a longer description gets the More button.
     */
    protected static final int DESCRIPTION_MAX_LINES = 3;
    protected static final double MIN_VISIBLE_PART = 0.9; // 90%
    protected String mTitle;
    protected String mDescription;
    protected String mAdURL;
    protected String mVideoUrl;
    protected String mVideoTitle;
    protected String mVideoGuid;
    protected WSIVideoPlayerWithAdPlayback mMultiGraphicVideoPlayer;
    protected boolean isSmoothTransition = false;
    /**
     * Set when state is saved and used by the next onResume to restart playback.
     */
    protected boolean isPlayerNeedsToResume = false;
    protected VideoPlayerController mVPController;
    /**
     * Set from the network state whenever content ends or fails.
     */
    protected boolean mIsConnectionInterrupted;
    /**
     * True when an ad was playing at the last pause; it decides which branch startPlayVideo takes.
     */
    protected boolean mIsAdShown;

    /*
         * ========================================================================
         * Lifecycle
         * ========================================================================
         */

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Relies on getView(), so the fragment's view must already exist when the configuration
        // changes.
        initLayoutForScreenOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Playback is paused with the saved state, and the flag makes the next onResume resume it.
        stopPlayVideo();
        isPlayerNeedsToResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayerNeedsToResume) {
            // The flag is cleared first, so later resumes do not restart playback unless state is
            // saved again.
            isPlayerNeedsToResume = false;
            startPlayVideo();
        }
    }

    @Override
    public void onContentComplete() {
        if (AppConfigInfo.DEBUG) {
            Log.d(mTag, "onContentComplete :: multi graphic headline content complete");
        }
        // Records whether the network was missing when playback finished.
        mIsConnectionInterrupted = !isNetworkAvailable();
    }

    @Override
    public void onContentError() {
        if (AppConfigInfo.DEBUG) {
            Log.e(mTag, "onContentError :: multi graphic headline content error");
        }
        mIsConnectionInterrupted = !isNetworkAvailable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMultiGraphicVideoPlayer != null) {
            // Detaches this fragment from the player's completion callbacks once its view is gone.
            mMultiGraphicVideoPlayer.unRegisterOnContentCompleteListener(this);
        }
    }

    /*
     * ========================================================================
     * Init UI
     * ========================================================================
     */
    protected void initSkinSettings(final View skinViewRoot) {
        mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class).getMultiGraphicHeadlinesSkin();
    }

    protected void initLayoutForScreenOrientation(final int orientation) {
        // Orientation values other than portrait and landscape change nothing.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_PORTRAIT");
                }
                initPortraitView();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_LANDSCAPE");
                }
                initLandscapeView();
                break;
        }
    }

    /**
     * Pauses the playing ad, or the video content when there is no ads manager
     */
    protected void stopPlayVideo(){
        // Cleared first, so when there is no controller the next startPlayVideo does not try to
        // resume an ad.
        mIsAdShown = false;
        if (mVPController == null) {
            return;
        }
        // Without an ads manager, the content is paused and the player is marked to resume later.
        // With one, the ad is paused and its playing state is remembered.
        if(mVPController.getAdsManager() == null) {
            mMultiGraphicVideoPlayer.setIsNeedResumeVideoPlayer(true);
            mVPController.getVideoPlayerWithAdPlayback().pauseContentForAdPlayback();
        } else {
            mIsAdShown = mVPController.isAdPlaying();
            mVPController.getAdsManager().pause();
        }
    }

    protected void startPlayVideo(){
        // Resumes the ad if one was showing; otherwise resumes the content only when the player
        // was marked to resume.
        if(mIsAdShown) {
            if (mVPController != null && mVPController.getAdsManager() != null) {
                mVPController.getAdsManager().resume();
            }
        }
        else if(mMultiGraphicVideoPlayer != null && mMultiGraphicVideoPlayer.isIsNeedResumeVideoPlayer()){
            mMultiGraphicVideoPlayer.resumeContentAfterAdPlayback();
        }
    }

    /**
     * @return If connection is available
     */
    protected boolean isNetworkAvailable() {
        // False when there is no active network or when it is not connected.
        return ServiceUtils.getActiveNetworkInfo(getContext()) != null &&
                ServiceUtils.getActiveNetworkInfo(getContext()).isConnected();
    }

    protected void initBackButton(final View holder) {
        View backButton = holder.findViewById(R.id.configuration_screen_header_close_button);
        // When a page header is present, the close button is hidden; otherwise a click pops the
        // navigator back stack.
        if (hasPageHeader()) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setOnClickListener(new UIUtils.OnClickListener() {
                @Override
                public void onClickDelay(View v) {
                    mComponentsProvider.getNavigator().popBackStack();
                }
            });
        }
    }

    protected void initVideoPlayerView(final View view) {
        mMultiGraphicVideoPlayer = Ui.viewById(view, R.id.multi_graphic_video_player);
        mMultiGraphicVideoPlayer.getVideoPlayerView();

        mComponentsProvider.getAutoPlayVideoPlayer();
        // create the controller for the video player
        mVPController = new VideoPlayerController(
                mMultiGraphicVideoPlayer,
                mAdURL,
                mVideoUrl,
                mVideoTitle,
                mVideoGuid,
                0,
                true);
        // Registers this fragment as the target of onContentComplete and onContentError.
        mMultiGraphicVideoPlayer.registerOnContentCompleteListener(this);
        mMultiGraphicVideoPlayer.registerOnContentErrorListener(this);
    }

    protected void initMultiGraphicHeadlinesDescription(final View view,
                                                        final String title,
                                                        final String description) {
        final TextView titleView = (TextView) view.findViewById(R.id.configuration_screen_header_title);
        titleView.setText(title);

        final View multiGraphicHeadlineDescriptionHolder = view.findViewById(R.id.multi_graphic_headline_description_holder);

        // A null or empty description hides the whole description holder.
        if (TextUtils.isEmpty(description)) {
            multiGraphicHeadlineDescriptionHolder.setVisibility(View.GONE);
        } else {
            // Init Description
            final TextView multiGraphicHeadlineDescriptionView = (TextView) view.findViewById(R.id.multi_graphic_headline_description);
            final TextView multiGraphicHeadlineDescriptionViewScroll = (TextView) view.findViewById(R.id.multi_graphic_headline_description_scroll);

            final VerticalTranslateAnimationView scrollView = (VerticalTranslateAnimationView) view.findViewById(R.id.multi_graphic_headline_description_scroll_view);
            final ListView listView = (ListView) view.findViewById(R.id.multi_graphic_headline_view);
            multiGraphicHeadlineDescriptionView.setText(description);
            multiGraphicHeadlineDescriptionViewScroll.setText(description);


            final TextView expandCollapse = (TextView) view.findViewById(R.id.more_less_button);

            // Available text width is the screen width minus the description padding on both
            // sides, e.g. 1080 − 2 × 32 = 1016 px.
            int screenWidth = CardUtil.getScreenWidthPixels() -
                    getResources().getDimensionPixelSize(R.dimen.multi_graphic_headline_description_padding) -
                    getResources().getDimensionPixelSize(R.dimen.multi_graphic_headline_description_padding);

            // Posted to the view's message queue, so the line check runs after the text has been
            // set. It measures the mDescription field at the available width.
            multiGraphicHeadlineDescriptionViewScroll.post(new Runnable() {
                @Override
                public void run() {

                    // The More button and its toggle appear only when the text needs more than
                    // DESCRIPTION_MAX_LINES lines; otherwise the button is hidden.
                    if (CardUtil.isBiggerNumLineText(screenWidth, mDescription, DESCRIPTION_MAX_LINES, multiGraphicHeadlineDescriptionView)) {
                        setUnderlinedTextMore(expandCollapse);
                        expandCollapse.setVisibility(View.VISIBLE);
                        expandCollapse.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                toggleDescription(view, expandCollapse, scrollView, multiGraphicHeadlineDescriptionView, listView);
                            }
                        });

                    } else {
                        expandCollapse.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    protected void toggleDescription(View holder, TextView expandCollapse, VerticalTranslateAnimationView scrollView, TextView multiGraphicHeadlineDescriptionView, ListView listView) {
        // The state is read from the button text: collapsed means it shows the More string.
        if (isCollapsed(expandCollapse)) {
            //maximum lines in collapsed layout is 3
            setUnderlinedTextLess(expandCollapse);
            // Expanded: no line limit, and the scroll view can scroll with fading edges.
            multiGraphicHeadlineDescriptionView.setMaxLines(Integer.MAX_VALUE);
            scrollView.setScrollingEnabled(true);
            scrollView.setVerticalFadingEdgeEnabled(true);
        } else {
            setUnderlinedTextMore(expandCollapse);
            multiGraphicHeadlineDescriptionView.setMaxLines(DESCRIPTION_MAX_LINES);
            // When collapsing, the view scrolls back to the top before scrolling is disabled, so
            // it does not stay offset.
            scrollView.scrollTo(0, 0);
            scrollView.setScrollingEnabled(false);
            scrollView.setVerticalFadingEdgeEnabled(false);
        }
    }


    protected boolean isCollapsed(final TextView moreLessButton) {
        // toString drops the underline span, so the underlined button text still equals the plain
        // resource string.
        return moreLessButton.getText().toString()
                .equals(getContext().getResources()
                        .getString(R.string.multigraphics_more_button));
    }

    /*
    ================================================================================
    Manage views
    ================================================================================
     */
    protected void initLandscapeView() {
        final View view = getView();

        // Landscape hides the list, top holder and separator and shows the background view;
        // initPortraitView reverses each of these.
        view.findViewById(R.id.multi_graphic_headline_view).setVisibility(View.GONE);
        view.findViewById(R.id.multi_graphic_headline_top_holder).setVisibility(View.GONE);
        view.findViewById(R.id.multi_graphic_headline_separator_2).setVisibility(View.GONE);

        view.findViewById(R.id.fragment_multi_graphic_headline_bg).setVisibility(View.VISIBLE);
    }

    protected void initPortraitView() {
        final View view = getView();

        view.findViewById(R.id.multi_graphic_headline_view).setVisibility(View.VISIBLE);
        view.findViewById(R.id.multi_graphic_headline_top_holder).setVisibility(View.VISIBLE);
        view.findViewById(R.id.multi_graphic_headline_separator_2).setVisibility(View.VISIBLE);

        view.findViewById(R.id.fragment_multi_graphic_headline_bg).setVisibility(View.GONE);
    }


    private void setUnderlinedTextMore(final TextView moreLessButton) {
        moreLessButton.setText(getUnderlinedSpannableText(getContext().getResources().getString(R.string.multigraphics_more_button)));
    }

    private void setUnderlinedTextLess(final TextView moreLessButton) {
        moreLessButton.setText(getUnderlinedSpannableText(getContext().getResources().getString(R.string.multigraphics_less_button)));
    }


    private Spannable getUnderlinedSpannableText(String txt) {
        Spannable underlined = new SpannableString(txt);
        // Underlines only the text after the last '.'. With no dot, lastIndexOf gives −1, so the
        // span starts at 0 and covers the whole text; for "a.b" only "b" is underlined.
        underlined.setSpan(new UnderlineSpan(), txt.lastIndexOf(".") + 1, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return underlined;
    }

}
