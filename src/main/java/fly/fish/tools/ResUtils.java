/*
 * Name-based resource lookups in the app's own package through Resources.getIdentifier.
 */
package fly.fish.tools;

import android.content.Context;
import android.view.View;

/**
 * 通过资源名取得资源id，名字不存在时为0
 */
public class ResUtils {

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutID(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getDrawableID(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static View getView(View view, String name) {
		// The name is resolved with the view's own Context and searched among that view and its
		// descendants.
		return view.findViewById(getId(view.getContext(), name, "id"));
	}
}
