/*
 * Shows a headline screen whose video player steps through the videos of one MRSS feed, with the
 * feed's items listed below it. Arguments supply the feed URL, title, description and ad URL.
 * initMultiGraphicHeadlineContent builds a feed config from them and asks the app's
 * GlobalRSSDataProvider for that feed. onUpdated then copies the returned items into mRSSitems,
 * which backs the list adapter. setHeadlineSelectionPosition hands the chosen item's video to the
 * VideoPlayerController, and onContentComplete and onContentError advance through playNextVideo,
 * wrapping to the first item; rssFeedWasUpdatedFirst covers a feed that arrives before the adapter
 * exists.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.rss.MRSSItem;
import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSDataUpdatesListener;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.ui.widget.VerticalTranslateAnimationView;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.adapter.headline.MultiGraphicHeadlineAdapter;
import com.belronor.android.weather.ui.videoplayer.OnContentErrorListener;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MultiGraphicHeadlineFragment extends AbstractVideoHeadlineFragment implements
        RSSDataUpdatesListener, OnContentErrorListener, RSSItem.RSSContext {

    private final static String TAG = MultiGraphicHeadlineFragment.class.getClass().getName();

    private GlobalRSSDataProvider mGlobalRSSDataProvider;

    /**
     * Filled in place by updateMultiGraphicHeadlines (clear then addAll) and never reassigned, so
     * the instance handed to the adapter constructor stays the one that is refilled.
     */
    private List<RSSItem> mRSSitems = new ArrayList<>();

    private RSSFeedConfigInfo mFeedConfigInfo;
    /**
     * Only updates of this type are taken in onUpdated; updates of other types delivered to this
     * listener are ignored.
     */
    private RSSDataType mRSSDataType = RSSDataType.MRSS_HEADLINE;

    private MultiGraphicHeadlineAdapter mMultiGraphicHeadlineAdapter;

    /**
     * Set when a feed arrives while the adapter is null (no view yet, or after onDestroyView).
     * initMultiGraphicHeadlineContent then refreshes the new adapter, starts item 0 once the
     * player exists, and clears the flag.
     */
    private boolean rssFeedWasUpdatedFirst = false;

    /** The items that failed to play one after the other: the playlist stops once each of them has. */
    private int mFailedInARow;

    @Override
    public void onAttach(Activity activity) {
        // Each attach starts from an empty list, so items of an earlier feed are not shown before
        // the new feed arrives. Registering here means updates can arrive before initializeContent
        // has created the adapter.
        super.onAttach(activity);
        mGlobalRSSDataProvider = mWsiApp.getGlobalRSSDataProvider();

        if (mRSSitems != null) {
            mRSSitems.clear();
        }

        if(null!=mMultiGraphicHeadlineAdapter){
            mMultiGraphicHeadlineAdapter.clear();
            mMultiGraphicHeadlineAdapter.notifyDataSetChanged();
        }

        mGlobalRSSDataProvider.registerListener(this);
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach; the feed config is rebuilt from arguments the
        // next time content is initialized.
        mGlobalRSSDataProvider.unregisterListener(this);
        mFeedConfigInfo = null;
        super.onDetach();
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        // Base content comes first. The headline content then reads the arguments, starts the feed
        // request, and builds the list and the player; skin and back button are applied after
        // that.
        super.initializeContent(inflater, content);
        initMultiGraphicHeadlineContent(content);
        initSkinSettings(content);
        initBackButton(content);
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.MULTI_GRAPHIC_HEADLINE;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_headline;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes a feed update that arrives while there is no view set
        // rssFeedWasUpdatedFirst, instead of refreshing a list that is gone.
        if (mMultiGraphicVideoPlayer != null) {
            mMultiGraphicVideoPlayer.unRegisterOnContentCompleteListener(this);
        }
        if (mMultiGraphicHeadlineAdapter != null) {
            mMultiGraphicHeadlineAdapter = null;
        }
    }

    @Override
    protected void toggleDescription(final View rootView, final TextView expandCollapse, final VerticalTranslateAnimationView scrollView,
                                     final TextView multiGraphicHeadlineDescriptionView, final ListView listView){
        super.toggleDescription(rootView, expandCollapse, scrollView, multiGraphicHeadlineDescriptionView, listView);
        // After the base toggle, collapsed passes GONE, which shows the spacer margins only when
        // the list has shrunk below about one row; expanded passes VISIBLE, which hides them.
        if(isCollapsed(expandCollapse)){
            checkAndSetDescriptionSeeMoreVisibility(rootView, listView, View.GONE);
        }else{
            checkAndSetDescriptionSeeMoreVisibility(rootView, listView, View.VISIBLE);
        }
    }

    @Override
    protected void initVideoPlayerView(final View rootView) {
        mMultiGraphicVideoPlayer = (WSIVideoPlayerWithAdPlayback) Ui.viewById(rootView, R.id.multi_graphic_video_player);
        mMultiGraphicVideoPlayer.getVideoPlayerView();
        mComponentsProvider.getAutoPlayVideoPlayer();
        isSmoothTransition = false;
        // The controller starts from the URL, title, guid and ad URL the fields hold at this
        // moment; later item changes go through setHeadlineSelectionPosition.
        mVPController = new VideoPlayerController(mMultiGraphicVideoPlayer, mAdURL, mVideoUrl, mVideoTitle, mVideoGuid, 0L, false);
        // These two callbacks are what drive playNextVideo from one item to the next.
        mMultiGraphicVideoPlayer.registerOnContentCompleteListener(this);
        mMultiGraphicVideoPlayer.registerOnContentErrorListener(this);
    }

    @Override
    public void onPreUpdate(final RSSDataType type) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onPreUpdate :: type = " + type);
        }
    }

    @Override
    public void onUpdated(final RSSDataType type, final Map<RSSFeedConfigInfo, RSSFeed> rssData) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onUpdated :: type = " + type);
        }
        // The feed is looked up by mFeedConfigInfo, the config object requested in
        // initMultiGraphicHeadlineContent; a map without it yields null, which
        // updateMultiGraphicHeadlines ignores.
        if (mRSSDataType == type && rssData != null && !rssData.isEmpty()) {
            updateMultiGraphicHeadlines(rssData.get(mFeedConfigInfo));
        }
    }

    @Override
    public void onUpdateFailed(final RSSDataType type) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onUpdateFailed :: type = " + type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answer to the media permission request made with code 42 in
        // setHeadlineSelectionPosition. On grant it finishes the deferred step by requesting ads
        // unless one is already playing; on denial nothing is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(!mVPController.isAdPlaying()){
                mVPController.requestAds();
            }
        }
    }

    @Override
    public void onContentComplete() {
        super.onContentComplete();
        // A played item ends any run of failures; without network the playlist stays on the
        // finished item.
        mFailedInARow = 0;
        if(isNetworkAvailable()) {
            playNextVideo();
        }
    }

    @Override
    public void onContentError() {
        super.onContentError();
        // Counts consecutive failures against the list size. With 3 items, the third error in a
        // row makes 3 >= 3 and stops; with an empty list, the first error stops. The interrupted
        // flag lets isNeedUpdateCurrentPosition accept the current row.
        if (++mFailedInARow >= mRSSitems.size()) {
            // no item can be played: stop, a tap on an item tries again
            mIsConnectionInterrupted = true;
            return;
        }
        if(isNetworkAvailable()) {
            playNextVideo();
        }
    }

    @Override
    public String getPreferredPresentation() {
        return mFeedConfigInfo.getPreferredPresentation();
    }

    @Override
    public WSIApp getWSIApp() {
        return mWsiApp;
    }

    @Override
    public WSIAppComponentsProvider getComponentsProvider() {
        return mComponentsProvider;
    }

    @Override
    public String getAdUrl() {
        return mAdURL;
    }

    /** The items handed on are not played here: their videos start at the beginning. */
    @Override
    public long getSavedVideoPosition() {
        return 0;
    }

    private void initMultiGraphicHeadlineContent(final View view) {
        // Without arguments there is nothing to show, so the screen leaves the back stack and no
        // feed, list or player is set up.
        if(null==getArguments()) {
            mComponentsProvider.getNavigator().popBackStack();
            return;
        }

        // Defaults to the empty string, so the isEmpty check in setHeadlineSelectionPosition skips
        // the permission test until an item supplies a URL.
        mVideoUrl = getArguments().getString("param_video_url", "");
        String mrssUrl = getArguments().getString("param_multi_graphic_headline_mrss_url");
        mTitle = getArguments().getString("param_multi_graphic_headline_title");
        mDescription = getArguments().getString("param_multi_graphic_headline_description");

        mAdURL = getArguments().getString("param_ads_video_url");
        // The feed name is stored under the English language code with the headline title; the
        // content type is left empty.
        RSSFeedConfigInfo.Builder builder = new RSSFeedConfigInfo.Builder()
                .url(mrssUrl).contentType("").addRSSFeedName(Locale.ENGLISH.getLanguage(), mTitle);

        // Reads the player field, which this class assigns in initVideoPlayerView further down in
        // this method.
        if(mAdURL != null && mMultiGraphicVideoPlayer != null) {
            builder.addRSSFeedPlayerParameters("AdTag", mAdURL);
        }

        mFeedConfigInfo = builder.build();

        final Set<RSSFeedConfigInfo> feedsConfig = new HashSet<>();
        feedsConfig.add(mFeedConfigInfo);

        // The items come back through onUpdated, which finds the adapter null if it runs before
        // the lines below; rssFeedWasUpdatedFirst covers that case.
        mGlobalRSSDataProvider.updateRssData(mRSSDataType, feedsConfig);

        initMultiGraphicHeadlinesDescription(view, mTitle, mDescription);

        final ListView headlineListView = (ListView)view.findViewById(R.id.multi_graphic_headline_view);
        // Hidden until there are at least two items; this is checked again below and on every feed
        // update.
        headlineListView.setVisibility(View.GONE);
        headlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are used as indexes into mRSSitems.
                final RSSItem rssItem = mRSSitems.get(position);
                if (!rssItem.isMRSSItem() || rssItem.asMRSSItem().getVideoContent(getContext(), MRSSItem.QUALITY_HIGH) == null) {
                    // an item without a video to play here opens the screen of its own presentation
                    rssItem.performInteraction(MultiGraphicHeadlineFragment.this);
                    return;
                }
                // Re-selecting the playing row does nothing unless playback was stopped by
                // repeated errors or by the end of a one-item playlist.
                if (isNeedUpdateCurrentPosition(position)) {
                    mIsConnectionInterrupted = false;
                    setHeadlineSelectionPosition(position);
                }
            }
        });

        // Selection starts at row 0 on a freshly built adapter.
        mMultiGraphicHeadlineAdapter = new MultiGraphicHeadlineAdapter(mWsiApp, mRSSitems);
        headlineListView.setAdapter(mMultiGraphicHeadlineAdapter);
        headlineListView.setVisibility(mRSSitems.size() >= 2 ? View.VISIBLE : View.GONE);
        headlineListView.setSelection(0);
        mMultiGraphicHeadlineAdapter.setSelectedItem(0);
        // The player and controller are created after the adapter because the deferred start below
        // calls setHeadlineSelectionPosition, which needs both.
        initVideoPlayerView(view);

        if(rssFeedWasUpdatedFirst){
            rssFeedWasUpdatedFirst = false;
            mMultiGraphicHeadlineAdapter.notifyDataSetChanged();
            if(!isSmoothTransition) {
                setHeadlineSelectionPosition(0);
            }
        }
    }

    private void updateMultiGraphicHeadlines(final RSSFeed rssFeed){
        // A null feed (missing from the update map) leaves the current list untouched.
        if(rssFeed!=null) {
            mRSSitems.clear();
            mRSSitems.addAll(rssFeed.getRssItems());

            if(null!=mMultiGraphicHeadlineAdapter){
                mMultiGraphicHeadlineAdapter.notifyDataSetChanged();
                // Unless a smooth transition is flagged, every update restarts playback from item
                // 0.
                if(!isSmoothTransition){
                    setHeadlineSelectionPosition(0);
                }
            }else{
                rssFeedWasUpdatedFirst=true;
            }

            checkAndSetHeadlineViewVisibility();
        }
    }

    private void playNextVideo() {
        // Example: with 4 items and row 2 selected, 3 > 2, so row 3 plays. With row 3 selected,
        // the list wraps to row 0 and an ad request is flagged. A one-item list stops after
        // wrapping and marks playback interrupted, so a tap restarts it.
        if ((mMultiGraphicHeadlineAdapter.getCount() - 1) > mMultiGraphicHeadlineAdapter.getSelectedItemPosition()) {
            int newSelectedPosition = mMultiGraphicHeadlineAdapter.getSelectedItemPosition() + 1;
            scrollMRSSListToPosition(newSelectedPosition);
            setHeadlineSelectionPosition(newSelectedPosition);
        }else {
            scrollMRSSListToPosition(0);
            mMultiGraphicHeadlineAdapter.setSelectedItem(0);
            mVPController.setAdRequestNeeded(true);

            if(mRSSitems.size() > 1) {
                setHeadlineSelectionPosition(0);
            }else {
                mIsConnectionInterrupted = true;
            }
        }
    }

    private void scrollMRSSListToPosition(final int position) {
        if(getView() != null) {
            final ListView headlineListView = (ListView) getView().findViewById(R.id.multi_graphic_headline_view);
            // Posted so the selection is applied on a later turn of the list's message queue,
            // after pending layout; nothing happens when the view is gone.
            headlineListView.post(new Runnable() {
                @Override
                public void run() {
                    headlineListView.setSelection(position);
                }
            });
        }
    }

    private void setHeadlineSelectionPosition(final int position) {
        // The row is highlighted even when its item has no high-quality video or the position is
        // past the list. In that case the previous mVideoUrl, title and guid stay, and they are
        // what is used below.
        mMultiGraphicHeadlineAdapter.setSelectedItem(position);

        if(position < mRSSitems.size()){
            final RSSItem rssItem = mRSSitems.get(position);
            if (rssItem.isMRSSItem() && rssItem.asMRSSItem().getVideoContent(getContext(), MRSSItem.QUALITY_HIGH) != null) {
                mVideoUrl = rssItem.asMRSSItem().getVideoContent(getContext(), MRSSItem.QUALITY_HIGH).getUrl();
                mVideoTitle = rssItem.getTitle();
                mVideoGuid = rssItem.asMRSSItem().getUniqueId();

                // While an ad plays only the path is swapped; otherwise URL, title and guid are
                // set together.
                if (mVPController.isAdPlaying()) {
                    mVPController.setVideoPath(mVideoUrl);
                } else {
                    mVPController.setContentVideoTitleGuid(mVideoUrl, mVideoTitle, mVideoGuid);
                }
            }
        }

        // A URI that needs media permission defers the ad request to onRequestPermissionsResult
        // under code 42; an ad that is already playing is not requested again.
        if(!TextUtils.isEmpty(mVideoUrl) && PermissionUtils.isUriRequiresMediaPermission(Uri.parse(mVideoUrl),mWsiApp)) {
            PermissionUtils.checkMediaPermissions(MultiGraphicHeadlineFragment.this, 42);
        } else if(!mVPController.isAdPlaying()) {
            mVPController.requestAds();
        }
    }

    private boolean isNeedUpdateCurrentPosition(int selectedPosition) {
        return mMultiGraphicHeadlineAdapter.getSelectedItemPosition() != selectedPosition ||
                mIsConnectionInterrupted;
    }

    private boolean shouldListBeHidden(ListView listView){
        // Example: a 100 px row gives a 90 px threshold, so a list 60 px high is too short (true).
        // A height of 0, not yet laid out, counts as fine.
        final int minimalListHeight = (int)getResources().getDimensionPixelSize(R.dimen.headline_row_height);
        final int listViewHeight = listView.getHeight();
        return listViewHeight > 0 && listViewHeight < minimalListHeight * 0.9;
    }

    private void checkAndSetDescriptionSeeMoreVisibility(final View content, final ListView listView, final int visibility) {
        // Posted so the list height is read after the layout caused by the toggle.
        content.post(new Runnable() {

            @Override
            public void run() {
                if(visibility == View.VISIBLE || (visibility == View.GONE && shouldListBeHidden(listView))) {
                    // Whenever they change, the top and bottom spacer views take the opposite of
                    // the requested visibility.
                    final int marginVisibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
                    content.findViewById(R.id.multi_graphic_headline_margin_view_top).setVisibility(marginVisibility);
                    content.findViewById(R.id.multi_graphic_headline_margin_view_bottom).setVisibility(marginVisibility);
                    content.requestLayout();
                }
            }
        });
    }

    private void checkAndSetHeadlineViewVisibility(){
        final View rootView = getView();
        if(null!=rootView) {
            final ListView headlineListView = (ListView) rootView.findViewById(R.id.multi_graphic_headline_view);
            // Applies the same two-item rule as initMultiGraphicHeadlineContent to the current
            // view, if one exists.
            headlineListView.setVisibility(mRSSitems.size() < 2 ? View.GONE : View.VISIBLE);
        }
    }
}
