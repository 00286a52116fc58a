/*
 * Shows a web view's fullscreen video in a separate activity, with the chrome client handed over
 * through the intent data. onCreate finishes at once if there is no client or the client refuses
 * addFullscreenVideoView; otherwise it builds a version-specific VideoHandler and registers for
 * completion and fullscreen events. Resume and pause are forwarded to that handler, and release
 * tears down the handler and the client link when a pause is finishing or when the video frame is
 * hidden after a pause. End of playback or the client closing fullscreen finishes the activity.
 */
package com.garrotor.advert.internal.webvideo;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrotor.advert.internal.AdActivityBase;

public class FullscreenVideoActivity extends AdActivityBase implements MediaPlayer.OnCompletionListener, VideoFullscreenListener {
	
	/**
	 * Carries the chrome client into the activity; onCreate casts getIntentData to this type, so
	 * the intent data must be an instance of it.
	 */
	public static class FullscreenVideoActivityData {
		
		private VideoWebChromeClient videoWebChromeClient;
		
		public FullscreenVideoActivityData(VideoWebChromeClient videoWebChromeClient) {
			this.videoWebChromeClient = videoWebChromeClient;
		}
		
		public VideoWebChromeClient getVideoWebChromeClient() {
			return videoWebChromeClient;
		}
	}
	
	private class FullscreenFrameLayout extends FrameLayout {
		
		public FullscreenFrameLayout(Context context) {
			super(context);
		}
		
		@Override
		protected void onVisibilityChanged(View changedView, int visibility) {
			super.onVisibilityChanged(changedView, visibility);
			// A hide counts only while paused: hiding before onPause leaves everything in place,
			// whereas hiding after a pause releases the handler and client and then finishes the
			// activity.
			if (visibility != View.VISIBLE) {
				if (paused) {
					release();
					Activity activity = getActivity();
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
			}
		}
	}
	
	/**
	 * Set in onPause and cleared in onResume; the frame layout reads it to decide whether a hide
	 * ends the activity.
	 */
	private boolean paused;
	
	private VideoHandler videoHandler;
	private VideoWebChromeClient chromeClient;
	
	/**
	 * The activity starts out as not paused.
	 */
	public FullscreenVideoActivity() {
		paused = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Activity activity = getActivity();
		// FLAG_HARDWARE_ACCELERATED exists only from API 11, so older platforms skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		// Theme and window feature are set before addFullscreenVideoView below, because
		// requestWindowFeature must come before any setContentView, and setVideoView calls
		// setContentView.
		activity.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		chromeClient = ((FullscreenVideoActivityData)getIntentData()).getVideoWebChromeClient();
		if (chromeClient == null) {
			activity.finish();			
		} else {
			// Finish right away when the client cannot hand over its fullscreen video view
			if (!chromeClient.addFullscreenVideoView(this)) {
				// Nulling the client keeps release and getSystemService away from a client that
				// never registered this activity.
				chromeClient = null;
				activity.finish();
				
			} else {
				// The handler exists only after a successful hand-over, so onResume, onPause and
				// release skip it while it is null.
				videoHandler = VideoFactory.createFullscreenHandler(activity, chromeClient);
				chromeClient.setOnCompletionListener(this);
				// Registering lets onFullscreenClosed finish the activity; release removes the
				// registration again.
				chromeClient.registerFullscreenListener(this);
			}
		}
		
		// These window flags are applied on the early-finish paths as well.
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	public Object getSystemService(String name) {
		// The window service always comes from this activity, even while a client is attached.
		if (name.equals(Context.WINDOW_SERVICE)) {
			return super.getSystemService(name);
		}
		
		// Other services come from the web view's original context
		if (chromeClient != null) {
			VideoWebView videoWebView = chromeClient.getWebView();
			if (videoWebView != null) {
				return videoWebView.getOriginalContext().getSystemService(name);
			}
		}
		// With no client or web view, for example after release, every lookup falls back to this
		// activity.
		return super.getSystemService(name);
	}
	
	@Override
	public void onResume() {
		// Cleared first, so a hide during resume is not treated as one that follows a pause.
		paused = false;
		super.onResume();
		
		if (videoHandler != null) {
			videoHandler.onResume();
		}
	}
	
	@Override
	public void onPause() {
		paused = true;
		super.onPause();
		
		Activity activity = getActivity();
		// Read once and passed to the handler together with the changing-configuration flags;
		// appPaused is always false from here.
		boolean finishing = activity.isFinishing();
		if (videoHandler != null) {
			videoHandler.onPause(false, finishing, activity.getChangingConfigurations());
		}
		// Only a finishing pause releases here; a plain pause keeps the handler for onResume, and
		// release then comes from the frame being hidden or a later finishing pause.
		if (finishing) {
			release();
		}
	}
	
	/**
	 * Destroys the handler first, then hides the client's custom view if it is still fullscreen,
	 * then unregisters; both fields are nulled, so a second call does nothing.
	 */
	private void release() {
		if (videoHandler != null) {
			videoHandler.onDestroy();
			videoHandler = null;
		}
		if (chromeClient != null) {
			if (chromeClient.isInFullscreenVideoMode()) {
				chromeClient.onHideCustomView();
			}
			chromeClient.unregisterFullscreenListener(this);
			chromeClient = null;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Playback reaching its end finishes the activity; the finishing pause that follows
		// performs release.
		getActivity().finish();
	}
	
	/**
	 * Wraps the given view in a black frame that fills the window and replaces any earlier content
	 * view; the frame's visibility callback is what drives release.
	 */
	public void setVideoView(View videoView) {
		Activity activity = getActivity();
		FullscreenFrameLayout frameLayout = new FullscreenFrameLayout(activity);
		frameLayout.setBackgroundResource(android.R.color.black);
		frameLayout.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		activity.setContentView(frameLayout);
	}
	
	/**
	 * Opening needs no action here; only the close event is handled.
	 */
	@Override
	public void onFullscreenOpened() {
	}
	
	@Override
	public void onFullscreenClosed() {
		Activity activity = getActivity();
		// The check prevents a second finish when the activity is already finishing.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
