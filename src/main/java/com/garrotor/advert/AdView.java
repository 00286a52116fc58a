package com.garrotor.advert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.garrotor.advert.internal.Activities;
import com.garrotor.advert.internal.AdWebView;
import com.garrotor.advert.internal.AdWebViewClient;
import com.garrotor.advert.internal.ExpandedAdClickListenerObserver;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.MRAIDBridge;
import com.garrotor.advert.internal.MRAIDUpdateDefaultPosition;
import com.garrotor.advert.internal.MRAIDViewScrollListener;
import com.garrotor.advert.internal.MRAIDVisibilityCheck;
import com.garrotor.advert.internal.RemoveParentTask;
import com.garrotor.advert.internal.Utils;
import com.garrotor.advert.internal.VRVSDKBridge;
import com.garrotor.advert.internal.mraidtypes.ResizeProperties;
import com.garrotor.advert.internal.urlhandling.BrowserUrlOpener;
import com.garrotor.advert.internal.urlhandling.GeoUrlOpener;
import com.garrotor.advert.internal.urlhandling.MailUrlOpener;
import com.garrotor.advert.internal.urlhandling.SMSUrlOpener;
import com.garrotor.advert.internal.urlhandling.TelUrlOpener;
import com.garrotor.advert.internal.urlhandling.UrlHandler;
import com.garrotor.advert.internal.urlhandling.UrlOpener;
import com.garrotor.advert.internal.webvideo.VideoWebChromeClient;
import com.garrotor.advert.resources.HtmlTemplatePhone;
import com.garrotor.advert.resources.HtmlTemplateRectangle;
import com.garrotor.advert.resources.HtmlTemplateTablet;

import java.lang.ref.WeakReference;

/**
 * The ad view: requests an ad from the ad server and shows it in an {@link AdWebView} with the MRAID and VRVSDK
 * bridges. Also the content of the interstitial and splash activities.
 */
public class AdView extends FrameLayout implements AdWebView.OnSizeChangeListener {
	/** the link of the image templates, standing for the ad's click URL */
	private static final String CLICK_LINK = "http://showadd";

	private final MRAIDBridge.AdType mAdType;
	private String mAdKeyword;
	private AdSize mAdSize = AdSize.BANNER;
	private AdListener mAdListener;
	private AdClickedListener mAdClickedListener;
	private MRAIDListener mMraidListener;
	private OnLeaveApplicationListener mOnLeaveAppListener;

	private AdRequestTask mRequestTask;
	private Ad mAd;
	private AdWebView mWebView;
	private MRAIDBridge mMraidBridge;
	private VRVSDKBridge mVrvsdkBridge;
	private ExpandedAdClickListenerObserver mExpandObserver;

