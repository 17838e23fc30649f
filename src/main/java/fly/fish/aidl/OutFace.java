/*
 * Game-facing facade over one channel implementation held as ISdk. The game registers its
 * MireTecSDK through callBack, calls init, login and pay, and forwards Activity lifecycle to the
 * out* methods, which pass each on to the channel and, for resume, pause and destroy, to
 * AttributionHelper as well. Login and pay results come back later through MyRemoteService and the
 * stored callback; accountId, set there on a verified login, links orders and reports to the
 * account.
 */
package fly.fish.aidl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.org.suspension.model.JXActivityUtils;

import fly.fish.asdk.MyApplication;
import fly.fish.dialog.PrivacyActivity;
import fly.fish.impl.ISdk;
import fly.fish.open.platform.AttributionHelper;
import fly.fish.othersdk.QuickMerge;
import fly.fish.tools.ConfigUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用SDK的入口，把每个调用交给渠道(ISdk)，结果经MyRemoteService回到MireTecSDK
 */
public class OutFace {
    private static final OutFace instance = new OutFace();
    /** 写入外部存储的权限请求码 */
    public static final int RCODE_WRITE_EXTERNAL_STORAGE = 1001;
    /**
     * Static, so setDebug on the singleton sets it process-wide; MLog reads it.
     */
    private static boolean debug = false;

    private final ISdk sdk = new QuickMerge();
    private MireTecSDK callback;
    /** 登录成功后的账号，订单和充值上报用 */
    String accountId = "";

    /**
     * Status "0" means success and "1" failure in initback and loginback, as this class and
     * MyRemoteService use them.
     */
    public interface MireTecSDK {
        void initback(String result);

        void loginback(String token, String accNo, String status, String message);

        void payback(String msg, String status, String orderID, String partnerOrderID, String product, String extra);
    }

    public static OutFace getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    MireTecSDK getCallBack() {
        return callback;
    }

    public void applicationOnCreate(Application application) {
        sdk.applicationOnCreate(application);
    }

    public void outOnCreate(Activity activity) {
        // Stored before the channel starts, so MyRemoteService can find it for login reports.
        JXActivityUtils.getInstance().setGameActivity(activity);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; channel init below does not wait, and the answer goes
            // to the Activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RCODE_WRITE_EXTERNAL_STORAGE);
        }
        sdk.initSDK(activity);
        AttributionHelper.init(activity);
    }

    /**
     * Must run before init, which answers through this callback before returning.
     */
    public void callBack(String gamekey, MireTecSDK callback) {
        this.callback = callback;
    }

    public void outInitLaunch(Activity activity, boolean isLandScape, CallBackListener listener) {
        sdk.InitLaunch(activity, isLandScape, listener);
    }

    /**
     * Keeps the channel's account server for LPUtils and makes the folder that the SDK's screens
     * save into; answers "1" when the channel config can't be read.
     */
    public void init(String cpid, String gameid, String gamekey, String gamename) {
        JSONObject config = ConfigUtils.getChannelConfigJSON();
        if (config == null) {
            callback.initback("1");
            return;
        }
        // Needs MyApplication.context, set in attachBaseContext; an absent accountserver is stored
        // as "".
        MyApplication.context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("accountserver", config.optString("accountserver")).apply();
        makeSdkDir();
        // Sent even if the folder could not be made; onRequestPermissionsResult makes it again
        // once storage permission is granted.
        callback.initback("0");
    }

    private void makeSdkDir() {
        new File(Environment.getExternalStorageDirectory(), "miretec_asdk").mkdirs();
    }

    public void login(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("callBackData", "");
        // The result arrives later as a loginback call, not here.
        sdk.loginSDK(activity, intent);
    }

    public void outLogout(Activity activity) {
        sdk.logout(activity);
    }

    public void pay(Activity activity, String orderId, String payUrl, String money, String itemId, String itemName,
                    String transParams, String gamekey) {
        Intent intent = new Intent();
        // MyRemoteService's sec_confirmation case reads these same keys back.
        intent.putExtra("account", money);
        intent.putExtra("desc", itemName);
        intent.putExtra("callBackData", transParams);
        intent.putExtra("merchantsOrder", orderId);
        AttributionHelper.setOrder(orderId, accountId);
        // orderId, payUrl, itemId, itemName and transParams go positionally into the 7-argument
        // overload; setOrder above used accountId as it stands, "" before any verified login.
        sdk.paySDK(activity, intent, orderId, payUrl, itemId, itemName, transParams);
    }

    /**
     * The game sends roleId/roleName/roleLevel; the channel reads playerId/playerName/playerLevel.
     */
    public void uploadData(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // opt gives null for an absent key, and put with null removes rather than adds:
            // {"roleId":"7","roleName":"A"} gains playerId "7" and playerName "A" but no
            // playerLevel, and keeps its role keys.
            data.put("playerId", data.opt("roleId"));
            data.put("playerName", data.opt("roleName"));
            data.put("playerLevel", data.opt("roleLevel"));
            AttributionHelper.setUserData(data.toString());
            sdk.submitData(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Whether the user agreed to the privacy screen. */
    public boolean getCheckState() {
        // Reads the same preference PrivacyActivity writes on agreement; false until then.
        return MyApplication.context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean(PrivacyActivity.AGREE_INFO, false);
    }

    public void outOnStart(Activity activity) {
        sdk.onStart(activity);
    }

    public void outRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    public void outOnResume(Activity activity) {
        // Attribution is told after the channel in each of the resume, pause and destroy hooks.
        sdk.onResume(activity);
        AttributionHelper.onResume(activity);
    }

    public void outOnPause(Activity activity) {
        sdk.onPause(activity);
        AttributionHelper.onPause(activity);
    }

    public void outOnStop(Activity activity) {
        sdk.onStop(activity);
    }

    public void outDestroy(Activity activity) {
        sdk.onDestroy(activity);
        AttributionHelper.onDestroy(activity);
    }

    public void outNewIntent(Activity activity, Intent intent) {
        sdk.onNewIntent(activity, intent);
    }

    public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on its own request code; an empty grantResults, as from a cancelled request,
        // does nothing.
        if (requestCode == RCODE_WRITE_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeSdkDir();
        }
    }

    public void outQuit(Activity activity) {
        sdk.exit(activity);
    }
}
