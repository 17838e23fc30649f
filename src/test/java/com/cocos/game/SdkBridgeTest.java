/*
 * Drives the app the way its JS layer would. Each test starts from the launcher via
 * GameHarness.startApp, sends JSON commands with js, and reads the JSON logged back to JS through
 * replies and lastReply. Asynchronous answers, such as login and real payment, are awaited with
 * waitFor, which delivers started services and idles the main looper. Channel behaviour is steered
 * through QuickSDK singletons (Payment, Extend, User and the login and switch-account notifiers),
 * and resetChannel puts them back after every test. Dialog buttons are pressed inside triesToExit,
 * so an exit from the app is refused and reported instead of ending the JVM.
 */
package com.cocos.game;

import static com.cocos.game.GameHarness.js;
import static com.cocos.game.GameHarness.lastReply;
import static com.cocos.game.GameHarness.replies;
import static com.cocos.game.GameHarness.triesToExit;
import static com.cocos.game.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import fly.fish.tools.ConfigUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Each JS command through SdkImpl, OutFace, QuickMerge, the channel stand-in and MyRemoteService. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    /**
     * The game activity reached at the end of the launcher and privacy path.
     */
    private AppActivity game;

    /**
     * Every test begins after the full launcher, privacy and game-activity path has run. Tests
     * that count replies therefore either take a baseline first or count a command that startup
     * does not send.
     */
    @Before
    public void start() throws Exception {
        game = GameHarness.startApp();
    }

    /**
     * Returns Payment to answering unpaid, turns the real-name check off, and restarts the server
     * that some tests stop.
     */
    @After
    public void resetChannel() throws Exception {
        Payment.getInstance().setAnswerPaid(false);
        Extend.getInstance().setRealName(false, false, 0);
        GameHarness.startServer();
    }

    /**
     * Writes a private boolean on the SdkImpl singleton by reflection. A misspelled field name
     * throws NoSuchFieldException and fails the test.
     */
    private static void setFlag(String name, boolean value) throws Exception {
        Field field = SdkImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(SdkImpl.getInstance(), value);
    }

    /**
     * With both flags cleared, a doSdkParams request alone sends nothing, and the later onCreate
     * releases exactly one reply. When only isInitGameParams is cleared again, onCreate sends
     * nothing and the next request sends at once. Each request therefore gets one reply, and only
     * after both onCreate and the request have happened. The pub value is read from sdkPlatInfo,
     * which is itself a JSON string nested in the reply.
     */
    @Test
    public void paramsGoOutOnlyOnceBothInitAndRequestArrived() throws Exception {
        int sent = replies("doSdkParams");
        setFlag("isInitFlySDK", false);
        setFlag("isInitGameParams", false);
        js("doSdkParams", null);
        assertEquals(sent, replies("doSdkParams"));
        SdkImpl.getInstance().onCreate(game, null);
        assertEquals(sent + 1, replies("doSdkParams"));
        assertEquals("asdk_ydjh_001", new JSONObject(lastReply("doSdkParams").getString("sdkPlatInfo")).getString("pub"));

        setFlag("isInitGameParams", false);
        SdkImpl.getInstance().onCreate(game, null);
        assertEquals(sent + 1, replies("doSdkParams"));
        js("doSdkParams", null);
        assertEquals(sent + 2, replies("doSdkParams"));
    }

    /**
     * Init, package info and install all answer synchronously, so lastReply is read straight after
     * each js call. doSdkInstall starts an ACTION_VIEW activity whose type is the APK MIME type.
     */
    @Test
    public void initPkgInfoAndInstallAnswer() throws Exception {
        js("doSdkInit", null);
        assertEquals("1", lastReply("doSdkInit").getString("isSuccess"));

        js("doSdkPkgInfo", null);
        JSONObject info = lastReply("doSdkPkgInfo");
        assertEquals("ydjh", info.getString("appName"));
        assertEquals("com.caltetor.jhdx.quick", info.getString("pkgName"));
        assertEquals("1.0.0", info.getString("verName"));
        assertEquals("1", info.getString("verCode"));

        js("doSdkInstall", "{\"apkPath\":\"/sdcard/game.apk\"}");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("1", lastReply("doSdkInstall").getString("isSuccess"));
    }

    /**
     * Login is checked by the account server, so the reply is awaited. The userId is the channel's
     * LOCAL_UID prefixed with "1|". The second half calls doHttpURLConnection directly with a
     * login-validation query, and the server's answer carries the username u1 back as accountid.
     */
    @Test
    public void loginIsCheckedByTheAccountServer() throws Exception {
        js("doSdkLogin", null);
        assertTrue(waitFor(() -> replies("doSdkLogin") == 1));
        JSONObject login = lastReply("doSdkLogin");
        assertEquals("1|" + User.LOCAL_UID, login.getString("userId"));
        assertFalse(login.getString("sessionId").isEmpty());

        String accountServer = ConfigUtils.getChannelConfigJSON().getString("accountserver");
        String answer = SdkImpl.getInstance().doHttpURLConnection(accountServer,
                "gameparam=othersdkloginvalid&username=u1&sessionid=s1");
        assertEquals("u1", new JSONObject(answer).getString("accountid"));
    }

    /**
     * Three failures follow one successful login: a cancel from the login notifier, a success with
     * an empty session id that the account server refuses, and a new login with StubServer
     * stopped. Each adds one doSdkLogin reply carrying errmsg, so the count goes 2, 3, 4.
     */
    @Test
    public void cancelledOrRefusedLoginAnswersTheError() throws Exception {
        js("doSdkLogin", null);
        assertTrue(waitFor(() -> replies("doSdkLogin") == 1));

        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertTrue(waitFor(() -> replies("doSdkLogin") == 2));
        assertEquals("账号登录失败，请重试", lastReply("doSdkLogin").getString("errmsg"));

        // the account server refuses a login without a session
        QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo("10002", "p", ""));
        assertTrue(waitFor(() -> replies("doSdkLogin") == 3));
        assertTrue(lastReply("doSdkLogin").has("errmsg"));

        StubServer.stop();
        js("doSdkLogin", null);
        assertTrue(waitFor(() -> replies("doSdkLogin") == 4));
        assertTrue(lastReply("doSdkLogin").has("errmsg"));
    }

    /**
     * Among the cases here, switching setRealName's second argument from true to false brings the
     * real-name prompt, and lowering the third from 20 to 16 brings the minor prompt. For the
     * real-name prompt, OK does not try to exit. For the minor prompt, OK finishes the activity
     * and tries to end the process. Both refusals still send an errmsg login reply.
     */
    @Test
    public void realNameCheckEndsEachWayQuickMergeSays() throws Exception {
        Extend.getInstance().setRealName(true, true, 20);
        js("doSdkLogin", null);
        assertTrue(waitFor(() -> replies("doSdkLogin") == 1));
        assertTrue(lastReply("doSdkLogin").has("userId"));

        Extend.getInstance().setRealName(true, false, 20);
        js("doSdkLogin", null);
        AlertDialog notRealNamed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先实名，再进行游戏！", messageOf(notRealNamed));
        assertFalse(pressOk(notRealNamed));
        assertTrue(waitFor(() -> replies("doSdkLogin") == 2));
        assertTrue(lastReply("doSdkLogin").has("errmsg"));

        Extend.getInstance().setRealName(true, true, 16);
        js("doSdkLogin", null);
        AlertDialog minor = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲爱的未成年玩家，游戏即将退出！", messageOf(minor));
        assertTrue(pressOk(minor));
        assertTrue(game.isFinishing());
        assertTrue(waitFor(() -> replies("doSdkLogin") == 3));
        assertTrue(lastReply("doSdkLogin").has("errmsg"));
    }

    /** Presses the dialog's positive button; true when that tried to end the process. */
    private static boolean pressOk(AlertDialog dialog) {
        // The looper is idled inside the action, so an exit run from a posted message is caught as
        // well as one called directly from the click.
        return triesToExit(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    /**
     * Reads the message the dialog was built with from its shadow rather than from a view.
     */
    private static String messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Logout is reported to JS as envSdkLogout. A switch-account success then sends a second
     * envSdkLogout and a new doSdkLogin for user 20002, again prefixed with "1|".
     */
    @Test
    public void logoutAndAccountSwitch() throws Exception {
        js("doSdkLogin", null);
        assertTrue(waitFor(() -> replies("doSdkLogin") == 1));

        js("doSdkLogout", null);
        assertTrue(waitFor(() -> replies("envSdkLogout") == 1));

        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("20002", "second", "token2"));
        assertTrue(waitFor(() -> replies("envSdkLogout") == 2));
        assertTrue(waitFor(() -> replies("doSdkLogin") == 2));
        assertEquals("1|20002", lastReply("doSdkLogin").getString("userId"));
    }

    /**
     * In test mode, pay answers at once. An empty payUrl is replaced by the configured virtual pay
     * URL, a given payUrl is passed back unchanged, and any option other than PAY_INSDK gets the
     * no-such-recharge error.
     */
    @Test
    public void payTestModeAnswersTheVirtualPayUrl() throws Exception {
        js("doSdkPay", "{\"option\":\"PAY_INSDK\",\"payUrl\":\"\",\"isPayTest\":true}");
        JSONObject reply = lastReply("doSdkPay");
        assertEquals("1", reply.getString("isUsePayVirtual"));
        assertEquals("http://203.0.113.10:6542/payServer/channel/default/pay", reply.getString("payUrl"));

        js("doSdkPay", "{\"option\":\"PAY_INSDK\",\"payUrl\":\"http://127.0.0.1/pay\",\"isPayTest\":true}");
        assertEquals("http://127.0.0.1/pay", lastReply("doSdkPay").getString("payUrl"));

        js("doSdkPay", "{\"option\":\"PAY_OTHER\"}");
        assertEquals("无此类型的充值。", lastReply("doSdkPay").getString("errmsg"));
    }

    /**
     * A real-mode order: isPayTest is false, so the channel's Payment decides the outcome.
     * payItemMoney is sent as a string.
     */
    private static final String PAY = "{\"option\":\"PAY_INSDK\",\"payUrl\":\"\",\"isPayTest\":false,\"orderId\":\"o1\","
            + "\"payItemId\":\"gem60\",\"payItemName\":\"60 gems\",\"payItemMoney\":\"600\",\"transParams\":\"t\"}";

    /**
     * Payment answers unpaid by default, which gives the failure message. After
     * setAnswerPaid(true), the same order gets the success message, which still travels in the
     * errmsg field.
     */
    @Test
    public void realPayAnswersUnpaidOrPaid() throws Exception {
        js("doSdkPay", PAY);
        assertTrue(waitFor(() -> replies("doSdkPay") == 1));
        assertEquals("购买失败，如遇到问题可联系官方客服。", lastReply("doSdkPay").getString("errmsg"));

        Payment.getInstance().setAnswerPaid(true);
        js("doSdkPay", PAY);
        assertTrue(waitFor(() -> replies("doSdkPay") == 2));
        assertEquals("购买成功！请等待发放商品，如遇到问题可联系官方客服。", lastReply("doSdkPay").getString("errmsg"));
    }

    /**
     * A test-mode request without payUrl sends no reply at all, so the count stays 0.
     */
    @Test
    public void payWithAMissingKeyAnswersNothing() {
        js("doSdkPay", "{\"option\":\"PAY_INSDK\",\"isPayTest\":true}");
        assertEquals(0, replies("doSdkPay"));
    }

    /**
     * CREATE_ROLE and LEVEL_UP both reach User's role info, and the stored level follows
     * roleLevel. isCreateRole is true after the create scene and false after the level-up. A role
     * carrying only roleId still gets a reply, but that reply lacks isSuccess.
     */
    @Test
    public void submitHandsTheRoleToTheChannelWithItsScene() throws Exception {
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"One\",\"roleLevel\":\"%s\",\"envType\":\"%s\"}";
        js("doSdkSubmit", String.format(role, "1", "CREATE_ROLE"));
        assertEquals("1", lastReply("doSdkSubmit").getString("isSuccess"));
        GameRoleInfo created = User.getInstance().getGameRoleInfo();
        assertEquals("r1", created.getGameRoleID());
        assertEquals("Hero", created.getGameRoleName());
        assertTrue(User.getInstance().isCreateRole());

        js("doSdkSubmit", String.format(role, "7", "LEVEL_UP"));
        assertEquals("7", User.getInstance().getGameRoleInfo().getGameUserLevel());
        assertFalse(User.getInstance().isCreateRole());

        js("doSdkSubmit", "{\"roleId\":\"r2\"}");
        assertFalse(lastReply("doSdkSubmit").has("isSuccess"));
    }

    /**
     * These five options each answer success and echo the option name. WX_QUERY answers 0.
     * COPY_CLIPBOARD puts copytext on the system clipboard. AGREE_INFO answers isCheckOne as 1. An
     * unknown option and an unknown command each get their own errmsg.
     */
    @Test
    public void extraOptionsAnswer() throws Exception {
        for (String option : new String[]{"REWARD_VIDEO_AD", "ON_SHARE", "SHARE_GAME", "CLEAR_STORAGE", "OPEN_KEFU"}) {
            js("doSdkExtra", "{\"option\":\"" + option + "\"}");
            assertEquals(option, lastReply("doSdkExtra").getString("option"));
            assertEquals("1", lastReply("doSdkExtra").getString("isSuccess"));
        }
        js("doSdkExtra", "{\"option\":\"WX_QUERY\"}");
        assertEquals("0", lastReply("doSdkExtra").getString("isSuccess"));

        js("doSdkExtra", "{\"option\":\"COPY_CLIPBOARD\",\"copytext\":\"gift-code\"}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        js("doSdkExtra", "{\"option\":\"AGREE_INFO\"}");
        assertEquals("1", lastReply("doSdkExtra").getString("isCheckOne"));

        js("doSdkExtra", "{\"option\":\"NOPE\"}");
        assertEquals("无此类型的操作。", lastReply("doSdkExtra").getString("errmsg"));

        js("doSdkNope", null);
        assertEquals("未定义的接口名称，调用Native接口失败。", lastReply("doSdkNope").getString("errmsg"));
    }

    /**
     * onKeyDown consumes BACK and opens the channel's exit confirmation. Pressing OK both finishes
     * the game activity and tries to end the process.
     */
    @Test
    public void backKeyOpensTheChannelExit() {
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", messageOf(confirm));
        assertTrue(pressOk(confirm));
        assertTrue(game.isFinishing());
    }

    /**
     * Request code 1001 is the storage request the game makes at start. Granting it creates
     * miretec_asdk on external storage and sends one more doSdkInit reply. The directory is
     * deleted first so that its creation here is what the assertion sees.
     */
    @Test
    public void storagePermissionResultReachesOutFaceAndSdkImpl() throws Exception {
        assertEquals(1001, shadowOf(game).getLastRequestedPermission().requestCode);
        File sdkDir = new File(Environment.getExternalStorageDirectory(), "miretec_asdk");
        sdkDir.delete();
        int before = replies("doSdkInit");
        game.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(sdkDir.isDirectory());
        assertEquals(before + 1, replies("doSdkInit"));
    }

    /**
     * The log is cleared first so that only the two lifecycle calls count: pause and resume each
     * log one line under the QuickSDK tag.
     */
    @Test
    public void lifecycleReachesTheChannel() {
        ShadowLog.clear();
        game.onPause();
        game.onResume();
        assertEquals(2, ShadowLog.getLogsForTag("QuickSDK").size());
    }
}
