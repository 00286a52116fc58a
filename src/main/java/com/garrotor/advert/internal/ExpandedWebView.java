/*
 * Configures a web view for showing an expanded ad. Link loads are passed first through a fresh
 * chain of URL openers for ad clicks, SMS and phone links, and only fall back to the base
 * AdWebViewClient when none handles them. The MRAID state reported after a page load depends on
 * the observer's current state, so only the initial load of the expanded ad reports it as
 * expanded. The settings enable JavaScript and disable caching, and the bridge's JavaScript
 * interface is registered last, once the clients and settings are in place.
 */
package com.garrotor.advert.internal;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garrotor.advert.AdView;
import com.garrotor.advert.internal.urlhandling.SMSUrlOpener;
import com.garrotor.advert.internal.urlhandling.TelUrlOpener;
import com.garrotor.advert.internal.urlhandling.UrlHandler;
import com.garrotor.advert.internal.urlhandling.UrlOpener;
import com.garrotor.advert.internal.webvideo.VideoWebChromeClient;

public class ExpandedWebView extends AdWebView {
	private ExpandedAdClickListenerObserver adClickObserver;

	/**
	 * Builds the view without calling configure, so no clients, settings or bridge interface are
	 * installed, and the observer stays null.
	 */
	public ExpandedWebView(Activity activityContext) {
		super(activityContext);
	}

	public ExpandedWebView(Activity context, MRAIDBridge bridge, ExpandedAdClickListenerObserver observer) {
		super(context);
		adClickObserver = observer;
		configure(bridge);
	}

	private void configure(MRAIDBridge bridge) {
		setWebChromeClient(new VideoWebChromeClient(this));
		setWebViewClient(new AdWebViewClient(bridge) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Shared by the SMS and phone openers; the ad view is notified only if the
				// observer's reference still holds an AdView.
				UrlOpener.UrlOpenerListener listener = new UrlOpener.UrlOpenerListener() {
					@Override
					public void onLeaveApplication() {
						AdView adView = adClickObserver.getAdViewReference().get();
						if (adView != null) {
							adView.onLeaveApplication();
						}
					}
				};

				// A new handler is built on each URL load; returning true stops the web view
				// loading the URL itself.
				UrlHandler urlHandler = new UrlHandler();
				urlHandler.addUrlOpener(new AdClickUrlOpener());
				urlHandler.addUrlOpener(new SMSUrlOpener(getActivityContext(), listener));
				urlHandler.addUrlOpener(new TelUrlOpener(getActivityContext(), listener));

				if (urlHandler.handleUrl(url)) {
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			// Any observer state other than EXPANDED_WEBVIEW_LOADING reports WEBVIEW_DESTROYED
			// instead of EXPANDED.
			@Override
			public MRAIDBridge.InternalState getMraidLoadedState() {
				// Show expanded only on first load of expanded ad
				return adClickObserver.getStateType() == MRAIDBridge.InternalState.EXPANDED_WEBVIEW_LOADING ? MRAIDBridge.InternalState.EXPANDED
						: MRAIDBridge.InternalState.WEBVIEW_DESTROYED;
			}

			class AdClickUrlOpener extends UrlOpener {
				public AdClickUrlOpener() {
					super(null);
				}

				@Override
				public boolean openUrl(String url) {
					// Returns false for a null URL or a null observer; otherwise the click
					// listener's result decides, with a null first argument and the parsed Uri.
					return adClickObserver != null && url != null ? adClickObserver.getAdClickedListener().onAdClicked(null, Uri.parse(url)) : false;
				}
			}
		});

		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = getSettings();
		webSettings.setUseWideViewPort(false);
		webSettings.setJavaScriptEnabled(true);
		// needed to enable plugins, e.g. html5 video
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// noinspection deprecation
			webSettings.setPluginState(WebSettings.PluginState.ON);
		}
		// Each load goes to the network instead of reading from the web view cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Register mraid js interface on this webview
		bridge.initJavascriptInterface(this);
	}
}
