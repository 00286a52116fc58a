/*
 * Base for the scheme-specific openers: openUrl decides whether an opener claims a URL, and a
 * subclass calls notifyLeaveApplication after it has started another activity.
 */
package com.garrotor.advert.internal.urlhandling;

public abstract class UrlOpener {

	public interface UrlOpenerListener { void onLeaveApplication(); }
	
	protected UrlOpenerListener listener;
	
	public UrlOpener(UrlOpenerListener listener) {
		this.listener = listener;
	}
	
	public void setListener(UrlOpenerListener listener) {
		this.listener =  listener;
	}
	
	/**
	 * The listener is optional; with null the notification is simply dropped.
	 */
	protected void notifyLeaveApplication() {
		if (listener != null) {
			listener.onLeaveApplication();
		}
	}

	public abstract boolean openUrl(String url);
}
