/*
 * Static helpers for manifest permission checks, network state and creating the folder DexLoader
 * writes jars into.
 */
package com.c3733.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

/** SDK工具方法 */
public class SdkUtils {

    /** Whether AndroidManifest.xml asks for the permission. */
    public static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // This checks the manifest's requested list, not a runtime grant; requestedPermissions
            // is null when nothing is requested.
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 创建动态库目录 */
    public static void prepareDirs(Context context) {
        // The result is ignored, so an existing folder is fine and a failure shows up later as a
        // failed jar write.
        DexLoader.getLibsDir(context).mkdirs();
    }
}
