/* Stand-in for the game engine's JS bridge (the engine is not rebuilt): logs each message the game's JS would get. */
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    public static final String TAG = "JsbBridge";

    public static void sendToScript(String json) {
        Log.i(TAG, json);
    }
}
