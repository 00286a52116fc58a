package com.garrotor.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garrotor.advert.internal.AdActivityBase;
import com.garrotor.advert.internal.Logger;

/**
 * The SDK's one activity: hosts an {@link AdActivityBase} delegate (interstitial, splash, expanded ad, fullscreen
 * video) named in its intent, with the delegate's data handed over in memory.
 */
public class AdActivity extends Activity {
	private static final String EXTRA_DELEGATE = "com.garrotor.advert.AdActivity.delegate";
	private static final String EXTRA_DATA_ID = "com.garrotor.advert.AdActivity.dataId";
	private static final SparseArray<Object> sIntentData = new SparseArray<>();
	private static int sNextDataId = 1;

	private AdActivityBase mDelegate;

	public static Intent createIntent(final Context context, final String delegateClassName, final Object intentData,
									  final boolean newTask) {
		Intent intent = new Intent(context, AdActivity.class);
		intent.putExtra(EXTRA_DELEGATE, delegateClassName);
		synchronized (sIntentData) {
			int id = sNextDataId++;
			sIntentData.put(id, intentData);
			intent.putExtra(EXTRA_DATA_ID, id);
		}
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		try {
			mDelegate = (AdActivityBase) Class.forName(getIntent().getStringExtra(EXTRA_DELEGATE)).newInstance();
		} catch (Exception e) {
			Logger.logError("AdActivity", "no delegate: " + e);
		}
		super.onCreate(savedInstanceState);
		if (mDelegate == null) {
			finish();
			return;
		}
		mDelegate.setActivity(this);
		synchronized (sIntentData) {
			mDelegate.setIntentData(sIntentData.get(getIntent().getIntExtra(EXTRA_DATA_ID, 0)));
		}
		mDelegate.onCreate(savedInstanceState);
		mDelegate.getOrientationHandler().checkOrientation();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mDelegate != null) {
			mDelegate.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mDelegate != null) {
			mDelegate.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mDelegate != null) {
			mDelegate.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDelegate != null) {
			mDelegate.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDelegate != null) {
			mDelegate.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mDelegate != null) {
			mDelegate.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		if (mDelegate != null) {
			mDelegate.onDestroy();
		}
		if (isFinishing()) {
			synchronized (sIntentData) {
				sIntentData.remove(getIntent().getIntExtra(EXTRA_DATA_ID, 0));
			}
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDelegate != null) {
			mDelegate.onConfigurationChanged(newConfig);
			mDelegate.getOrientationHandler().checkOrientation();
		}
	}

	@Override
	public Object getSystemService(final String name) {
		Object service = mDelegate != null ? mDelegate.getSystemService(name) : null;
		return service != null ? service : super.getSystemService(name);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return (mDelegate != null && mDelegate.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return (mDelegate != null && mDelegate.onTouchEvent(event)) || super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		if (mDelegate != null) {
			mDelegate.finish();
		}
		super.finish();
	}
}
