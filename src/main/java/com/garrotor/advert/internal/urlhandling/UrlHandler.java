/*
 * Chain of responsibility over openers, tried in the order they were added, stopping at the first
 * that returns true.
 */
package com.garrotor.advert.internal.urlhandling;

import java.util.ArrayList;
import java.util.List;

public class UrlHandler {

	private List<UrlOpener> openers = new ArrayList<UrlOpener>();
	
	public void addUrlOpener(UrlOpener opener) {
		openers.add(opener);
	}
	
	public boolean handleUrl(String url) {
		for (UrlOpener opener : openers) {
			if (opener.openUrl(url)) {
				return true;
			}
		}
		// Reached when the list is empty or no opener claimed the URL.
		return false;
	}
}
