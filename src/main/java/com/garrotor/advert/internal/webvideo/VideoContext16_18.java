package com.garrotor.advert.internal.webvideo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garrotor.advert.internal.Logger;

public class VideoContext16_18 extends VideoContext {

	public VideoContext16_18(Context context) {
		super(context);
	}
	
	@Override
	public int checkCallingOrSelfPermission(String permission) {
		// A wake lock check is taken as the moment to hook into the video player
		if (permission.equals("android.permission.WAKE_LOCK")) {
			TimerFix.getInstance().tryInjectOnPreparedListener();
		}
		
		// Any Throwable from the check is logged and reported as PERMISSION_DENIED.
		try {
			return super.checkCallingOrSelfPermission(permission);
		} catch (Throwable t) {
			Logger.logWarning("VideoContext16_18, checkCallingOrSelfPermission: " + t.getMessage());
		}
		return PackageManager.PERMISSION_DENIED;
	}
}
