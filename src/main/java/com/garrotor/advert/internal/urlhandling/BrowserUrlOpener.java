/*
 * Launches any URL with a view intent through the stored context and notifies the listener only
 * when the launch does not throw; a failure is logged at debug level instead of propagating.
 */
package com.garrotor.advert.internal.urlhandling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrotor.advert.internal.Logger;

public class BrowserUrlOpener extends UrlOpener {

	private Context context;
	
	public BrowserUrlOpener(Context context) {
		this(context, null);
	}
	
	public BrowserUrlOpener(Context context, UrlOpenerListener listener) {
		super(listener);
		this.context = context;
	}
	
	@Override
	public boolean openUrl(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
            notifyLeaveApplication();
		} catch (Exception e) {
			Logger.logDebug("AdLibrary launchBrowser failed " + e.getMessage());
		}
		// Returns true even after a failed launch, so a UrlHandler never tries an opener
		// registered after this one.
		return true;
	}
}
