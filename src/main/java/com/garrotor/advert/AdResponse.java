package com.garrotor.advert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: <code>{"ads":[{"type":"raw|image","html","image","text","click","tracking"}]}</code>.
 * An empty list (or an empty body) is no fill.
 */
public class AdResponse {
	private final List<Ad> mAds = new ArrayList<>();

	AdResponse(final String body) throws JSONException {
		if (body != null && body.trim().length() > 0) {
			JSONArray ads = new JSONObject(body).optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				mAds.add(new Ad(ads.getJSONObject(i)));
			}
		}
	}

	public List<Ad> getAds() {
		return mAds;
	}

	/**
	 * @return the first ad, or <code>null</code> when there is no fill
	 */
	public Ad getAd() {
		return mAds.isEmpty() ? null : mAds.get(0);
	}
}
