/*
 * Process-wide slot for the game's Activity: OutFace.outOnCreate fills it, and MyRemoteService
 * reads it when reporting a login, getting null if it was never set.
 */
package com.org.suspension.model;

import android.app.Activity;

/**
 * 保存游戏的Activity，按名字取资源时用它
 */
public class JXActivityUtils {
    private static final JXActivityUtils instance = new JXActivityUtils();
    private Activity gameActivity;

    public static JXActivityUtils getInstance() {
        return instance;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }
}
