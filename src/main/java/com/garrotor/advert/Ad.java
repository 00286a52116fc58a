package com.garrotor.advert;

import org.json.JSONObject;

/**
 * One ad creative of an ad server answer: raw markup, or an image with its click and tracking URLs.
 */
public class Ad {
	public static final String TYPE_RAW = "raw";
	public static final String TYPE_IMAGE = "image";

	private final String mType;
	private final String mHtml;
	private final String mImageUrl;
	private final String mText;
	private final String mClickUrl;
	private final String mTrackingUrl;

	Ad(final JSONObject json) {
		mType = json.optString("type", TYPE_RAW);
		mHtml = json.optString("html", "");
		mImageUrl = json.optString("image", null);
		mText = json.optString("text", "");
		mClickUrl = json.optString("click", null);
		mTrackingUrl = json.optString("tracking", null);
	}

	public boolean isRaw() {
		return TYPE_RAW.equals(mType);
	}

	public String getHtml() {
		return mHtml;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getText() {
		return mText;
	}

	public String getClickUrl() {
		return mClickUrl;
	}

	public String getTrackingUrl() {
		return mTrackingUrl;
	}
}
