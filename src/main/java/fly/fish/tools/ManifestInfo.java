/*
 * Reads application meta-data afresh on each call, falling back to an empty Bundle so the getters
 * never meet null.
 */
package fly.fish.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest.xml中application的meta-data
 */
public class ManifestInfo {

	private static Bundle getMetaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData != null ? metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return new Bundle();
		}
	}

	/**
	 * Absent names give "".
	 */
	public static String getMetaString(Context context, String name) {
		Object value = getMetaData(context).get(name);
		// String.valueOf also turns non-string values into text: an integer 123 gives "123".
		return value == null ? "" : String.valueOf(value);
	}

	public static boolean getMetaBoolean(Context context, String name, boolean defValue) {
		// defValue is returned when the name is absent or holds a non-boolean value.
		return getMetaData(context).getBoolean(name, defValue);
	}
}
