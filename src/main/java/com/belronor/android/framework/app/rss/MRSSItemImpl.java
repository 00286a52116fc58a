/*
 * Media RSS item that decides whether to show itself as a web page, a video or an image, then
 * opens the matching screen through the context's navigator. performInteraction asks
 * getPresentType for a type and dispatches to one of three present methods. Each present method
 * checks its URL again and fills a Bundle for its destination. The feed's preferred presentation
 * is honoured when that kind of content exists; otherwise a fixed order of video, web, image
 * applies.
 */
package com.belronor.android.framework.app.rss;

import android.os.Bundle;
import android.text.TextUtils;

import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * Media RSS entity. Based on{@link AbstractMediaRss} contains inner element -{@link MRSSContent}
 */
class MRSSItemImpl extends AbstractMediaRss {

    @Override
    public void performInteraction(RSSItem.RSSContext rssContext) {
        String presentType = getPresentType(rssContext);
        // getPresentType returns an empty string when nothing can be shown. That value falls to
        // default, and no navigation happens.
        switch (presentType) {
            case "web":
                presentWeb(rssContext);
                break;
            case "video":
                presentVideo(rssContext);
                break;
            case "image":
                presentImage(rssContext);
                break;
            default:
                // nothing to do here (all required data are absent)
        }
    }

    @Override
    public String getPresentUrl(RSSItem.RSSContext rssContext) {
        // Always returns an empty string whatever the context. The URLs actually used are looked
        // up per presentation type in the present methods.
        return "";
    }

    /**
     * Obtains presentation type of item, depending to preferred presentation and optimal presentation
     *
     * @return presentation type, empty string if it can't be presented
     */
    @Override
    public String getPresentType(RSSItem.RSSContext rssContext) {
        String preferredPresentation = rssContext.getPreferredPresentation();

        boolean hasPreferredPresentation = !TextUtils.isEmpty(preferredPresentation);
        // The preference is compared case-insensitively and returned only if its URL is non-empty.
        // An unknown value, or a missing URL, drops to the fallback order below. For example, a
        // preference of "Image" with no image but a video URL returns "video".
        if (hasPreferredPresentation) {
            switch (preferredPresentation.toLowerCase()) {
                case "web":
                    if (!TextUtils.isEmpty(getLinkUrl())) {
                        return "web";
                    }
                    break;
                case "image":
                    if (!TextUtils.isEmpty(getImageUrl(rssContext.getWSIApp()))) {
                        return "image";
                    }
                    break;
                case "video":
                    if (!TextUtils.isEmpty(getVideoUrl(rssContext.getWSIApp(), QUALITY_HIGH))) {
                        return "video";
                    }
                    break;
                default:
                    break;
            }
        }

        String optimalType;

        // Fallback priority: a high-quality video URL beats a link, and a link beats an image.
        if (!TextUtils.isEmpty(getVideoUrl(rssContext.getWSIApp(), QUALITY_HIGH))) {
            optimalType = "video";
        } else if (!TextUtils.isEmpty(getLinkUrl())) {
            optimalType = "web";
        } else if (!TextUtils.isEmpty(getImageUrl(rssContext.getWSIApp()))) {
            optimalType = "image";
        } else {
            // we have nothing to present
            optimalType = "";
        }

        return optimalType;
    }

    @Override
    public boolean isMRSSItem() {
        return true;
    }


    @Override
    public MRSSItem asMRSSItem() {
        return this;
    }

    /**
     * Returns true only when navigation was requested; false means the link URL was empty.
     */
    private boolean presentWeb(RSSItem.RSSContext rssContext) {
        boolean result;
        if (!TextUtils.isEmpty(getLinkUrl())) {
            Bundle param = new Bundle(2);
            param.putString("rss_details_url", getLinkUrl());
            param.putString("rss_details_title", toString());
            // The link opens in the web view destination as a page, while images go to the RSS
            // details destination.
            rssContext.getComponentsProvider().getNavigator().navigateTo(DestinationEndPoint.WEB_VIEW, param,
                    Navigator.NavigationAction.OPEN_VIA_PAGE);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean presentImage(RSSItem.RSSContext rssContext) {
        boolean result;
        String url = getImageUrl(rssContext.getWSIApp());
        if (!TextUtils.isEmpty(url)) {
            Bundle param = new Bundle(2);
            param.putSerializable("rss_details_url", url);
            param.putSerializable("rss_details_title", toString());
            rssContext.getComponentsProvider().getNavigator().navigateTo(DestinationEndPoint.RSS_DETAILS, param,
                    Navigator.NavigationAction.OPEN_VIA_PAGE);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean presentVideo(RSSItem.RSSContext rssContext) {
        boolean result;
        String url = "";
        // Uses the same QUALITY_HIGH that getPresentType checked. If no content is found, url
        // stays empty and nothing opens.
        MRSSContent videoContent = getVideoContent(rssContext.getWSIApp(), QUALITY_HIGH);
        if (null != videoContent) {
            url = videoContent.getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            Bundle param = new Bundle();
            param.putString("param_video_url", url);
            param.putString("param_video_guid", getUniqueId());
            String adsUrl = rssContext.getAdUrl();
            // The context's own ad URL wins. Only when it is null does the app-wide advertising
            // setting apply. If that is also null, the ads key is left out of the bundle.
            if (null == adsUrl) {
                // fall back to the default video ads url
                adsUrl = rssContext.getWSIApp().getSettingsManager().getSettings(WSIAppAdvertisingSettings.class).getVideoAdsURL();
            }
            if (null != adsUrl) {
                param.putString("param_ads_video_url", adsUrl);
            }
            // The saved position is passed so the player can resume from it. The date is added
            // only when the item has one, and the description only when it is non-empty.
            param.putLong("param_video_saved_position", rssContext.getSavedVideoPosition());
            param.putString("param_multi_graphic_headline_title", getTitle());
            if (hasPubDate()) {
                param.putLong("param_multi_graphic_headline_date_time", getPubDate().getTime());
            }
            param.putBoolean("param_multi_graphic_headline_is_live", isLiveContent());
            if (null != videoContent) {
                param.putInt("param_multi_graphic_headline_video_width", videoContent.getWidth());
                param.putInt("param_multi_graphic_headline_video_height", videoContent.getHeight());
            }
            String description = getDescription();
            if (!TextUtils.isEmpty(description)) {
                param.putString("param_multi_graphic_headline_description", description);
            }
            // Video opens with OPEN_VIA_BACKPRESS, unlike the web and image screens, which use
            // OPEN_VIA_PAGE.
            rssContext.getComponentsProvider().getNavigator().navigateTo(DestinationEndPoint.VIDEO_PLAYER, param,
                    Navigator.NavigationAction.OPEN_VIA_BACKPRESS);
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
