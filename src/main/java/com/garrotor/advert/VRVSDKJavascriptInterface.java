package com.garrotor.advert;

/**
 * The calls the injected <code>vrvsdk</code> JavaScript object makes into the SDK, plus the share steps the
 * bridge runs after a permission answer.
 */
public interface VRVSDKJavascriptInterface {
	void canOpen(String url, String callback);

	void share(String service, String text, String url, String imageUrl, String callback);

	void handleDownload(String service, String text, String url, String imageUrl, String callback);

	void runShareIntent(String service, String text, String url, String imageFullPath, String callback);

	void scheduleLocalNotification(String text, String date, String callback);

	void setWindowTransparent(String callback);

	void onSubscribeScrollDataListener(String callback);

	void onUnsubscribeScrollDataListener(String callback);

	void sendScrollDataEvent(String containerSize, String scrollData);

	void getMediaPlaybackRequiresUserAction(String callback);
}
