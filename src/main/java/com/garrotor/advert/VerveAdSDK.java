package com.garrotor.advert;

/**
 * The SDK's settings: the ad server and error tracker URLs (they point at localhost unless the app sets them)
 * and the app's permission policy.
 */
public class VerveAdSDK {
	private static VerveAdSDK sInstance;

	private String mAdServerUrl = "http://localhost:8090/ad";
	private String mJsErrorReportUrl = "http://localhost:8090/t";
	private StoragePermissionDelegate mStoragePermissionDelegate;

	public static synchronized VerveAdSDK instance() {
		if (sInstance == null) {
			sInstance = new VerveAdSDK();
		}
		return sInstance;
	}

	public String getAdServerUrl() {
		return mAdServerUrl;
	}

	public void setAdServerUrl(final String adServerUrl) {
		mAdServerUrl = adServerUrl;
	}

	public String getJsErrorReportUrl() {
		return mJsErrorReportUrl;
	}

	public void setJsErrorReportUrl(final String jsErrorReportUrl) {
		mJsErrorReportUrl = jsErrorReportUrl;
	}

	public void setStoragePermissionDelegate(final StoragePermissionDelegate delegate) {
		mStoragePermissionDelegate = delegate;
	}

	/**
	 * @return <code>true</code> if the SDK should ask for the storage permission itself
	 */
	public boolean handleStoragePermission() {
		return mStoragePermissionDelegate != null && mStoragePermissionDelegate.shouldAdLibraryRequestStoragePermission();
	}
}
