/*
 * Static helpers that query the PackageManager about packages and start intents for them. Each
 * query turns any exception, such as a package that is not installed, into a fallback value:
 * false, an empty label or a null version. isUpdateAvailable compares the installed versionCode
 * with the latest version held by an AndroidApp.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 requests only basic package info; an absent package throws and the catch
			// turns it into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception ignored) {
		}
		return false;
	}

	public static boolean isUpdateAvailable(Context context, AndroidApp app) {
		if(app == null) {
			return false;
		}
		AppVersion latestVersion = app.getLatestVersion();
		if(latestVersion == null) {
			return false;
		}
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			// For a latest code of 12 against an installed 10 this returns true, equal codes
			// return false, and a package that is not installed falls to the catch and returns
			// false.
			return latestVersion.getVersionCode() > packageInfo.versionCode; // returns true if latest version is higher
		} catch (Exception ignored) {
		}
		return false;
	}

	public static String getAppLabel(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			return packageManager.getApplicationLabel(packageManager.getPackageInfo(packageName, 0).applicationInfo).toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The boxed Integer lets null signal failure, distinct from a real version code of 0.
	 */
	public static Integer getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public static void launchApp(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			// getLaunchIntentForPackage returns null for packages with no launcher activity, in
			// which case nothing is started.
			if(intent != null){
				context.startActivity(intent);
			}
		} catch (Exception ignored) {
		}
	}

	public static void openInStore(Context context, String packageName) {
		try {
			// The market scheme needs an app that handles it; if starting it throws, the web store
			// page is opened instead, and exceptions from that second attempt reach the caller.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

}
