/*
 * One shared instance, created lazily without synchronization. tryInjectOnPreparedListener reads
 * fields to find the current video view and its player, keeps the view weakly and installs itself
 * as the player's prepared and seek-complete listener. onPrepared forwards the event to the view,
 * and each finished seek re-reads the timer field, so cancelTimer has a timer to stop. If
 * initReflection failed, the later reflective calls throw and their own catch blocks swallow the
 * error.
 */
package com.garrotor.advert.internal.webvideo;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;

/**
 * Uses reflection to reach the web view's HTML5 video view, its media player and its timer,
 * so that the timer can be cancelled.
 */
public class TimerFix implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	/**
	 * Never reset once created; every caller shares it.
	 */
	private static TimerFix instance;
	
	/**
	 * Both references are weak, so this helper keeps neither the video view nor the timer alive;
	 * get returns null once either has been collected.
	 */
	private WeakReference<Object> videoView = new WeakReference<Object>(null);
	private WeakReference<Timer> timer = new WeakReference<Timer>(null);
	
	/**
	 * Filled once by initReflection; they stay null if the class or field lookup failed.
	 */
	private Field timerField;
	private Class<?> videoViewClass;
	
	private TimerFix() {
		initReflection();
	}
	
	private void initReflection() {
		try {
			videoViewClass = Class.forName("android.webkit.HTML5VideoView");
			timerField = videoViewClass.getDeclaredField("mTimer");
			timerField.setAccessible(true);
		} catch (Exception ex) {}
	}
	
	public static TimerFix getInstance() {
		if (instance == null) {
			instance = new TimerFix();
		}
		
		return instance;
	}
	
	/**
	 * Does nothing unless both a video view and a MediaPlayer are found; any reflection failure is
	 * ignored.
	 */
	public void tryInjectOnPreparedListener() {
		try {
			if (findVideoView()) {
				MediaPlayer player = findMediaPlayer();
				if (player != null) {
					// These calls replace whatever listeners the player had, which is why
					// onPrepared forwards the event to the video view.
					player.setOnPreparedListener(this);
					player.setOnSeekCompleteListener(this);
				}
			}
		} catch (Exception ignore) {}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Object videoViewObject = videoView.get();
		if (videoViewObject != null) {
			try {
				Method onPreparedMethod = videoViewClass.getDeclaredMethod("onPrepared", MediaPlayer.class);
				onPreparedMethod.invoke(videoViewObject, mp);
			} catch (Exception ex) {}
		}
	}
	
	public void cancelTimer() {
		Timer timer = this.timer.get();

		if(timer != null) {
			// Cancel then purge, which also drops the cancelled tasks from the timer's queue;
			// clearing the reference makes a repeat call a no-op until the next seek records a
			// timer.
			timer.cancel();
			timer.purge();
			this.timer = new WeakReference<Timer>(null);
		}
	}
	
	private void updateTimerRef() {
		try {				
			// The field is read with no instance, as for a static field; a null value keeps the
			// previously stored reference.
			Timer timer = (Timer)timerField.get(null);
			if (timer != null) {
				this.timer = new WeakReference<Timer>(timer);
			}
		} catch (Exception ex) {}		
	}

	/**
	 * Returns true and replaces the weak view reference only when the proxy's field holds a view;
	 * otherwise the old reference stays.
	 */
	private boolean findVideoView() throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException, ClassNotFoundException {
		Field proxyPlayerField = Class.forName("android.webkit.HTML5VideoViewProxy$VideoPlayer").getDeclaredField("mHTML5VideoView");
		proxyPlayerField.setAccessible(true);
		Object videoViewObject = proxyPlayerField.get(null);
		if (videoViewObject != null) {
			videoView = new WeakReference<Object>(videoViewObject); 
			return true;
		}
		
		return false;
	}
	
	private MediaPlayer findMediaPlayer() throws ClassNotFoundException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		Field mPlayerField = videoViewClass.getDeclaredField("mPlayer");
		mPlayerField.setAccessible(true);
		Object playerObject = mPlayerField.get(null);
		// A non-MediaPlayer value or null yields null, so the caller installs no listeners.
		if (playerObject != null && playerObject instanceof MediaPlayer) {
			return (MediaPlayer) playerObject;
		}
		
		return null;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Each completed seek refreshes the timer reference for cancelTimer.
		updateTimerRef();
	}
}
