package app.device;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import app.net.error.ApiException;

/**
 * Runtime permission checks for storage and location.
 */
public class PermissionChecker {

	/**
	 * 权限监测
	 */
	public static void checkPermissions(Activity activity) {
		// Each missing permission throws, and the catch below logs it as a warning; only the first
		// missing permission is reached.
		try {
			// Order matters only in that a missing read permission hides the checks that follow.
			if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				throw new ApiException("缺少READ_EXTERNAL_STORAGE权限");
			}

			if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				throw new ApiException("缺少WRITE_EXTERNAL_STORAGE权限");
			}

			if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
				throw new ApiException("缺少ACCESS_FINE_LOCATION权限");
			}
		} catch (ApiException e) {
			Log.w("PermissionChecker", e.getMessage());
		}
	}
}
