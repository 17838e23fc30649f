/*
 * Covers three start-up paths. Going from the launcher through privacy consent reaches a game
 * activity that answers doSdkParams with an update URL. Refusing consent finishes the privacy
 * screen and opens nothing. If consent was given earlier, a new privacy screen forwards straight
 * to AppActivity and finishes itself.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import fly.fish.dialog.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherThroughPrivacyToTheGameWhoseJsGetsParams() throws Exception {
        GameHarness.startApp();
        GameHarness.js("doSdkParams", null);
        assertNotNull(GameHarness.lastReply("doSdkParams").getString("URL_UPDATE"));
    }

    @Test
    public void disagreeingClosesTheApp() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(miretec.R.id.privacy_no).performClick();
        assertTrue(privacy.isFinishing());
        assertNull(shadowOf(privacy).getNextStartedActivity());
    }

    /**
     * The first screen's agreement carries over to a second instance, which forwards without any
     * click.
     */
    @Test
    public void anAgreementAlreadyGivenGoesStraightOn() {
        PrivacyActivity first = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        first.findViewById(miretec.R.id.privacy_yes).performClick();
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
