/*
 * Connects the MRAID Javascript API in an ad web view to native Android code. A private inner
 * interface object is wrapped in a first-call proxy and registered on the web view. Through it, ad
 * script can query state, sizes and positions, and can request expand, resize, close, open,
 * picture storage, calendar events and video playback. The outer class pushes events back to the
 * page by loading "javascript:" URLs on the main thread. It also owns the shared state machine,
 * cached geometry in density-independent pixels, and the property objects that the ad sets as
 * JSON. A host builds the bridge, calls initJavascriptInterface before loading markup, then calls
 * onReady, and afterwards forwards size, visibility, detach and destroy events.
 */
package com.garrotor.advert.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.garrotor.advert.AdView;
import com.garrotor.advert.MRAIDJavascriptInterface;
import com.garrotor.advert.MRAIDListener;
import com.garrotor.advert.MRAIDState;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.internal.mraidtools.DeviceSupport;
import com.garrotor.advert.internal.mraidtools.Dialogs;
import com.garrotor.advert.internal.mraidtools.DownloadImageHandler;
import com.garrotor.advert.internal.mraidtypes.CalendarEvent;
import com.garrotor.advert.internal.mraidtypes.ExpandProperties;
import com.garrotor.advert.internal.mraidtypes.InvalidPropertyException;
import com.garrotor.advert.internal.mraidtypes.OrientationProperties;
import com.garrotor.advert.internal.mraidtypes.OrientationPropertiesListener;
import com.garrotor.advert.internal.mraidtypes.Position;
import com.garrotor.advert.internal.mraidtypes.ResizeProperties;
import com.garrotor.advert.internal.mraidtypes.Size;
import com.garrotor.advert.internal.urlhandling.BrowserUrlOpener;
import com.garrotor.advert.internal.urlhandling.SMSUrlOpener;
import com.garrotor.advert.internal.urlhandling.TelUrlOpener;
import com.garrotor.advert.internal.urlhandling.UrlHandler;
import com.garrotor.advert.internal.urlhandling.UrlOpener;
import com.garrotor.advert.permissions.Permission;
import com.garrotor.advert.permissions.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the proxy's first-call listener, so the first Javascript call into the interface
 * marks the ad as an MRAID ad.
 */
public class MRAIDBridge implements MRAIDJavascriptCallsProxy.MRAIDFirstCallListener {

	/*
	* Public types & interfaces
	 */
	public enum AdType {
		/**
		 * Only INLINE ads pass the expand and resize checks; SPLASH_AD is also ignored by close,
		 * while INTERSTITIAL closes to HIDDEN instead of DEFAULT.
		 */
		INLINE,
		INTERSTITIAL,
		SPLASH_AD
	}

	/**
	 * Native state machine. toMraidState and stateToString fold EXPANDED_WEBVIEW_LOADING into
	 * expanded, and fall back to loading for WEBVIEW_DESTROYED, when reporting to listeners and
	 * script.
	 */
	public enum InternalState {
		LOADING,
		DEFAULT,
		EXPANDED,
		RESIZED,
		HIDDEN,
		EXPANDED_WEBVIEW_LOADING, // load url after expand in expanded state before onPageFinished is emitted
		WEBVIEW_DESTROYED;
	}

	/**
	 * Held only weakly by the bridge. It supplies the preferred context for URL opening, dialogs
	 * and intents, and it gets close and custom-close callbacks posted to the main thread.
	 */
	public interface MraidHandler {
		void onClose();

		void onUseCustomCloseChanged(boolean useCustomClose);

		Context getVisibleContext();
	}

	/**
	 * Called at most once per bridge, directly on the thread that triggered detection rather than
	 * posted to the main thread.
	 */
	public interface MraidAdDetectListener {
		void onMraidAdDetected();
	}

	/*
	 * Variables
	 */
	private static final String VERSION = "2.0";
	/**
	 * Global name under which addJavascriptInterface exposes the proxy to the page's script.
	 */
	static final String jsInterfaceName = "inova_android_mraid";

	/**
	 * Web view that receives every event; setContainer can swap it, and getContext reads its
	 * context, so it must be set before any context is needed.
	 */
	private AdWebView container;
	private MRAIDJavascriptInterface jsInterface;

	/**
	 * Weak, so the bridge does not keep the ad view alive; every read checks for null and skips
	 * the work once the view is collected.
	 */
	private WeakReference<AdView> adViewRef = new WeakReference<>(null);

	private DeviceSupport deviceSupport;
	private InternalState state;
	/**
	 * Last viewable value sent to script; setViewableIfChanged compares against it so that only
	 * transitions are published.
	 */
	private boolean viewable;
	private AdType adType;
	private boolean useCustomClose=false;
	private boolean adViewDestroyed=false;
	/**
	 * One-shot guard, so the detect listener fires once even though two separate paths can report
	 * detection.
	 */
	private boolean mraidAdDetected = false;

	/**
	 * Null until getExpandPropertiesObject creates a screen-sized default. updateScreenSizes
	 * resets its size to the screen whenever the ad is not expanded.
	 */
	private ExpandProperties expandProperties;
	/**
	 * Null until the ad supplies resize JSON that parses; resize reports an error while it is
	 * null.
	 */
	private ResizeProperties resizeProperties;
	/**
	 * Filled asynchronously by updateDefaultPosition, so it stays null until a post on the ad view
	 * has run.
	 */
	private Position defaultPosition;
	/**
	 * Pixel rectangle from Utils.getVisibleArea. getPositionOf subtracts its origin for inline ads
	 * that are not expanded, so updateScreenSizes must set it before positions are measured.
	 */
	private Rect visibleArea;
	/**
	 * Dip sizes; both stay null until updateScreenSizes runs with a live ad view, and the getters
	 * for script report an error while they are null.
	 */
	private Size maxSize;
	private Size screenSize;
	private OrientationProperties orientationProperties;

