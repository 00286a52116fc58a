/*
 * Claims only URLs that begin with "geo:" and opens them with a view intent; any other URL returns
 * false, so a UrlHandler moves on to its next opener.
 */
package com.garrotor.advert.internal.urlhandling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GeoUrlOpener extends UrlOpener {

	private Context context;
	
	public GeoUrlOpener(Context context) {
		this(context, null);
	}
	
	public GeoUrlOpener(Context context, UrlOpenerListener listener) {
		super(listener);
		this.context = context;
	}
	
	@Override
	public boolean openUrl(String url) {
		if (url.startsWith("geo:")) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            context.startActivity(i);
	            notifyLeaveApplication();
			} catch (Exception e) {
			}
			// The URL counts as handled even when starting the activity threw, and in that case
			// the listener is not notified.
			return true;
		}
		return false;
	}
}
