/*
 * Exercises GameSDK's init, login, pay, exit, extend and role-info calls under Robolectric. Each
 * listener callback is recorded as a string in events, so tests can assert both the order and the
 * content of the answers. freshSdk clears the SDK object's initDone, sdkInterface and loginPending
 * fields and restarts StubServer before every test, and serverBack puts back the offered core
 * version afterwards. Init completes asynchronously, so tests call initAndWait, which drives the
 * main looper and started services until an init callback arrives. Several tests inspect
 * DexLoader's libs directory and the SdkCore object loaded into sdkInterface.
 */
package com.c3733.sdk;

import static com.cocos.game.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.c3733.sdk.core.SdkCore;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.RoleInfo;
import com.c3733.sdk.utils.DexLoader;
import com.cocos.game.GameHarness;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Robolectric supplies the Android classes, so Activity, PackageManager, Looper and Toast all run
 * inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    /**
     * freshSdk resets this object's init, core and pending-login fields before each test, so no
     * test starts with a core left loaded by an earlier test.
     */
    private final GameSDK sdk = GameSDK.defaultSDK();
    /**
     * Callbacks are kept in arrival order and tests index into the list; for example, after init
     * and then login, index 0 is initSuccess and index 1 is the loginSuccess entry.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One object serves as every listener type, so all callbacks land in the same events list.
     */
    private final Listener listener = new Listener();
    private Activity activity;

    /** Records what the SDK answers. */
    private class Listener implements OnInitListener, OnLoginListener, OnPaymentListener, OnExitListener,
            OnLogoutNotifyListener {
        public void initSuccess() {
            events.add("initSuccess");
        }

        public void initFailure(String message) {
            events.add("initFailure " + message);
        }

        /**
         * Only the user id is recorded and the token is dropped, so no test can assert on the
         * token.
         */
        public void loginSuccess(String userId, String token) {
            events.add("loginSuccess " + userId);
        }

        public void loginError(String message) {
            events.add("loginError " + message);
        }

        public void payError(String message) {
            events.add("payError " + message);
        }

        public void onExit() {
            events.add("onExit");
        }

        public void onLogout() {
            events.add("onLogout");
        }
    }

    /**
     * The three field writes undo any SDK state left by a previous test. Restarting the server
     * gives a live StubServer even after a test stopped it. A new Activity is built through
     * create, start and resume. aFailedCoreDownloadKeepsTheWorkingCore also calls this partway
     * through to begin init again.
     */
    @Before
    public void freshSdk() throws Exception {
        sdk.initDone = false;
        sdk.sdkInterface = null;
        sdk.loginPending = false;
        GameHarness.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Undoes the version bump made by aFailedCoreDownloadKeepsTheWorkingCore and restarts the
     * server after tests that stopped it.
     */
    @After
    public void serverBack() throws Exception {
        StubServer.offeredVersion = StubServer.CORE_VERSION;
        GameHarness.startServer();
    }

    /**
     * Starts init and waits for the first entry that begins with "init", whether success or
     * failure. waitFor gives up after 100 rounds of about 50 ms each, and assertTrue then fails
     * the test.
     */
    private void initAndWait() throws InterruptedException {
        sdk.init(activity, listener);
        assertTrue(waitFor(() -> events.stream().anyMatch(event -> event.startsWith("init"))));
    }

    /**
     * After the first init, the core is stored as core.jar in the libs directory and no update.jar
     * remains. A second init on the already-initialized SDK answers initSuccess at once, which is
     * why events.size() is already 2 straight after that call.
     */
    @Test
    public void initDownloadsAndLoadsTheCore() throws Exception {
        initAndWait();
        assertEquals("initSuccess", events.get(0));
        File libs = DexLoader.getLibsDir(activity);
        assertTrue(new File(libs, "core.jar").isFile());
        assertFalse(new File(libs, "update.jar").exists());
        assertTrue(((SdkCore) sdk.sdkInterface).isInitComplete());

        sdk.init(activity, listener);
        assertEquals(2, events.size());
        assertEquals("initSuccess", events.get(1));
    }

    /**
     * After the first init, the server offers a core version one higher than the installed one.
     * The second init still succeeds and core.jar keeps its byte length. freshSdk is called
     * directly here to clear the SDK between the two inits, and events is cleared by hand.
     */
    @Test
    public void aFailedCoreDownloadKeepsTheWorkingCore() throws Exception {
        initAndWait();
        File core = new File(DexLoader.getLibsDir(activity), "core.jar");
        long size = core.length();
        StubServer.offeredVersion = StubServer.CORE_VERSION + 1;
        freshSdk();
        events.clear();
        initAndWait();
        assertEquals("initSuccess", events.get(0));
        assertEquals(size, core.length());
    }

    /**
     * Rewrites the package's requested permissions to INTERNET alone, editing the shadow package
     * info in place. Init then reports failure synchronously, so events.get(0) is read without
     * waiting.
     */
    @Test
    public void initRefusesWithoutRecordAudioInTheManifest() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[]{Manifest.permission.INTERNET};
        sdk.init(activity, listener);
        assertEquals("initFailure 请在AndroidManifest.xml中配置android.permission.RECORD_AUDIO权限", events.get(0));
    }

    /**
     * With StubServer stopped, init fails with the library-load message and sdkInterface stays
     * null. The libs directory has still been created.
     */
    @Test
    public void aCoreThatCannotBeLoadedFailsTheInit() throws Exception {
        StubServer.stop();
        initAndWait();
        assertEquals("initFailure 动态库加载失败", events.get(0));
        assertNull(sdk.sdkInterface);
        assertTrue(DexLoader.getLibsDir(activity).isDirectory());
    }

    /**
     * Calling login before init has finished only sets loginPending. Once init succeeds, the held
     * login is answered with SdkCore.LOCAL_USER_ID and the flag is cleared. A second login after
     * init answers at once (index 2). logout delivers onLogout through the main looper, so the
     * looper is idled before index 3 is checked.
     */
    @Test
    public void loginWaitsForInitThenTheCoreAnswers() throws Exception {
        sdk.init(activity, listener);
        sdk.login(activity, listener);
        assertTrue(sdk.loginPending);
        assertTrue(waitFor(() -> events.size() == 2));
        assertEquals("initSuccess", events.get(0));
        assertEquals("loginSuccess " + SdkCore.LOCAL_USER_ID, events.get(1));
        assertFalse(sdk.loginPending);

        sdk.login(activity, listener);
        assertEquals("loginSuccess " + SdkCore.LOCAL_USER_ID, events.get(2));

        sdk.registerOnLogoutNotifyListener(listener);
        sdk.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onLogout", events.get(3));
    }

    /**
     * Paying before init answers the not-initialized error at once. After init, the core answers
     * unpaid with the item id. That answer sits at index 2 because index 1 holds initSuccess.
     */
    @Test
    public void payAnswersErrorBeforeInitAndUnpaidAfter() throws Exception {
        sdk.pay(activity, "gem60", 6.0, "60 gems", "", "", "", listener);
        assertEquals("payError SDK尚未初始化完成", events.get(0));
        initAndWait();
        sdk.pay(activity, "gem60", 6.0, "60 gems", "", "", "", listener);
        assertEquals("payError unpaid: gem60", events.get(2));
    }

    /**
     * Without a core, extend returns null, and exit calls onExit and finishes the activity. A new
     * activity is then built because the old one is finishing. After init, extend returns FALSE,
     * submitRoleInfo hands the same RoleInfo object to the core, a null role shows a toast, and
     * exit calls onExit without finishing the activity.
     */
    @Test
    public void exitExtendAndRoleInfoWithoutAndWithTheCore() throws Exception {
        assertNull(sdk.extend("share"));
        sdk.exit(activity, listener);
        assertEquals("onExit", events.get(0));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events.clear();
        initAndWait();
        assertEquals(Boolean.FALSE, sdk.extend("share"));
        RoleInfo role = new RoleInfo();
        sdk.submitRoleInfo(role);
        assertSame(role, ((SdkCore) sdk.sdkInterface).getRoleInfo());
        sdk.submitRoleInfo(null);
        assertEquals("游戏角色信息不能为空", ShadowToast.getTextOfLatestToast());
        sdk.exit(activity, listener);
        assertEquals("onExit", events.get(1));
        assertFalse(activity.isFinishing());
    }
}
