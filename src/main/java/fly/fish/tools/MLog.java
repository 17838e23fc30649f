/*
 * The debug flag is read on every call, so setDebug takes effect at once.
 */
package fly.fish.tools;

import android.util.Log;

import fly.fish.aidl.OutFace;

/**
 * 调试日志，只在OutFace打开调试时输出
 */
public class MLog {
	public static void a(String tag, String msg) {
		if (OutFace.isDebug()) {
			Log.d(tag, msg);
		}
	}
}
