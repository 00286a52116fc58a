/*
 * Claims SMS URLs and hands them to a messaging screen via ACTION_SENDTO; any other URL returns
 * false, so a UrlHandler tries its next opener.
 */
package com.garrotor.advert.internal.urlhandling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SMSUrlOpener extends UrlOpener {

	private Context context;
	
	public SMSUrlOpener(Context context) {
		this(context, null);
	}
	
	public SMSUrlOpener(Context context, UrlOpenerListener listener) {
		super(listener);
		this.context = context;
	}
	
	@Override
	public boolean openUrl(String url) {
		// Both prefixes are needed: "smsto:5551234" does not start with "sms:", because its fourth
		// character is 't', not ':'.
		if (url.startsWith("sms:") || url.startsWith("smsto:")) {
			try {
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	            context.startActivity(i);
	            notifyLeaveApplication();
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}
}
