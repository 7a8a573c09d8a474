/*
 * Wraps one activity to check for and to request the CALL_PHONE permission.
 */
package service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permission for placing the helpline call.
 */
public class MarshMallowPermission {
	private Activity activity;

	public MarshMallowPermission(Activity activity) {
		this.activity = activity;
	}

	public boolean checkPermissionForPhoneCall() {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns at once. The user's answer reaches the activity's onRequestPermissionsResult with
	 * this requestCode, so the permission must be checked again before calling.
	 */
	public void requestPermissionForPhoneCall(int requestCode) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
	}
}
