/*
 * Claims only "tel:" URLs and opens the dialer with ACTION_DIAL, which shows the number without
 * placing a call; any other URL returns false, so a UrlHandler tries its next opener.
 */
package com.garrotor.advert.internal.urlhandling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TelUrlOpener extends UrlOpener {
	
	private Context context;
	
	public TelUrlOpener(Context context) {
		this(context, null);
	}
	
	public TelUrlOpener(Context context, UrlOpenerListener listener) {
		super(listener);
		this.context = context;
	}
	
	@Override
	public boolean openUrl(String url) {
		if (url.startsWith("tel:")) {
			try {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	            context.startActivity(i);
	            notifyLeaveApplication();
			} catch (Exception e) {
			}
			// Handled even if the dialer could not start.
			return true;
		}
		return false;
	}
}
