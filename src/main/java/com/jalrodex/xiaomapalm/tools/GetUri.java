/*
 * Tells whether an app with a given package name is installed by scanning the package manager's
 * list of installed packages.
 */
package com.jalrodex.xiaomapalm.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class GetUri {

	/**
	 * 判断手机上是否安装了某个应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : infos) {
			// The comparison is exact and case-sensitive. A null packageName never matches, so the
			// method returns false.
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