	private WeakReference<OrientationPropertiesListener> orientationListenerRef = new WeakReference<>(null);
	private WeakReference<MraidHandler> mraidHandlerRef = new WeakReference<>(null);
	/**
	 * Held strongly, unlike the other listeners. Senders copy it into a local before posting, so a
	 * later setMraidListener does not redirect an event that is already queued.
	 */
	private MRAIDListener mraidListener = null;
	private WeakReference<MraidAdDetectListener> adDetectListenerRef = new WeakReference<>(null);

	/**
	 * Keeps in-flight download listeners strongly reachable until each reports completion or
	 * failure; created lazily on the first download.
	 */
	private List<DownloadImageHandler.DownloadImageHandlerListener> downloadListeners;

	/**
	 * Non-null only while a storage permission request started by storePicture is pending.
	 */
	private DownloadPermissionReceiver downloadPermissionReceiver;

	/**
	 * Creates a new MRAID JS bridge.
	 *
	 * @param adType The type of the ad being hosted
	 * @param adView The ad view.
	 * @param container The web view where the next markup page is rendered.
	 */
	public MRAIDBridge(AdType adType, AdView adView, AdWebView container) {
		this.adType = adType;
		this.adViewRef = new WeakReference<>(adView);
		this.container = container;
		this.state = InternalState.LOADING;
		this.viewable = false;
		// DeviceSupport reads the ad view's context and hardware-acceleration flag once, at
		// construction.
		this.deviceSupport = new DeviceSupport(adView.getContext(), adView.isHardwareAccelerationEnabled());
		// Script sees the proxy, not the inner object, which lets the proxy report the first call
		// back through onMraidFirstCall.
		MRAIDJavascriptCallsProxy proxy = new MRAIDJavascriptCallsProxy(new MraidJsInterface());
		proxy.setFirstCallListener(this);
		jsInterface = proxy;
		// Gives script a non-null orientation object to read before it ever calls
		// setOrientationProperties.
		resetOrientationProperties();
	}

	private Context getContext() {
		return container.getContext();
	}

	public void setContainer(AdWebView container) {
		this.container = container;
	}

	public AdWebView getContainer() {
		return container;
	}

	private void resetOrientationProperties() {
		orientationProperties = new OrientationProperties(true, OrientationProperties.Orientation.NONE);
	}

