package com.garrotor.advert;

import android.net.Uri;

/**
 * Listener called when the user clicks an ad.
 */
public interface AdClickedListener {
	/**
	 * @return <code>true</code> if the click was handled and the SDK should not open the URL
	 */
	boolean onAdClicked(Ad ad, Uri adUri);
}
