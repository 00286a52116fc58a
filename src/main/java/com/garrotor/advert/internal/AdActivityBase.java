/*
 * Holds default, mostly empty versions of Android activity callbacks for lifecycle, keys, touch
 * and configuration, plus the hosting Activity and an untyped intent payload; subclasses override
 * the hooks they need. setActivity must run before onCreate, because onCreate reaches the window
 * through getActivity().
 */
package com.garrotor.advert.internal;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public class AdActivityBase {
	private Activity activity;
	private Object intentData;

	// Enables hardware acceleration for the activity window
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		// Older releases skip the call and keep the window's default rendering.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {}
	
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onConfigurationChanged(Configuration newConfig) {}
	/**
	 * Returns null by default, so callers get no service unless a subclass overrides this.
	 */
	public Object getSystemService(String serviceName) { return null; }
	public OrientationHandlerInterface getOrientationHandler() {
		return new OrientationHandlerInterface() {
				@Override
				public void checkOrientation() {}
		};
	}

	/**
	 * False, as Android reads it, leaves the key event unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity() {
		return this.activity;
	}
	
	public void setIntentData(Object intentData) {
		this.intentData = intentData;
	}
	
	public Object getIntentData() {
		return this.intentData;
	}
	
	public boolean onTouchEvent(MotionEvent me) {
		return false;
	}
	
	public void finish() {}
}
