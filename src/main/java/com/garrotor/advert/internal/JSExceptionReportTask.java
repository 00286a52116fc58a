/*
 * Sends a JavaScript error report as a GET query to the SDK's report URL on a background thread,
 * then logs the HTTP status on the UI thread. Only the status code is read.
 */
package com.garrotor.advert.internal;

import android.os.AsyncTask;

import com.garrotor.advert.VerveAdSDK;

import java.net.HttpURLConnection;

public class JSExceptionReportTask extends AsyncTask<Void, Void, Integer> {
	private String query;
	private static boolean loggingEnabled = true;

	/**
	 * Every '?' is stripped so the only '?' in the URL is the one the format inserts before the
	 * query.
	 */
	public JSExceptionReportTask(String params) {
		// Remove '?' characters
		query = params.replaceAll("\\?", "");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... unused) {
		// Returning null makes logResponse log "not OK" unless logging is off, which it checks
		// again.
		if (!loggingEnabled) {
			return null;
		}
		// Stays -1 if the URL cannot be built or the request fails before a status is read.
		int result = -1;
		HttpURLConnection c = null;
		try {
			// Only spaces are encoded, e.g. "msg=a b" becomes "msg=a%20b"; other characters are
			// sent as given.
			final String url = String.format("%s?%s", VerveAdSDK.instance().getJsErrorReportUrl(), query.replaceAll(" ", "%20"));
			Logger.logDebug("JSExceptionTask", "requesting: " + url);

			c = ConnectionHelper.createGetConnection(url);

			result = c.getResponseCode();
		} catch (Exception e) {
			Logger.logDebug("JSExceptionTask", e);
		} finally {
			try {
				if (c != null) {
					c.disconnect();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		logResponse(result);
	}

	/**
	 * Code 200 logs a warning that the response is OK; null, -1 or any other code logs an error
	 * with that value.
	 */
	protected void logResponse(Integer result) {
		super.onPostExecute(result);
		if (loggingEnabled) {
			if (result != null && result.intValue() == HttpURLConnection.HTTP_OK) {
				Logger.logWarning("JSExceptionTask", "HTTP Response OK");
			} else {
				Logger.logError("JSExceptionTask", "HTTP Response is not OK: " + result);
			}
		}
	}
}
