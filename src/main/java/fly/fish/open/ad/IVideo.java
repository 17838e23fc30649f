/*
 * Contract for video ads: optional no-op init, load reporting through a listener, readiness check,
 * show.
 */
package fly.fish.open.ad;

import android.app.Activity;
import android.content.Context;

public interface IVideo {
    String TAG = "IVideo";

    default void initAD(Context c){}

    void loadAD(Activity a, String adId, boolean isAutoLoad, ADVideoListener l);

    boolean isReady();

    void show();
}
