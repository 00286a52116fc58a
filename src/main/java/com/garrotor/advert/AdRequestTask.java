package com.garrotor.advert;

import android.net.Uri;
import android.os.AsyncTask;

import com.garrotor.advert.internal.ConnectionHelper;
import com.garrotor.advert.internal.HttpRequestHelper;
import com.garrotor.advert.internal.Logger;

import org.json.JSONException;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Asks the ad server for an ad: GET <code>&lt;ad server&gt;?b=keyword&amp;s=size&amp;t=placement&amp;c=category</code>.
 * 200 with JSON is an answer (see {@link AdResponse}), 204 is no fill, other statuses are errors.
 */
class AdRequestTask extends AsyncTask<Void, Void, Void> {

	interface Listener {
		void onAdResult(AdResponse response, AdError error);
	}

	private final String mUrl;
	private final Listener mListener;
	private AdResponse mResponse;
	private AdError mError;

	AdRequestTask(final String keyword, final String size, final String placement, final AdRequest request,
				  final Listener listener) {
		Uri.Builder builder = Uri.parse(VerveAdSDK.instance().getAdServerUrl()).buildUpon();
		if (keyword != null) {
			builder.appendQueryParameter("b", keyword);
		}
		builder.appendQueryParameter("s", size.toLowerCase(Locale.US)).appendQueryParameter("t", placement);
		if (request != null && request.getCategory() != null) {
			builder.appendQueryParameter("c", request.getCategory().name().toLowerCase(Locale.US));
		}
		mUrl = builder.build().toString();
		mListener = listener;
	}

	void start() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	private void fail(final AdError error) {
		if (mResponse == null && mError == null) {
			mError = error;
		}
	}

	@Override
	protected Void doInBackground(final Void... unused) {
		try {
			new HttpRequestHelper(new HttpRequestHelper.HttpRequestHandler() {
				@Override
				public void onCanceled(final Exception exception) {
					fail(AdError.NETWORK_ERROR);
				}

				@Override
				public void onInvalidRequest(final URLConnection conn, final Exception exception) {
					fail(AdError.INVALID_REQUEST);
				}

				@Override
				public void onBadResponse(final URLConnection conn, final Exception exception) {
					try {
						mResponse = new AdResponse(null);
					} catch (JSONException ignored) {
					}
				}

				@Override
				public void onResponseSuccessful(final URLConnection conn) {
					try {
						mResponse = new AdResponse(ConnectionHelper.readString(conn.getInputStream()));
					} catch (JSONException e) {
						fail(AdError.INTERNAL_ERROR);
					} catch (IOException e) {
						fail(AdError.NETWORK_ERROR);
					}
				}
			}, ConnectionHelper.createGetConnection(mUrl)).doRequest();
		} catch (IOException e) {
			Logger.logDebug("Ad request failed: " + e.getMessage());
			fail(AdError.NETWORK_ERROR);
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void unused) {
		mListener.onAdResult(mError == null ? mResponse : null, mError);
	}
}
