package com.garrotor.advert;

/**
 * The calls the injected <code>mraid</code> JavaScript object makes into the SDK.
 */
public interface MRAIDJavascriptInterface {
	String getState();

	String getVersion();

	String getPlacementType();

	void useCustomClose(boolean useCustomClose);

	void expand();

	void expand(String url);

	void resize();

	void setResizeProperties(String jsonObject);

	String getResizeProperties();

	void close();

	boolean isViewable();

	void open(String url);

	void setExpandProperties(String jsonObject);

	String getExpandProperties();

	void setOrientationProperties(String jsonObject);

	String getOrientationProperties();

	String getMaxSize();

	String getScreenSize();

	String getCurrentPosition();

	String getDefaultPosition();

	boolean supports(String feature);

	void storePicture(String uri);

	void createCalendarEvent(String jsonObject);

	void playVideo(String uri);

	void onAddEventListener();

	void onRemoveEventListener();
}
