/*
 * Reports whether a package is installed by asking the package manager for its info; a null name,
 * or a lookup that throws, as for an unknown name, yields false.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {

	/**
	 * 本地包是否已安装
	 * 
	 * @param packageName
	 *            包名
	 * @return 是否安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null)
			return false;

		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}

		if (packageInfo == null)
			return false;

		return true;
	}
}
