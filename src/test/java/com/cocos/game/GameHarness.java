package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.JsbBridge;

import fly.fish.aidl.MyRemoteService;
import fly.fish.dialog.PrivacyActivity;
import fly.fish.othersdk.SplashActivity;
import fly.fish.tools.ConfigUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Runs the app as its host would: launcher, privacy screen, game activity, started services. */
public class GameHarness {

    public static void startServer() throws Exception {
        StubServer.start(ConfigUtils.getChannelConfigJSON().getString("accountserver"));
    }

    /** From the launcher through the privacy screen (agreeing) to the game activity. */
    public static AppActivity startApp() throws Exception {
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("opened: " + splash.getLocalClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("opened: " + privacy.getLocalClassName());
        privacy.findViewById(miretec.R.id.privacy_yes).performClick();
        AppActivity game = Robolectric.buildActivity(AppActivity.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
        System.out.println("opened: " + game.getLocalClassName());
        return game;
    }

    /** The game's JS calls Java. */
    public static void js(String cmd, String args) {
        String call = args == null ? "{\"cmd\":\"" + cmd + "\"}" : "{\"cmd\":\"" + cmd + "\",\"args\":" + JSONObject.quote(args) + "}";
        SdkImpl.getInstance().onCSharpCall(call);
    }

    /** What the game's JS received so far. */
    public static List<String> jsMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JsbBridge.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The newest args that JS received for cmd, or null. */
    public static JSONObject lastReply(String cmd) throws Exception {
        List<String> messages = jsMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject message = new JSONObject(messages.get(i));
            if (cmd.equals(message.getString("cmd"))) {
                return new JSONObject(message.getString("args"));
            }
        }
        return null;
    }

    /** Runs each service that the app started, as the system would. */
    public static void deliverServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(MyRemoteService.class, intent).create().startCommand(0, 1);
        }
    }

    /** Runs the main looper and the app's services until the condition holds, 5 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            deliverServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                Thread.sleep(50);
            }
        }
        return condition.getAsBoolean();
    }

    public static int replies(String cmd) {
        int count = 0;
        for (String message : jsMessages()) {
            if (message.contains("\"cmd\":\"" + cmd + "\"")) {
                count++;
            }
        }
        return count;
    }

    /** Runs the action with System.exit refused; true when the action tried to end the process. */
    public static boolean triesToExit(Runnable action) {
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the exit that was refused
        } finally {
            System.setSecurityManager(null);
        }
        return exited[0];
    }
}
