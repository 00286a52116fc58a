/*
 * Context wrapper for a video web view that reroutes system-service lookups and activity starts.
 * Once a web view is set, getSystemService first lets the web view override any service, then
 * takes the window service from the web view's activity context. Activity starts go to that
 * activity context when one exists, and to the wrapped context otherwise.
 */
package com.garrotor.advert.internal.webvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

public class VideoContext extends ContextWrapper {
	
	private VideoWebView videoWebView;
	
	public VideoContext(Context context) {
		super(context);
	}
	
	/**
	 * Until this is set, every call falls through to the wrapped context.
	 */
	public void setVideoWebView(VideoWebView videoWebView) {
		this.videoWebView = videoWebView;
	}
	
	@Override
	public Object getSystemService(String name) {
		if (videoWebView != null) {
			// A non-null result from the web view wins for any name, the window service included.
			Object override = videoWebView.onActivityGetSystemService(name);
			if (override == null) {
				if (name.equals(Context.WINDOW_SERVICE)) {
					// The window service comes from the activity context when there is one
					Context activityContext = getActivityContext();
					if (activityContext != null) {
						return activityContext.getSystemService(name);
					}
				}
			} else {
				return override;
			}
		}
		
		// Reached when there is no web view, when a non-window service has no override, or when
		// the window service has neither an override nor an activity context.
		return super.getSystemService(name);
	}
	
	private Context getActivityContext() {
		if (videoWebView != null) {
			Context activityContext = videoWebView.getActivityContext();
			if (activityContext != null) {
				return activityContext; 
			}
		}
		
		return null;
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
		// so the activity context is used whenever there is one.
		Context activityContext = getActivityContext();
		if (activityContext != null) {
			activityContext.startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}
	
	/**
	 * The platform has the options overloads only from API 16 and startActivities only from API
	 * 11, hence the NewApi suppressions here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void startActivity(Intent intent, Bundle options) {
		Context activityContext = getActivityContext();
		if (activityContext != null) {
			activityContext.startActivity(intent, options);
		} else {
			super.startActivity(intent, options);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void startActivities(Intent[] intents) {
		Context activityContext = getActivityContext();
		if (activityContext != null) {
			activityContext.startActivities(intents);
		} else {
			super.startActivities(intents);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		Context activityContext = getActivityContext();
		if (activityContext != null) {
			activityContext.startActivities(intents, options);
		} else {
			super.startActivities(intents, options);
		}
	}
}
