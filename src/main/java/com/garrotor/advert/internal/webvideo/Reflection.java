/*
 * Every helper swallows all exceptions, so on a platform without the private fields or classes it
 * does nothing. clearAudioManager walks the audio manager's private focus-listener map and removes
 * the entries whose value class matches; clearViewListenerInfo replaces a view's listener holder
 * with a new empty one.
 */
package com.garrotor.advert.internal.webvideo;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reflection helpers that drop references held by the framework to web video players and view listeners.
 */
public class Reflection {
	
	public static void clearAudioManagerInlineVideos(Context context) {
		clearAudioManager(context, "android.webkit.HTML5VideoInline");
	}
	
	public static void clearAudioManagerFullscreenVideos(Context context) {
		clearAudioManager(context, "android.webkit.HTML5VideoFullScreen");
	}

	public static void clearAudioManager(Context context, String playerToClear) {
		try {
			// A missing field throws here and skips the whole method.
			Field field = AudioManager.class.getDeclaredField("mAudioFocusIdListenerMap");
			field.setAccessible(true);

			AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			HashMap<?, ?> map = (HashMap<?, ?>) field.get(manager);
			if (map != null) {
				// Entries are removed through the iterator, so the loop does not hit a
				// ConcurrentModificationException.
				Iterator<?> iterator = map.entrySet().iterator();
				while (iterator.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) iterator.next();
					Object player = entry.getValue();
					// The match is on the exact class name, so passing
					// "android.webkit.HTML5VideoInline" leaves subclasses and every other player
					// in the map.
					if (player != null && player.getClass().getName().equals(playerToClear)) {
						iterator.remove();
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Replacing the holder drops every listener set on the view, not only those tied to video.
	 */
	public static void clearViewListenerInfo(View view) {
		Field field = null;
		Constructor<?> constructor = null;
		
		try {
			field = View.class.getDeclaredField("mListenerInfo");
			field.setAccessible(true);

			@SuppressWarnings("rawtypes")
			Class classHolder = Class.forName("android.view.View$ListenerInfo");
			
			constructor = classHolder.getDeclaredConstructor();
			constructor.setAccessible(true);
			
			if (classHolder != null) {
				field.set(view, constructor.newInstance());
			}
			
		} catch (Exception e) {
		} finally {
			// Accessibility is reset in finally, whether or not the replacement succeeded.
			if (field != null) {
				field.setAccessible(false);
			}
			if (constructor != null) {
				constructor.setAccessible(false);
			}
		}
	}
}
