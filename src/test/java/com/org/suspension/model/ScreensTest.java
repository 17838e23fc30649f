/*
 * Builds each screen or helper directly with Robolectric instead of going through the launcher. An
 * AppActivity is built before every test to serve as context. Native graphics mode lets the
 * pay-list test read real bitmap pixels. Views are located by resource name through JXResUtils
 * lookups, or by their text with withText. Asynchronous work is awaited with GameHarness.waitFor
 * or by idling the main looper.
 */
package com.org.suspension.model;

import static com.cocos.game.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cocos.game.AppActivity;

import fly.fish.adapter.PayChooseListAdapter;
import fly.fish.beans.PayItem;
import fly.fish.open.util.FileUtils;
import fly.fish.tools.ConfigUtils;
import fly.fish.tools.JsonUtils;
import fly.fish.tools.PhoneCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The screens and helpers of com.org.suspension.model and fly.fish, each from its own start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Context and host activity for dialogs, helpers and views.
     */
    private AppActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Runs everything already due on the main looper; messages delayed into the future stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks a view before its children, taking children in index order,
     * and returns the first TextView whose text equals the given text exactly. It returns null
     * when nothing matches, so a caller that clicks the result throws NullPointerException when
     * the label is missing.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first screen, opened with storage permission granted, writes a non-empty capture image
     * under miretec_asdk and shows a dialog. The second screen, opened with that file already
     * present, shows no dialog after the wait and leaves the file's modification time unchanged.
     * Tapping the name copies its text to the clipboard and shows a toast, and the back view
     * finishes the screen.
     */
    @Test
    public void wechatScreenSavesItsCaptureOnceAndShowsTheDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File capture = new File(Environment.getExternalStorageDirectory(), "miretec_asdk/ydjh_xinji_gzh.png");
        Robolectric.buildActivity(WxpubaddressActivity.class).setup();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(capture.length() > 0);

        // Reset so that the null check below can only see dialogs from the second screen.
        ShadowAlertDialog.reset();
        long saved = capture.lastModified();
        WxpubaddressActivity again = Robolectric.buildActivity(WxpubaddressActivity.class).setup().get();
        // Gives background work on the second screen time to finish before the looper is idled.
        Thread.sleep(1500);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(saved, capture.lastModified());

        TextView name = again.findViewById(JXResUtils.getId("tv_tips2_"));
        name.performClick();
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name.getText().toString(), clipboard.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        again.findViewById(JXResUtils.getId("back2")).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * checkActivities(true) makes starting an activity that no app handles throw, so the
     * not-installed case must be caught by the screen's own code, which shows a toast instead. The
     * first button dismisses the dialog. Once the messaging app's launcher activity is registered
     * with a MAIN/LAUNCHER filter, the go button starts exactly that component.
     */
    @Test
    public void wechatDialogDismissesOrOpensWechat() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        JXResUtils.onCreateDialog(game, "", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        withText(dialog.getWindow().getDecorView(), "暂不").performClick();
        assertFalse(dialog.isShowing());

        JXResUtils.onCreateDialog(game, "", "");
        withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "去微信").performClick();
        idle();
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        JXResUtils.onCreateDialog(game, "", "");
        withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "去微信").performClick();
        assertEquals(wechat, shadowOf(game).getNextStartedActivity().getComponent());
    }

    /**
     * A second call shows another dialog while the first stays open, and a single disDialog call
     * closes both.
     */
    @Test
    public void loadingDialogShowsOnABaseActivityUntilDismissed() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        JXResUtils.onCreateDialog(screen);
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        JXResUtils.onCreateDialog(screen);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        JXResUtils.disDialog();
        assertFalse(loading.isShowing());
        assertFalse(again.isShowing());
    }

    /**
     * With a count of 2, the button first shows the text for one second left and is not clickable.
     * It then returns to its original label and becomes clickable again, and getTime_cd falls to
     * 0.
     */
    @Test
    public void codeCountdownEndsClickableAgain() throws Exception {
        TextView button = new TextView(game);
        JXResUtils.verifycode_cd(game, button, 2);
        assertTrue(waitFor(() -> "1秒后重试".equals(button.getText().toString()) && !button.isClickable()));
        assertTrue(waitFor(() -> "获取验证码".equals(button.getText().toString()) && button.isClickable()));
        assertTrue(waitFor(() -> JXResUtils.getTime_cd() == 0));
    }

    /**
     * With overlays allowed, the check passes. openFloatPermission still starts the
     * overlay-permission settings screen for this package, for a result with request code 1000.
     */
    @Test
    public void floatPermissionIsCheckedAndAskedFor() {
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(JXResUtils.checkFloatPermission(game));
        JXResUtils.openFloatPermission(game);
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + game.getPackageName(), asked.intent.getDataString());
    }

    /**
     * Name lookups return an id, or 0 for an unknown name. dip2px rounds to the nearest pixel: at
     * density 1.5, 240 dp gives (int)(360 + 0.5) = 360. isLandscape is false under this test's
     * default configuration.
     */
    @Test
    public void byNameLookupsSizesAndOrientation() {
        assertEquals("去微信", game.getString(JXResUtils.getStringId("hn_go")));
        assertNotEquals(0, JXResUtils.getLayoutId("hnsdk_ball_wx_view"));
        assertEquals(0, JXResUtils.getDrawableId("no_such_drawable"));
        float density = game.getResources().getDisplayMetrics().density;
        assertEquals((int) (240f * density + 0.5f), JXResUtils.dip2px(game, 240f));
        assertFalse(JXResUtils.isLandscape(game));
    }

    /**
     * One digit fills box 1 and fires onInput, and delete clears it. Four digits fill box 4 and
     * report the code. Deleting once and then typing 9 reports 4329, and typing 8 while all boxes
     * are full leaves the code at 4329. After showEmptyCode, typing 1 and then 23456 reports 1234,
     * so digits past the fourth are dropped.
     */
    @Test
    public void phoneCodeFillsSplitsDeletesAndReportsFourDigits() {
        PhoneCode phoneCode = new PhoneCode(game);
        List<String> heard = new ArrayList<>();
        phoneCode.setOnInputListener(new PhoneCode.OnInputListener() {
            public void onInput() {
                heard.add("input");
            }

            public void onSucess(String code) {
                heard.add("code " + code);
            }
        });
        EditText field = phoneCode.findViewById(JXResUtils.getId("et_code"));
        TextView first = phoneCode.findViewById(JXResUtils.getId("tv_code1"));
        TextView fourth = phoneCode.findViewById(JXResUtils.getId("tv_code4"));

        field.setText("1");
        assertEquals("1", first.getText().toString());
        assertEquals("input", heard.get(0));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", first.getText().toString());

        field.setText("4321");
        assertEquals("1", fourth.getText().toString());
        assertEquals("code 4321", heard.get(heard.size() - 1));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", fourth.getText().toString());
        field.setText("9");
        assertEquals("code 4329", heard.get(heard.size() - 1));
        field.setText("8");
        assertEquals("4329", phoneCode.getPhoneCode());

        phoneCode.showEmptyCode();
        field.setText("1");
        field.setText("23456");
        assertEquals("code 1234", heard.get(heard.size() - 1));
    }

    /**
     * Reads the top-left pixel of the view's background bitmap. This needs native graphics and a
     * BitmapDrawable background; any other drawable makes the cast throw.
     */
    private static int colorOf(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    /**
     * The part of remark before the bar is shown as the name, and the first row starts with the
     * selected check colour. Clicking row 2 moves the selection to pay id 2. Row 1 is rebound
     * through getView so that it shows the change.
     */
    @Test
    public void payListShowsNamesAndMovesTheCheck() throws Exception {
        ArrayList<PayItem> items = new ArrayList<>();
        items.add(new PayItem(new JSONObject("{\"pay_id\":\"1\",\"remark\":\"支付宝|alipay\",\"url\":\"hn_ball_wx_get.png\"}")));
        items.add(new PayItem(new JSONObject("{\"pay_id\":\"2\",\"remark\":\"微信\",\"url\":\"hn_ball_wx_noget.png\"}")));
        PayChooseListAdapter adapter = new PayChooseListAdapter(game, items);
        FrameLayout parent = new FrameLayout(game);
        View row1 = adapter.getView(0, null, parent);
        View row2 = adapter.getView(1, null, parent);
        assertEquals("支付宝", ((TextView) row1.findViewById(JXResUtils.getId("tv_name"))).getText().toString());
        int selected = colorOf(row1.findViewById(JXResUtils.getId("iv_check")));
        int unselected = colorOf(row2.findViewById(JXResUtils.getId("iv_check")));
        assertNotEquals(selected, unselected);
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), selected);

        row2.performClick();
        adapter.getView(0, row1, parent);
        assertEquals("2", adapter.getSelectPayId());
        assertEquals(unselected, colorOf(row1.findViewById(JXResUtils.getId("iv_check"))));
        assertEquals(selected, colorOf(row2.findViewById(JXResUtils.getId("iv_check"))));

        // setDataPosition(0) rewinds the parcel so that createFromParcel reads from the start of
        // what was written. The copy keeps the id and the full remark, and its icon comes back
        // without the .png extension.
        Parcel parcel = Parcel.obtain();
        items.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PayItem copy = PayItem.CREATOR.createFromParcel(parcel);
        assertEquals("1", copy.getPayId());
        assertEquals("支付宝|alipay", copy.getPayName());
        assertEquals("hn_ball_wx_get", copy.getPayIcon());
    }

    /**
     * channel_config.json is read with its newlines removed, and a missing asset gives an empty
     * string. ConfigUtils returns the same content apart from whitespace. JsonUtils in
     * fly.fish.tools turns a numeric string into an int, gives 0 for unparsable JSON and the
     * supplied default for a non-integer number, writes a null map value as the string "null", and
     * escapes quotes, backslashes and newlines so values round-trip. The fly.fish.open.util
     * version gives -1 for a non-numeric value, reads "TRUE" as true, gives an empty string for an
     * empty map, and gives null when the value is not an array.
     */
    @Test
    public void configAndJsonHelpersReadTheAssetAndTolerateBadInput() throws Exception {
        String config = FileUtils.readAssetsFile(game, "channel_config.json");
        assertFalse(config.contains("\n"));
        assertEquals("asdk_ydjh_001", new JSONObject(config).getString("publisher"));
        assertEquals("", FileUtils.readAssetsFile(game, "missing.json"));
        assertEquals(config.replace(" ", ""), ConfigUtils.getChannelConfigInfo().replace("\n", "").replace(" ", ""));
        assertEquals("asdk_ydjh_001", ConfigUtils.getChannelConfigJSON().getString("publisher"));

        assertEquals(12, JsonUtils.getInt("{\"a\":\"12\"}", "a"));
        assertEquals(0, JsonUtils.getInt("not json", "a"));
        assertEquals(7, JsonUtils.getInt("{\"a\":1.5}", "a", 7));
        assertEquals("{\"k\":\"null\"}", JsonUtils.mapToJsonStr(Collections.singletonMap("k", null)));
        String odd = "say \"hi\"\\\n";
        assertEquals(odd, new JSONObject(JsonUtils.mapToJsonStr(Collections.singletonMap(odd, odd))).getString(odd));
        assertEquals(odd, new JSONObject(fly.fish.open.util.JsonUtils.mapToJsonStr(Collections.singletonMap("k", odd)))
                .getString("k"));
        assertEquals(-1, fly.fish.open.util.JsonUtils.getInt("{\"a\":\"x\"}", "a"));
        assertTrue(fly.fish.open.util.JsonUtils.getBoolean("{\"a\":\"TRUE\"}", "a"));
        assertEquals("", fly.fish.open.util.JsonUtils.map2JsonString(Collections.emptyMap()));
        assertNull(fly.fish.open.util.JsonUtils.getJSONArray("{\"a\":1}", "a"));
    }
}