	private final ViewTreeObserver.OnGlobalLayoutListener mVisibilityCheck;
	private final ViewTreeObserver.OnGlobalLayoutListener mDefaultPositionUpdate;
	private final ViewTreeObserver.OnScrollChangedListener mScrollListener;
	/** hands the scroll position to the creative's vrvsdk scroll data listeners */
	private final ViewTreeObserver.OnScrollChangedListener mScrollDataListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			if (mVrvsdkBridge != null) {
				int[] location = new int[2];
				getLocationInWindow(location);
				View root = getRootView();
				mVrvsdkBridge.onScrollData(new Point(root.getWidth(), root.getHeight()), new Point(location[0], location[1]));
			}
		}
	};

	public AdView(final Context context) {
		this(context, (AttributeSet) null);
	}

	public AdView(final Context context, final AttributeSet attrs) {
		this(context, attrs, MRAIDBridge.AdType.INLINE);
	}

	AdView(final Context context, final MRAIDBridge.AdType adType) {
		this(context, null, adType);
	}

	private AdView(final Context context, final AttributeSet attrs, final MRAIDBridge.AdType adType) {
		super(context, attrs);
		mAdType = adType;
		mVisibilityCheck = new MRAIDVisibilityCheck(this);
		mDefaultPositionUpdate = new MRAIDUpdateDefaultPosition(this);
		mScrollListener = new MRAIDViewScrollListener(this);
	}

	public void setAdKeyword(final String adKeyword) {
		mAdKeyword = adKeyword;
	}

	public void setAdSize(final AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdListener(final AdListener adListener) {
		mAdListener = adListener;
	}

	public void setAdClickedListener(final AdClickedListener adClickedListener) {
		mAdClickedListener = adClickedListener;
		if (mExpandObserver != null) {
			mExpandObserver.update(adClickedListener);
		}
	}

	public void setMraidListener(final MRAIDListener mraidListener) {
		mMraidListener = mraidListener;
		if (mMraidBridge != null) {
			mMraidBridge.setMraidListener(mraidListener);
		}
	}

	public void setOnLeaveAppListener(final OnLeaveApplicationListener onLeaveAppListener) {
		mOnLeaveAppListener = onLeaveAppListener;
	}

	public MRAIDBridge getMraidBridge() {
		return mMraidBridge;
	}

	/**
	 * Requests an ad from the ad server; the outcome goes to the {@link AdListener}.
	 */
	public void requestAd(final AdRequest request) {
		cancelAdRequest();
		mRequestTask = new AdRequestTask(mAdKeyword, mAdSize.name(), "inline", request, new AdRequestTask.Listener() {
			@Override
			public void onAdResult(final AdResponse response, final AdError error) {
				mRequestTask = null;
				AdListener listener = mAdListener;
				if (error != null) {
					if (listener != null) {
						listener.onAdError(error);
					}
				} else if (response.getAd() == null) {
					if (listener != null) {
						listener.onNoAdReturned(response);
					}
				} else {
					showAd(response.getAd());
					if (listener != null) {
						listener.onAdLoaded(response);
					}
				}
			}
		});
		mRequestTask.start();
	}

	public void cancelAdRequest() {
		if (mRequestTask != null) {
			mRequestTask.cancel(true);
			mRequestTask = null;
		}
	}

	/**
	 * Shows the ad in a new web view, through the size's template, with the SDK scripts injected.
	 */
	void showAd(final Ad ad) {
		removeWebView();
		mAd = ad;
		mWebView = new AdWebView((Activity) getContext());
		mMraidBridge = new MRAIDBridge(mAdType, this, mWebView);
		mMraidBridge.setMraidListener(mMraidListener);
		mVrvsdkBridge = new VRVSDKBridge(this, mWebView);
		mWebView.setWebChromeClient(new VideoWebChromeClient(mWebView));
		mWebView.setWebViewClient(new AdWebViewClient(mMraidBridge));
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mMraidBridge.initJavascriptInterface(mWebView);
		mVrvsdkBridge.initJavascriptInterface(mWebView);
		mWebView.setOnSizeChangeListener(new WeakReference<AdWebView.OnSizeChangeListener>(this));
		int height = mAdType == MRAIDBridge.AdType.INLINE ? Utils.pixFromDip(getContext(), mAdSize.getHeight())
				: LayoutParams.MATCH_PARENT;
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		mWebView.loadDataWithBaseURL(null, createHtml(ad), "text/html", "UTF-8", null);
	}

	private String createHtml(final Ad ad) {
		String image = ad.isRaw() ? null : "<a href=\"" + CLICK_LINK + "\"><img src=\"" + ad.getImageUrl() + "\" alt=\""
				+ ad.getText() + "\"></a>";
		if (mAdType != MRAIDBridge.AdType.INLINE) {
			return HtmlTemplateTablet.FULLSCREEN_RAW_HTML.replace("###RAW###", ad.isRaw() ? ad.getHtml() : image);
		}
		String[] templates;
		if (mAdSize == AdSize.MEDIUM_RECTANGLE) {
			templates = new String[]{HtmlTemplateRectangle.RAW_HTML, HtmlTemplateRectangle.REGULAR_HTML, HtmlTemplateRectangle.TRACKING_AD_HTML};
		} else if (mAdSize == AdSize.TABLET_BANNER) {
			templates = new String[]{HtmlTemplateTablet.RAW_HTML, HtmlTemplateTablet.REGULAR_HTML, HtmlTemplateTablet.TRACKING_AD_HTML};
		} else {
			templates = new String[]{HtmlTemplatePhone.RAW_HTML, HtmlTemplatePhone.REGULAR_HTML, HtmlTemplatePhone.TRACKING_AD_HTML};
		}
		if (ad.isRaw()) {
			return templates[0].replace("###RAW###", ad.getHtml());
		}
		String html = ad.getTrackingUrl() == null ? templates[1] : templates[2].replace("###TRACKING###", ad.getTrackingUrl());
		return html.replace("###PHOTO###", ad.getImageUrl()).replace("###TEXT###", ad.getText());
	}

	/**
	 * Opens a link of the ad: the template link stands for the ad's click URL. The AdClickedListener hears of it
	 * first (and may take it over); then SMS, phone, mail, map and web links open their apps.
	 *
	 * @param reportClick whether to tell the AdClickedListener (the expanded view reports its clicks itself)
	 */
	public boolean openAdUrl(final String url, final boolean reportClick) {
		String target = url != null && url.startsWith(CLICK_LINK) && mAd != null ? mAd.getClickUrl() : url;
		if (target == null) {
			return true;
		}
		if (reportClick && mAdClickedListener != null && mAdClickedListener.onAdClicked(mAd, Uri.parse(target))) {
			return true;
		}
		Context context = getContext();
		UrlOpener.UrlOpenerListener leaveListener = new UrlOpener.UrlOpenerListener() {
			@Override
			public void onLeaveApplication() {
				AdView.this.onLeaveApplication();
			}
		};
		UrlHandler handler = new UrlHandler();
		handler.addUrlOpener(new SMSUrlOpener(context, leaveListener));
		handler.addUrlOpener(new TelUrlOpener(context, leaveListener));
		handler.addUrlOpener(new MailUrlOpener(context, leaveListener));
		handler.addUrlOpener(new GeoUrlOpener(context, leaveListener));
		handler.addUrlOpener(new BrowserUrlOpener(context, leaveListener));
		return handler.handleUrl(target);
	}

	/** Called by the web view client when the ad's page has loaded. */
	public void onAdPageFinished() {
		if (mAdListener != null) {
			mAdListener.onAdPageFinished();
		}
	}

	public void onLeaveApplication() {
		if (mOnLeaveAppListener != null) {
			mOnLeaveAppListener.onLeaveApplication();
		}
	}

	/**
	 * MRAID expand: shows the ad (or the given URL) in the expanded ad activity.
	 */
	public boolean expand(final String url) {
		if (mWebView == null) {
			return false;
		}
		mExpandObserver = new ExpandedAdClickListenerObserver(this, mMraidBridge, mAdClickedListener, url);
		getContext().startActivity(AdActivity.createIntent(getContext(), Activities.EXPANDED_AD_ACTIVITY, mExpandObserver,
				!(getContext() instanceof Activity)));
		return true;
	}

	/**
	 * MRAID resize: sizes and moves the web view as the resize properties say.
	 */
	public boolean resizeWebView() {
		ResizeProperties properties = mMraidBridge == null ? null : mMraidBridge.getResizePropertiesObj();
		if (properties == null) {
			return false;
		}
		Context context = getContext();
		LayoutParams params = new LayoutParams(Utils.pixFromDip(context, properties.getWidth()),
				Utils.pixFromDip(context, properties.getHeight()));
		params.leftMargin = Utils.pixFromDip(context, properties.getOffsetX());
		params.topMargin = Utils.pixFromDip(context, properties.getOffsetY());
		setClipChildren(false);
		mWebView.setLayoutParams(params);
		return true;
	}

	/**
	 * MRAID close from the expanded or resized state: the web view comes back to this view in its default size.
	 */
	public void onMraidClose() {
		if (mWebView == null || mAdType != MRAIDBridge.AdType.INLINE) {
			return;
		}
		if (mMraidBridge.getContainer() != mWebView) {
			mMraidBridge.setContainer(mWebView);
		}
		int height = Utils.pixFromDip(getContext(), mAdSize.getHeight());
		if (mWebView.getParent() != this) {
			new RemoveParentTask(mWebView).run();
			mWebView.setActivityContext((Activity) getContext());
			addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		} else {
			mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
		mExpandObserver = null;
	}

	@Override
	public void onWebViewSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		if (mMraidBridge != null) {
			mMraidBridge.appOnSizeChanged(w, h);
		}
	}

	public boolean isHardwareAccelerationEnabled() {
		Context context = getContext();
		return isHardwareAccelerated() || (context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
	}

	public boolean getMediaPlaybackRequiresUserAction() {
		return mWebView == null || mWebView.getSettings().getMediaPlaybackRequiresUserGesture();
	}

	public void setBackgroundTransparent() {
		setBackgroundColor(Color.TRANSPARENT);
		if (mWebView != null) {
			mWebView.setBackgroundTransparent();
		}
	}

	public void onResume() {
		if (mWebView != null) {
			mWebView.onActivityResume();
		}
	}

	public void onPause() {
		if (mWebView != null) {
			mWebView.onActivityPause();
		}
	}

	public void destroy() {
		cancelAdRequest();
		removeWebView();
	}

	private void removeWebView() {
		if (mWebView != null) {
			mMraidBridge.onAdViewDestroyed();
			mWebView.onActivityDestroy();
			new RemoveParentTask(mWebView).run();
			mWebView = null;
			mMraidBridge = null;
			mVrvsdkBridge = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(mVisibilityCheck);
		observer.addOnGlobalLayoutListener(mDefaultPositionUpdate);
		observer.addOnScrollChangedListener(mScrollListener);
		observer.addOnScrollChangedListener(mScrollDataListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		ViewTreeObserver observer = getViewTreeObserver();
		observer.removeOnGlobalLayoutListener(mVisibilityCheck);
		observer.removeOnGlobalLayoutListener(mDefaultPositionUpdate);
		observer.removeOnScrollChangedListener(mScrollListener);
		observer.removeOnScrollChangedListener(mScrollDataListener);
		if (mMraidBridge != null) {
			mMraidBridge.onAdViewDetached();
		}
		if (mVrvsdkBridge != null) {
			mVrvsdkBridge.onAdViewDetached();
		}
		super.onDetachedFromWindow();
	}
}
