package com.cocos.game;

import static com.cocos.game.GameHarness.js;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app from its launcher under Robolectric, printing each JSON
 * message that the game's JS receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        GameHarness.startApp();
        js("doSdkInit", null);
        js("doSdkParams", null);
        js("doSdkPkgInfo", null);
        js("doSdkLogin", null);
        GameHarness.waitFor(() -> GameHarness.replies("doSdkLogin") > 0);
        for (String message : GameHarness.jsMessages()) {
            System.out.println("JS <- " + message);
        }
    }
}