	private void registerDownloadPermissionReceiver() {
		// Only on API 23 and later, where storage permission is requested at runtime; on older
		// devices no receiver is registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// At most one receiver exists at a time; a second registration attempt keeps the
			// existing receiver.
			if (downloadPermissionReceiver == null) {
				downloadPermissionReceiver = new DownloadPermissionReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Only broadcasts carrying the request code that storePicture passes to
						// requestPermission lead to a download, and only when the result extra is
						// true.
						int requestCode = intent.getIntExtra("RequestPermissionActivity.BroadCast.RequestCode", 0);
						if (requestCode == 60002) {
							boolean result = intent.getBooleanExtra("RequestPermissionActivity.BroadCast.Result", false);
							if (result) {
								// Downloads the URL that storePicture handed over through setUrl
								// before requesting the permission.
								downloadImage(url);
							}
						}
						// Unregisters after any broadcast on this action, so the receiver handles
						// exactly one result.
						unregisterDownloadPermissionReceiver();
					}
				};
				// Register and unregister both go through the application context, so both reach
				// the same LocalBroadcastManager instance.
				LocalBroadcastManager.getInstance(getContext().getApplicationContext())
						.registerReceiver(downloadPermissionReceiver, new
								IntentFilter("RequestPermissionActivity.Broadcast"));
			}
		}
	}

	private void unregisterDownloadPermissionReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (downloadPermissionReceiver != null) {
				LocalBroadcastManager.getInstance(getContext().getApplicationContext())
						.unregisterReceiver(downloadPermissionReceiver);
				// Cleared so that a later storePicture can register a fresh receiver.
				downloadPermissionReceiver = null;
			}
		}
	}


	/**
	 * Initializes the interface that is going to be exposed to the Javascript.
	 */
	public void initJavascriptInterface(AdWebView container) {
		// A WebView exposes objects added here to script only from the next page load, so call
		// this before the ad markup loads.
		container.addJavascriptInterface(jsInterface, jsInterfaceName);
	}

	/**
	 * Changes the bridge internal state.
	 */
	public synchronized void setState(InternalState state) {
		this.state = state;
		// Publishes to GlobalState whether an ad is expanded; EXPANDED_WEBVIEW_LOADING counts as
		// expanded. Script is not told, which is what setStateAndNotify adds.
		boolean adExpanded = (state == InternalState.EXPANDED || state == InternalState.EXPANDED_WEBVIEW_LOADING);
		GlobalState.setAdExpanded(adExpanded);
	}

	// MRAID METHODS - START

	/**
	 * Executes the technical close in the bridge. A technical close is given when the close button is
	 * pressed or when this method is invoked from ad controlled JS.
	 */
	public void close() {
		// Goes through the proxy, so a native close applies the same state and ad-type checks as a
		// close requested by script.
		jsInterface.close();
	}

	public boolean isAdViewDestroyed() {
		return adViewDestroyed;
	}

	public void onAdViewDetached() {
		// Sends a viewable-false event only if the ad was viewable.
		setViewableIfChanged(false);
	}

	public void onAdViewDestroyed() {
		adViewDestroyed = true;
	}

	private void notifyLeaveApplication() {
		// Posted because the ad view callback must run on the UI thread, while callers may be on
		// the Javascript binding thread.
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				AdView adView = adViewRef.get();
				if (adView != null) {
					adView.onLeaveApplication();
				}
			}
		});
	}

	/**
	 * Maps native states to public MRAIDState values for listeners; WEBVIEW_DESTROYED reaches the
	 * default branch and reports LOADING.
	 */
	private MRAIDState toMraidState(InternalState state) {
		final MRAIDState mraidState;
		switch (state) {
			case LOADING: mraidState = MRAIDState.LOADING; break;
			case DEFAULT: mraidState = MRAIDState.DEFAULT; break;
			case EXPANDED: mraidState = MRAIDState.EXPANDED; break;
			case EXPANDED_WEBVIEW_LOADING: mraidState = MRAIDState.EXPANDED; break;
			case RESIZED: mraidState = MRAIDState.RESIZED; break;
			case HIDDEN: mraidState = MRAIDState.HIDDEN; break;
			default:
				mraidState = MRAIDState.LOADING;
				break;
		}
		return mraidState;
	}

	/**
	 * Publishes a Javascript event to the ad webview
	 * @param jsCall The Javascript call.
	 */
	private void executeJavascript(final String jsCall) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The destroyed check and the container read happen when the runnable runs, so
				// calls queued before destruction are dropped, and calls queued before
				// setContainer go to the new web view.
				if (!container.isDestroyed()) {
					container.loadUrl("javascript:" + jsCall);
				}
			}
		});
	}

	private void runOnMainThread(Runnable runnable) {
		// Always posts, even when already on the main thread. All events therefore run later, in
		// the order they were posted.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(runnable);
	}

	/**
	 * Escapes a value so it can be placed inside a single-quoted Javascript string literal.
	 */
	private static String escapeJsString(String value) {
		// A null value returns null, which String.format then writes as the text null inside the
		// quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so that the escapes added after them are not doubled. For
		// example, a'b followed by a newline becomes a\'b\n, with the backslash and n as two
		// separate characters.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

    /**
     * The bridge should invoke this method when the player is ready.
     */
	public void onReady() {
		Logger.logDebug("MRAID onReady");
		// Sizes are refreshed first because updateDefaultPosition does nothing while visibleArea
		// is null. The ready event is queued next, while defaultPosition itself is filled by a
		// later post on the ad view.
		updateScreenSizes();
		updateDefaultPosition();
		executeJavascript("mraid.notifyReadyEventListeners();");
	}

    /**
     * The bridge should invoke this method when an error should be notified.
     * @param message Description of the error.
     * @param action The name of the function that generated the error.
     */
	public void onError(String message, String action) {
		// Both values are escaped so that quotes or line breaks in them cannot end the
		// single-quoted literals early.
		executeJavascript(String.format("mraid.notifyErrorEventListeners('%s','%s');", escapeJsString(message), escapeJsString(action)));
		Logger.logDebug(String.format("MRAID error - action = [%s] message = [%s]", action, message));
	}

	/**
	 * The bridge should invoke this method when the state changes.
	 * @param state The new state of the player;  has to be one of {@link InternalState} values
	 */
	public void onStateChange(final InternalState state) {
		Logger.logDebug("MRAID onStateChange: " + state);
		executeJavascript(String.format("mraid.notifyStateChangeEventListeners('%s');", stateToString(state)));
		// The script event is queued before the listener runnable, and both run on the main thread
		// in that order.
		final MRAIDListener listener = mraidListener;
		if (listener != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onStateChange(toMraidState(state));
				}
			});
		}
	}

	/**
	 * The bridge should invoke this method when the viewable state changes.
	 * @param viewable Whether the player is visible or not.
	 */
	public void onViewableChange(boolean viewable) {
		Logger.logDebug("MRAID onViewableChange: " + viewable);
		// %b writes true or false, which are bare Javascript booleans.
		executeJavascript(String.format("mraid.notifyViewableChangeEventListeners(%b);", viewable));
	}

	/**
	 * The bridge should invoke this method when the size changes.
	 * @param width new width
	 * @param height new height
     */
	public void onSizeChange(int width, int height) {
		Logger.logDebug("MRAID onSizeChange " + width + " x " + height + " (in pixels)");
		// Converts pixels to dips with the context from getAnyContext, which can differ from the
		// container's context.
		Context context = getAnyContext();
		executeJavascript(String.format("mraid.notifySizeChangeEventListeners(%d,%d);",
				Utils.dipFromPix(context, width),
				Utils.dipFromPix(context, height)));
	}

	/**
	 * Updates the bridge state and notifies the relevant event listeners.
	 * @param state The new state for the bridge.
     */
	public synchronized void setStateAndNotify(InternalState state) {
		// The state is stored first so that updateViewableState sees the new state; script then
		// gets the state event before any viewable event.
		setState(state);
		onStateChange(state);
		updateViewableState();
	}

	/**
	 * Returns string representation for the given player state
	 * @return the string representing the player state
	 */
	private String stateToString(InternalState stateToConvert) {
		String state;
		switch (stateToConvert) {
			case DEFAULT:
				state = "default";
				break;
			case EXPANDED:
			case EXPANDED_WEBVIEW_LOADING:
				state = "expanded";
				break;
			case HIDDEN:
				state = "hidden";
				break;
			case RESIZED:
				state = "resized";
				break;
			case LOADING:
			default:
				state = "loading";
				break;
		}
		return state;
    }

	// MRAID METHODS - END


	WeakReference<AdView> getAdViewRef() {
		// Returns the reference object itself, so callers see null once the ad view is collected.
		return adViewRef;
	}

	public void setMraidHandler(MraidHandler mraidHandler) {
		Logger.logDebug("MRAID mraid handler: " + (mraidHandler != null ? mraidHandler.getClass() : "null"));
		mraidHandlerRef = new WeakReference<>(mraidHandler);
	}

	public MraidHandler getMraidHandler() {
		// Returns null once the handler has been collected.
		return mraidHandlerRef == null ? null : mraidHandlerRef.get();
	}


	public void setMraidListener(MRAIDListener listener) {
		Logger.logDebug("MRAID mraid listener: " + (listener != null ? listener.getClass() : "null"));
		mraidListener = listener;
	}

	public void setMraidAdDetectListener(MraidAdDetectListener listener) {
		adDetectListenerRef = new WeakReference<>(listener);
	}

	/**
	 * Calls {@link MraidHandler#onClose()} in the UI thread.
     */
	public void callHandlerClose() {
		// One runnable notifies the handler first and then the ad view, so the two calls cannot
		// interleave with other posted work.
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				MraidHandler handler = mraidHandlerRef.get();
				if (handler != null) {
					handler.onClose();
				}
				AdView adView = adViewRef.get();
				if (adView != null) {
					adView.onMraidClose();
				}
			}
		});
	}

	public void callHandlerUseCustomChanged() {
		// The handler is captured now, but useCustomClose is read when the runnable runs, so the
		// handler gets the latest value.
		final MraidHandler handler = mraidHandlerRef.get();
		if (handler != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					handler.onUseCustomCloseChanged(useCustomClose);
				}
			});
		}
	}

	public void appOnAdViewVisibilityChanged(int visibility) {
		// Any state other than VISIBLE forces not-viewable; VISIBLE recomputes viewability from
		// the state.
		if (visibility != View.VISIBLE) {
			setViewableIfChanged(false);
		} else {
			updateViewableState();
		}
	}

	private void updateViewableState() {
		// RESIZED and both expanded states count as viewable and HIDDEN does not. DEFAULT depends
		// on whether any part of the ad view is unclipped on screen, while LOADING and
		// WEBVIEW_DESTROYED leave the flag unchanged.
		if (state == InternalState.RESIZED) {
			setViewableIfChanged(true);
		} else if (state == InternalState.HIDDEN) {
			setViewableIfChanged(false);
		} else if (state == InternalState.EXPANDED || state == InternalState.EXPANDED_WEBVIEW_LOADING) {
			setViewableIfChanged(true);
		} else {
			AdView adView = adViewRef.get();
			if (state == InternalState.DEFAULT && adView != null) {
				setViewableIfChanged(adView.getLocalVisibleRect(new Rect()));
			}
		}
	}

	private void setViewableIfChanged(boolean viewable) {
		if (this.viewable != viewable) {
			this.viewable = viewable;
			this.onViewableChange(this.viewable);
		}
	}

	/**
	 * Unlike setViewableIfChanged, this always publishes, even when the value is the same.
	 */
	public synchronized void setViewable(boolean viewable) {
		this.viewable = viewable;
		onViewableChange(viewable);
	}

	public synchronized InternalState getStateType() {
		return state;
	}

	public synchronized boolean getUseCustomClose() {
		return useCustomClose;
	}

	public DeviceSupport getDeviceSupport() {
		return deviceSupport;
	}

	/**
	 * Prefers the handler's visible context and falls back to the context of the ad view's parent.
	 * It returns null when the handler is gone or gives none and the ad view is collected or has
	 * no parent.
	 */
	private Context getAnyContext() {
		Context context = null;
		MraidHandler handler = mraidHandlerRef.get();
		if (handler != null) {
			context = handler.getVisibleContext();
		}
		if (context == null) {
			AdView adView = adViewRef.get();
			if (adView != null) {
				ViewParent parent = adView.getParent();
				if (parent != null) {
					context = ((View)parent).getContext();
				}
			}
		}
		return context;
	}

	public synchronized void appOnSizeChanged(int width, int height) {
		// Ignored while loading. In DEFAULT, and for full-screen ad types, it reports the given
		// size; an expanded or resized inline ad reports the container's current size, since the
		// web view then differs from the ad view.
		if (state != InternalState.LOADING) {
			updateScreenSizes();
			if (state == InternalState.DEFAULT || adType == AdType.INTERSTITIAL || adType == AdType.SPLASH_AD) {
				onSizeChange(width, height);
			} else {
				onSizeChange(container.getWidth(), container.getHeight());
			}
		}
	}

	private synchronized void updateScreenSizes() {
		AdView adView = adViewRef.get();
		if (adView != null) {
			// The expand size tracks the screen only while the ad is not expanded, so rotating an
			// expanded ad leaves its expand size unchanged.
			if (expandProperties != null && state != InternalState.EXPANDED
					&& state != InternalState.EXPANDED_WEBVIEW_LOADING) {
				Point screenSize = Utils.getScreenSize(adView.getContext());
				expandProperties.setWidth(Utils.dipFromPix(adView.getContext(), screenSize.x));
				expandProperties.setHeight(Utils.dipFromPix(adView.getContext(), screenSize.y));
				expandProperties.setIsDefaultSize(true);
			}
			Context context = adView.getContext();
			visibleArea = Utils.getVisibleArea(context);

			// For example, a visible area of left 0, top 75, right 1080, bottom 1920 gives a pixel
			// size of 1080 by 1845, which is then converted to dips.
			maxSize = new Size(Utils.dipFromPix(context, visibleArea.right - visibleArea.left),
					Utils.dipFromPix(context, visibleArea.bottom - visibleArea.top));

			Point screenDimensions = Utils.getScreenSize(context);
			screenSize = new Size(Utils.dipFromPix(context, screenDimensions.x),
								   Utils.dipFromPix(context, screenDimensions.y));
			Logger.logDebug("MRAID updateScreenSizes - maxSize: " + maxSize.getWidth() + "x" + maxSize.getHeight() + ", screenSize: " + screenSize.getWidth() + "x" + screenSize.getHeight());
		}
	}

	synchronized void updateDefaultPosition() {
		// Needs visibleArea from updateScreenSizes. The measurement is posted on the ad view so
		// that it runs on its UI thread after pending layout, and the state read inside
		// getPositionOf is the one current at that time.
		if (visibleArea != null) {
			final AdView adView = adViewRef.get();
			if (adView != null) {
				adView.post(new Runnable() {
					@Override
					public void run() {
						setDefaultPosition(getPositionOf(adView));
						Logger.logDebug("MRAID defaultPosition: "
								+ defaultPosition.getX() + ", " + defaultPosition.getY() + "  "
								+ defaultPosition.getWidth() + "x" + defaultPosition.getHeight());
					}
				});
			}
		}
	}

	synchronized void setDefaultPosition(Position position) {
		defaultPosition = position;
	}

	public synchronized Rect getVisibleArea() {
		return visibleArea;
	}

	public synchronized ExpandProperties getExpandPropertiesObject() throws IllegalStateException {
		// Reports an error to script and then throws. The inner getters and setters catch this and
		// send their own error as well.
		if (state == InternalState.LOADING) {
			onError("getExpandProperties called while state is still loading", "getExpandProperties");
			throw new IllegalStateException("Cannot be called while state == loading");
		}

		// default value
		if (expandProperties == null) {
			// Lazy default sized to the full screen in dips, with no third argument.
			Context context = getContext();
			Point screenSize = Utils.getScreenSize(context);
			expandProperties = new ExpandProperties(Utils.dipFromPix(context, screenSize.x),
					Utils.dipFromPix(context, screenSize.y), null);
		}

		return expandProperties;
	}

	public synchronized void setOrientationPropertiesListener(WeakReference<OrientationPropertiesListener> orientationPropertiesListener) {
		this.orientationListenerRef = orientationPropertiesListener;
	}

	public synchronized OrientationProperties getOrientationPropertiesObj() {
		return orientationProperties;
	}

	public synchronized Size getMaxSizeObj() {
		return maxSize;
	}

	public synchronized Size getScreenSizeObj() {
		return screenSize;
	}

	public synchronized ResizeProperties getResizePropertiesObj() {
		return resizeProperties;
	}

	public synchronized Position getCurrentPositionObj() {
		Position currentPosition = null;
		// In DEFAULT, and for full-screen types, it measures the ad view; otherwise it measures
		// the container. It returns null when the ad view has been collected.
		if (state == InternalState.DEFAULT
				|| adType == AdType.INTERSTITIAL || adType == AdType.SPLASH_AD) {
			AdView adView = adViewRef.get();
			if (adView != null) {
				currentPosition = getPositionOf(adView);
			}
		} else {
			currentPosition = getPositionOf(container);
		}
		return currentPosition;
	}

	private Position getPositionOf(View view) {
		int[] position = new int[2];
		view.getLocationInWindow(position);
		// Window coordinates are made relative to the visible area only for inline ads that are
		// not expanded. For example, a view at window y 300 with visibleArea.top 75 gets y 225
		// before the dip conversion.
		if (adType != AdType.SPLASH_AD && adType != AdType.INTERSTITIAL &&
				state != InternalState.EXPANDED && state != InternalState.EXPANDED_WEBVIEW_LOADING) {

			// adjust origin to take into account the notification bar.
			position[0] -= visibleArea.left;
			position[1] -= visibleArea.top;
		}
		Context context = getContext();
		return new Position(Utils.dipFromPix(context, position[0]),
				Utils.dipFromPix(context, position[1]),
				Utils.dipFromPix(context, view.getWidth()),
				Utils.dipFromPix(context, view.getHeight()));
	}

	public synchronized Position getDefaultPositionObj() {
		return defaultPosition;
	}

	public synchronized AdType getPlacementTypeObj() {
		return adType;
	}

	private void addDownloadListener(DownloadImageHandler.DownloadImageHandlerListener listener) {
		if (downloadListeners == null) {
			downloadListeners = new ArrayList<>();
		}
		// Keeps the listener reachable while the download runs; each listener removes itself when
		// it completes or fails.
		downloadListeners.add(listener);
	}

	private void removeDownloadListener(DownloadImageHandler.DownloadImageHandlerListener listener) {
		if (downloadListeners != null) {
			downloadListeners.remove(listener);
		}
	}

	private void downloadImage(String url) {
		DownloadImageHandler.DownloadImageHandlerListener listener = new DownloadImageHandler.DownloadImageHandlerListener() {
			@Override
			public void onFail(String orgUrl) {
				removeDownloadListener(this);
			}

			@Override
			public void onCompleted(String orgUrl) {
				removeDownloadListener(this);
			}
		};
		addDownloadListener(listener);
		DownloadImageHandler downloadImageHandler = new DownloadImageHandler(listener, getContext().getApplicationContext(), url);
		downloadImageHandler.startDownload();
	}

	private void notifyClose(final InternalState state) {
		// Posted to the main thread like the other listener callbacks; the state is mapped through
		// toMraidState.
		final MRAIDListener listener = mraidListener;
		if (listener != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onClose(toMraidState(state));
				}
			});
		}
	}

	@Override
	public void onMraidFirstCall() {
		notifyMraidAdDetected();
	}

	/**
	 * Second detection path, alongside the proxy's first-call callback; both meet in
	 * notifyMraidAdDetected.
	 */
	public void onMraidJsRequested() {
		notifyMraidAdDetected();
	}

	private void notifyMraidAdDetected() {
		if (!mraidAdDetected) {
			mraidAdDetected = true;
			MraidAdDetectListener listener = adDetectListenerRef.get();
			if (listener != null) {
				listener.onMraidAdDetected();
			}
		}
	}

	public boolean isMraidAd() {
		return mraidAdDetected;
	}

	/**
	 * Methods exposed to script. WebView calls them on its Javascript binding thread, which is why
	 * UI work is posted. Their synchronized keyword locks this inner object, not the outer bridge,
	 * so they do not exclude the outer synchronized methods.
	 */
	private class MraidJsInterface implements MRAIDJavascriptInterface {

		/* MRAID version 1.0 */

		@Override
		@JavascriptInterface
		public synchronized String getState() {
			String state = stateToString(MRAIDBridge.this.state);
			Logger.logDebug("MRAID getState: " + state);
			return state;
		}

		@Override
		@JavascriptInterface
		public String getVersion() {
			return MRAIDBridge.VERSION;
		}

		@Override
		@JavascriptInterface
		public synchronized String getPlacementType() {
			// Any type other than INLINE, including SPLASH_AD, reports "interstitial".
			return adType == AdType.INLINE ? "inline" : "interstitial";
		}

		@Override
		@JavascriptInterface
		public synchronized void useCustomClose(boolean useCustomClose) {
			Logger.logDebug("MRAID useCustomClose: " + useCustomClose);
			MRAIDBridge.this.useCustomClose = useCustomClose;
			// The field is set before notifying, because the posted callback reads the field when
			// it runs.
			callHandlerUseCustomChanged();
		}

		@Override
		@JavascriptInterface
		public synchronized void expand() {
			// Expanding without a URL passes null through to the ad view.
			this.expand(null);
		}

		@Override
		@JavascriptInterface
		public synchronized void expand(final String url) {
			Logger.logDebug("MRAID expand()");
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// The checks run inside the posted runnable, so they see the state at
					// execution time. Only inline ads in DEFAULT, RESIZED or WEBVIEW_DESTROYED
					// pass, and a request that fails the checks produces no error event.
					if (state != InternalState.LOADING && state != InternalState.EXPANDED_WEBVIEW_LOADING &&
							state != InternalState.EXPANDED && state != InternalState.HIDDEN &&
							adType != AdType.INTERSTITIAL && adType != AdType.SPLASH_AD) {
						AdView adView = adViewRef.get();
						if (adView != null) {
							// The state becomes EXPANDED only if the ad view reports that the
							// expansion succeeded.
							if (adView.expand(url)) {
								setStateAndNotify(InternalState.EXPANDED);
							}
						}
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public synchronized void resize() {
			Logger.logDebug("MRAID resize()");
			// Here the state is checked on the calling thread before posting, unlike expand.
			// Loading, hidden and full-screen ads are ignored silently, while missing properties
			// or an expanded ad produce error events.
			if (state != InternalState.LOADING && state != InternalState.HIDDEN &&
					adType != AdType.INTERSTITIAL && adType != AdType.SPLASH_AD) {
				if (resizeProperties == null) {
					onError("resize properties are not setted", "resize");
				} else if (state == InternalState.EXPANDED || state == InternalState.EXPANDED_WEBVIEW_LOADING) {
					onError("Ad is in expanded state", "resize");
				} else {
					final AdView adView = adViewRef.get();
					if (adView != null) {
						runOnMainThread(new Runnable() {
							@Override
							public void run() {
								if (adView.resizeWebView()) {
									setStateAndNotify(InternalState.RESIZED);
								}
							}
						});
					}
				}
			}
		}

		@Override
		@JavascriptInterface
		public synchronized void setResizeProperties(String jsonObject) {
			Logger.logDebug("MRAID setResizeProperties: " + ((jsonObject != null)?jsonObject:""));
			// The parsed object replaces the field only after a full parse succeeds, so bad JSON
			// keeps the previous properties.
			ResizeProperties resizeProperties = new ResizeProperties();
			try {
				resizeProperties.parseFromJson(jsonObject);
				MRAIDBridge.this.resizeProperties = resizeProperties;
			} catch (JSONException jsonException) {
				onError(jsonException.getMessage(), "setResizeProperties");
			} catch (MissingPropertyException mpe) {
				onError(mpe.getMessage(), "setResizeProperties");
			} catch (InvalidPropertyException ipe) {
				onError(ipe.getMessage(), "setResizeProperties");
			}
		}

		@Override
		@JavascriptInterface
		public synchronized String getResizeProperties() {
			// Returns an empty string, together with an error event, when no properties exist or
			// serialization fails.
			String result = "";
			if (resizeProperties != null) {
				try {
					result = resizeProperties.getJson();
				} catch (JSONException emptyResult) {
					onError("generating json failed", "getResizeProperties");
				}
			} else {
				onError("Resize properties has never been setted", "getResizeProperties");
			}
			return result;
		}

		@Override
		@JavascriptInterface
		public synchronized void close() {
			Logger.logDebug("MRAID close()");
			// Ignored while loading or hidden, and always for splash ads. An interstitial goes to
			// HIDDEN. An inline ad returns to DEFAULT from EXPANDED or RESIZED, and one already in
			// DEFAULT only re-sends its size and viewability.
			if (state != InternalState.LOADING && state != InternalState.HIDDEN
					&& adType != AdType.SPLASH_AD) {
				if (adType == AdType.INTERSTITIAL) {
					// The handler-close runnable is posted before the state events, so it runs
					// first on the main thread.
					callHandlerClose();
					setStateAndNotify(InternalState.HIDDEN);
					updateViewableState();
					notifyClose(InternalState.HIDDEN);
				} else {
					if (state != InternalState.DEFAULT) {
						callHandlerClose();
						setStateAndNotify(InternalState.DEFAULT);
						notifyClose(InternalState.DEFAULT);
					}

					AdView adView = adViewRef.get();
					if (adView != null) {
						// Reports the ad view's own size, because the ad is now in DEFAULT,
						// whether it just returned there or was already there.
						onSizeChange(adView.getWidth(), adView.getHeight());
						updateViewableState();
					}
				}
			}
		}

		@Override
		@JavascriptInterface
		public synchronized boolean isViewable() {
			return viewable;
		}

		@Override
		@JavascriptInterface
		public void onAddEventListener() {
		}

		@Override
		@JavascriptInterface
		public void onRemoveEventListener() {
		}

		/* MRAID version 2.0 */

		@Override
		@JavascriptInterface
		public synchronized void open(final String url) {
			Logger.logDebug("MRAID open: " + url);
			Context context = getAnyContext();
			if (context != null) {
				// Openers are added in this order: SMS, phone, then browser. If no context is
				// available the call does nothing and sends no error.
				UrlHandler urlHandler = new UrlHandler();
				UrlOpener.UrlOpenerListener urlOpenerListener = new UrlOpener.UrlOpenerListener() {
					@Override
					public void onLeaveApplication() {
						notifyLeaveApplication();
					}
				};
				urlHandler.addUrlOpener(new SMSUrlOpener(context, urlOpenerListener));
				urlHandler.addUrlOpener(new TelUrlOpener(context, urlOpenerListener));
				urlHandler.addUrlOpener(new BrowserUrlOpener(context, urlOpenerListener));
				urlHandler.handleUrl(url);
			}
		}

		@Override
		@JavascriptInterface
		public synchronized void setExpandProperties(String jsonObject) {
			Logger.logDebug("MRAID setExpandProperties: " + ((jsonObject != null)?jsonObject:""));
			ExpandProperties expandProperties = null;
			try {
				expandProperties = getExpandPropertiesObject();
			} catch (Exception expectedException) {
				onError("called while ad is still in loading state", "setExpandProperties");
				return;
			}
			try {
				// Cleared before parsing so that only a custom-close value present in this JSON
				// triggers useCustomClose.
				expandProperties.setUseCustomClose(null);
				expandProperties.parseFromJson(jsonObject);
				Boolean customClose = expandProperties.isUseCustomClose();
				if (customClose != null)
					useCustomClose(customClose);
			} catch (JSONException e) {
				onError("parsing properties failed", "setExpandProperties");
			}
		}

		@Override
		@JavascriptInterface
		public synchronized String getExpandProperties() {
			Logger.logDebug("MRAID getExpandProperties()");
			String result = "";
			ExpandProperties expandProperties = null;
			try {
				expandProperties = getExpandPropertiesObject();
			} catch (Exception expectedException) {
				onError("called while ad is still in loading state", "getExpandProperties");
				return result;
			}
			try {
				result = expandProperties.getJson();
			} catch (JSONException e) {
				onError("parsing properties failed", "getExpandProperties");
			}
			return result;
		}

		@Override
		@JavascriptInterface
		public synchronized void setOrientationProperties(String jsonObject) {
			try {
				Logger.logDebug("MRAID setOrientationProperties: " + ((jsonObject != null)?jsonObject:""));
				// Reset before parsing, so each call starts from defaults rather than from the
				// previous call's values.
				orientationProperties.resetToDefault();
				orientationProperties.parseFromJson(jsonObject);

				final OrientationPropertiesListener listener = orientationListenerRef.get();
				if (listener != null) {
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							// The listener receives the orientation object from the getter, read
							// when the runnable runs.
							listener.orientationPropertiesChanges(getOrientationPropertiesObj());
						}
					});

				}
			} catch (JSONException je) {
				onError("parsing properties failed", "setOrientationProperties");
			}
		}

		@Override
		@JavascriptInterface
		public synchronized String getOrientationProperties() {
			String result = "";
			try {
				result = orientationProperties.getJson();
			} catch (JSONException e) {
				onError("parsing properties failed", "getOrientationProperties");
			}
			return result;
		}

		@Override
		@JavascriptInterface
		public synchronized String getMaxSize() {
			// Returns null with an error before the sizes are known, an empty string if
			// serialization fails, and JSON otherwise.
			String result = null;
			if (maxSize == null) {
				onError("called before mraid is ready", "getMaxSize");
			} else {
				Logger.logDebug("MRAID getMaxSize(), return " + maxSize.getWidth() + "x" + maxSize.getHeight());
				result = "";
				try {
					result = maxSize.getJson();
				} catch (JSONException je) {
				}
			}
			return result;
		}

		@Override
		@JavascriptInterface
		public synchronized String getScreenSize() {
			String result = null;
			if (screenSize == null) {
				onError("called before mraid is ready", "getScreenSize");
			} else {
				Logger.logDebug("MRAID getScreenSize(), return " + screenSize.getWidth() + "x" + screenSize.getHeight());
				result = "";
				try {
					result = screenSize.getJson();
				} catch (JSONException je) {
				}
			}
			return result;
		}

		@Override
		@JavascriptInterface
		public synchronized String getCurrentPosition() {
			// Returns an empty string, with no error event, when there is no position or
			// serialization fails.
			try {
				Position position = getCurrentPositionObj();
				if (position != null) {
					return position.getJson();
				}
			} catch (JSONException je) {
			}
			return "";
		}

		@Override
		@JavascriptInterface
		public synchronized String getDefaultPosition() {
			String result = null;
			// defaultPosition is filled by the post in updateDefaultPosition, so this reports an
			// error until that post has run.
			if (defaultPosition == null) {
				onError("called before mraid is ready", "getDefaultPosition");
			} else {
				result = "";
				try {
					result = defaultPosition.getJson();
				} catch (JSONException je) {
				}
			}
			return result;
		}

		@Override
		@JavascriptInterface
		public synchronized boolean supports(String feature) {
			Logger.logDebug("MRAID supports(" + (feature != null ? feature : "null") + ")");
			return deviceSupport.isSupported(feature);
		}

		@Override
		@JavascriptInterface
		public synchronized void storePicture(final String uri) {
			if (uri == null) {
				onError("URI is not defined", "storePicture");
			} else {
				final Context context = getAnyContext();
				if (context == null) {
					onError("ad view is not attached to window", "storePicture");
				} else {
					Logger.logDebug("MRAID storePicture: " + uri);
					// Downloads only after the user confirms; cancelling reports an error to
					// script.
					Dialogs.showConfirmationDialog(context, new Dialogs.ConfirmationDialogListener() {
						@Override
						public void onConfirmed() {
							// When permission is missing and the SDK chooses to handle it, the
							// download waits for the permission broadcast. Otherwise it starts
							// right away.
							if (!PermissionHelper.hasStoragePermission(context)) {
								if (VerveAdSDK.instance().handleStoragePermission()) {
									registerDownloadPermissionReceiver();
									// The URL is set even when a receiver was already registered,
									// so a second request overwrites the pending URL.
									downloadPermissionReceiver.setUrl(uri);
									PermissionHelper.requestPermission(getContext().getApplicationContext(),
											Permission.WRITE_STORAGE, 60002);
									return;
								}
							}
							downloadImage(uri);
						}

						@Override
						public void onCancel() {
							onError("User cancelled download", "storePicture");
						}
					}, "Add picture to gallery?", "Yes", "No");
				}
			}
		}

		@Override
		@JavascriptInterface
		public synchronized void createCalendarEvent(String jsonObject) {
			Logger.logDebug("MRAID createCalendarEvent: " + (jsonObject != null ? jsonObject : "null"));
			// Parse and launch failures become error events, and leaving the application is
			// reported only after the activity has started.
			if (deviceSupport.isCalendarSupported()) {
				CalendarEvent calendarEvent = new CalendarEvent();
				try {
					calendarEvent.parseFromJson(jsonObject);
					final Context context = getAnyContext();
					if (context == null) {
						onError("ad view is not attached to window", "createCalendarEvent");
					} else {
						context.startActivity(calendarEvent.createCalendarIntent());
						notifyLeaveApplication();
					}
				} catch (JSONException jsonException) {
					onError(jsonException.getMessage(), "createCalendarEvent");
				} catch (MissingPropertyException mpe) {
					onError(mpe.getMessage(), "createCalendarEvent");
				} catch (IllegalArgumentException ee) {
					onError(ee.getMessage(), "createCalendarEvent");
				} catch (ActivityNotFoundException activityException) {
					onError("Calendar event cannot be created", "createCalendarEvent");
				}
			} else {
				onError("Calendar is not supported", "createCalendarEvent");
			}
		}

		@Override
		@JavascriptInterface
		public synchronized void playVideo(final String stringURI) {
			if (stringURI == null) {
				onError("URI is undefined", "playVideo");
			} else {
				Logger.logDebug("MRAID playVideo: " + stringURI);
				try {
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					videoIntent.setDataAndType(Uri.parse(stringURI), "video/*");
					Context context = getAnyContext();
					if (context == null) {
						onError("ad view is not attached to window", "playVideo");
					} else {
						context.startActivity(videoIntent);
						notifyLeaveApplication();
					}
				} catch (ActivityNotFoundException activityException) {
					onError("Video cannot be played", "playVideo");
				}
			}
		}

	}
}
