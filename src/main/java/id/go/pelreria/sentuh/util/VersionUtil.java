/*
 * Reads the app's own versionName from the package manager and returns "-" when the package lookup
 * fails.
 */
package id.go.pelreria.sentuh.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class VersionUtil {

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = "-";
        try {
            // Flags 0 asks for no extra package data, only the basic fields, which include
            // versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            /* ignored */
        }
        return version;
    }
}
