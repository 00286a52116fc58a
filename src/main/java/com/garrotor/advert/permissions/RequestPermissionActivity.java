package com.garrotor.advert.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Asks the user for one runtime permission and broadcasts the answer locally
 * ("RequestPermissionActivity.Broadcast" with the request code and the result).
 */
public class RequestPermissionActivity extends Activity {
	private static final String EXTRA_PERMISSION = "RequestPermissionActivity.Permission";
	private static final String EXTRA_REQUEST_CODE = "RequestPermissionActivity.RequestCode";

	public static Intent createIntent(final Context context, final Permission permission, final int requestCode) {
		Intent intent = new Intent(context, RequestPermissionActivity.class);
		intent.putExtra(EXTRA_PERMISSION, permission.getValue());
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			requestPermissions(new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)},
					getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		Intent result = new Intent("RequestPermissionActivity.Broadcast");
		result.putExtra("RequestPermissionActivity.BroadCast.RequestCode", requestCode);
		result.putExtra("RequestPermissionActivity.BroadCast.Result",
				grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
		finish();
	}
}
