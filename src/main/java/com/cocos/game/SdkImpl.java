/*
 * Bridges a Cocos game's script layer to the OutFace channel SDK and to ASDKReport event
 * reporting, as a single SdkImpl instance. onCreate registers the SDK callbacks, waits for the
 * launch callback, and then calls out.init; the SDK's init, login and pay results flow back to
 * script through callJs. Game parameters are sent only after both the SDK init callback and the
 * script's doSdkParams call have arrived. Role and account fields stored from login and submit
 * calls are shared with every later report. The lifecycle and back-key hooks forward to OutFace
 * and need onCreate to have assigned out and the activity first.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;
import fly.fish.report.ASDKReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkImpl extends SdkAdapter {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way in.
     */
    private static SdkImpl instance = new SdkImpl();

    /**
     * The same object as context, cast in onCreate; all OutFace calls take it as their activity.
     */
    private AppActivity cocosActivity = null;
    private Context context = null;
    private OutFace out;

    private final String TAG = "SdkImpl";

    /**
     * Option values compared against the "option" field that script sends to doSdkPay and
     * doSdkExtra.
     */
    public final String PAY_INSDK = "PAY_INSDK";    // 内部充值
    public final String REWARD_VIDEO_AD = "REWARD_VIDEO_AD";
    public final String SHARE_GAME = "SHARE_GAME";
    public final String ON_SHARE = "ON_SHARE";
    public final String WX_QUERY = "WX_QUERY";
    public final String CLEAR_STORAGE = "CLEAR_STORAGE";
    public final String COPY_CLIPBOARD = "COPY_CLIPBOARD";
    public final String OPEN_KEFU = "OPEN_KEFU";
    public final String AGREE_INFO = "AGREE_INFO";

    // 上报需要用到的参数值
    private String KEY_ACCOUNT_ID = "";
    /**
     * Start as empty strings and are filled by loginback and doSdkSubmit, so reports sent before
     * those calls carry blanks.
     */
    private String KEY_ROLE_ID = "";
    private String KEY_ROLE_NAME = "";
    private String KEY_SERVER_ID = "";
    private String KEY_SERVER_NAME = "";
    private String KEY_ROLE_LEVEL = "";
    private final String UPDATE_URL_MINE = "https://cdn-mine.example/wxgame/qgame_mine/update.json";
    /**
     * Chooses the update URL and SDK_BIG value sent by letSdkParams, and whether ON_SHARE sends a
     * report.
     */
    private boolean IS_MINE = false;
    private final String UPDATE_URL = "https://cdn.example/wxgame0d5_3/qgame_maiduan/update.json";
    // 上报地址
    private final String ASDKTRACK_URL = "https://track.example/outerinterface/track.php";
    // 默认充值地址
    private final String PAY_URL = "http://203.0.113.10:6542/payServer/channel/default/pay";
    //sdk版本
    private final String SDK_BIG = "110";
    private final String SDK_SMALL = "10";
    private final String BVER = "1001";

    /**
     * 填写对应字段值
     */
    private String cpid = "YOUR_CP_ID";
    /**
     * Passed to out.init once the launch callback fires; gamekey is also passed to out.callBack
     * and out.pay.
     */
    private String gameid = "YOUR_GAME_ID";
    private String gamekey = "YOUR_GAME_KEY";
    private String gamename = "ydjh";
    private String pub = "asdk_ydjh_001";

    private boolean IS_SDK_TEST = false; // true=测试, false=线上

    /**
     * Set only by letSdkInit, from whether its isSuccess argument equals "1".
     */
    private boolean isSdkInit = false;
    /**
     * The two flags are a handshake: whichever of initback "0" or doSdkParams arrives second sees
     * both set and calls letSdkParams.
     */
    private boolean isInitGameParams = false;
    private boolean isInitFlySDK = false;

    private int RCODE_WRITE_EXTERNAL_STORAGE = 1001; // 写入外部存储

    public static SdkImpl getInstance() {
        return instance;
    }

    private SdkImpl() {
    }


    /**
     * APP一开始启动的时候调用
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);

        // context must be set before startReport, which passes it to ASDKReport.
        this.context = context;
        cocosActivity = (AppActivity) context;

        // At this point no login or submit has run, so every role and account field in this report
        // is empty.
        startReport("AA001");

        out = OutFace.getInstance();
        if (IS_SDK_TEST) {
            out.setDebug(true);
        }
        out.outOnCreate(cocosActivity);
        // Callbacks are registered before out.init runs in the launch callback, so the init result
        // has a listener when it arrives.
        out.callBack(gamekey, new OutFace.MireTecSDK() {

            @Override
            public void initback(String result) {
                switch (result) {
                    case "0":
                        Log.i(TAG, "initback: 初始化成功");
                        isInitFlySDK = true;
                        // The isInitFlySDK check is always true here; the call happens only if
                        // doSdkParams has already arrived.
                        if (isInitFlySDK && isInitGameParams)
                            letSdkParams();
                        break;
                    case "1":
                        Log.i(TAG, "initback: 初始化失败");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void loginback(String token, String accNo, String status, String message) {
                switch (status) {
                    case "0":
                        // Stored before replying so later startReport calls carry the account id.
                        KEY_ACCOUNT_ID = accNo;
                        Log.i(TAG, "loginback: 登录成功" + token + " = " + accNo + " = " + status + " = " + message);
                        letSdkLogin(token, accNo, null);
                        break;
                    case "1":
                        Log.i(TAG, "loginback: 登录失败");
                        letSdkLogin(null, null, "账号登录失败，请重试");
                        break;
                    case "2":
                        Log.i(TAG, "loginback: 账号退出成功");
                        // envSdkLogout is inherited from SdkAdapter.
                        envSdkLogout();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void payback(String msg, String status, String orderID, String partnerOrderID, String product, String extra) {
                switch (status) {
                    case "0":
                        Log.i(TAG, "payback: 支付成功");
                        // Both success and failure reach script through callJsFailed with a
                        // user-facing message; status "2" sends nothing.
                        getInstance().callJsFailed("doSdkPay", "购买成功！请等待发放商品，如遇到问题可联系官方客服。");
                        break;
                    case "1":
                        Log.i(TAG, "payback: 支付失败");
                        getInstance().callJsFailed("doSdkPay", "购买失败，如遇到问题可联系官方客服。");
                        break;
                    case "2":
                        Log.i(TAG, "payback: 支付待审核");
                        break;
                    default:
                        break;
                }
            }
        });
        out.outInitLaunch(cocosActivity, true, new CallBackListener() {
            @Override
            public void callback(int codeId, boolean isNeedQuit) {
                // Records whether the SDK shows its own exit box, which onKeyDownBack reads; it
                // stays false until this callback runs.
                hasExitBox = isNeedQuit;
                out.init(cpid, gameid, gamekey, gamename);
            }
        });
    }

    private String getSdkPlatInfo() {
        JSONObject platInfo = new JSONObject();
        try {
            // Parses the JSON string from the inherited getSysInfo; a missing uuid, systemVersion
            // or deviceModel key throws, and the keys put before that point remain in the result.
            JSONObject sysInfo = new JSONObject(getSysInfo());
            platInfo.put("gameid", "YOUR_PLAT_GAME_ID");
            platInfo.put("flat", "Android");
            platInfo.put("pub", pub);
            platInfo.put("gid", sysInfo.getString("uuid"));
            platInfo.put("sdkbv", "1");
            platInfo.put("os", sysInfo.getString("systemVersion"));
            platInfo.put("ua", sysInfo.getString("deviceModel"));
            platInfo.put("net", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return platInfo.toString();
    }

    /**
     * 把SDK参数传给game包
     */
    private void letSdkParams() {
        JSONObject retObj = new JSONObject();
        try {
            startReport("AA002");
            // For example, with IS_MINE false the script receives UPDATE_URL and SDK_BIG "110";
            // with it true, the mine URL and "120".
            retObj.put("URL_UPDATE", IS_MINE ? UPDATE_URL_MINE : UPDATE_URL);
            retObj.put("SDK_BIG", IS_MINE ?"120" :SDK_BIG);
            retObj.put("SDK_SMALL", SDK_SMALL);
            retObj.put("BVER", BVER);
            retObj.put("URL_ASDKTRACK", ASDKTRACK_URL);
            // Nested as a JSON string, not an object, so script has to parse it a second time.
            retObj.put("sdkPlatInfo", getSdkPlatInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Can run more than once if doSdkParams is called again after the SDK init succeeded.
        callJs("doSdkParams", retObj.toString());
    }

    @Override
    public void doSdkParams(JSONObject jsObj) {
        isInitGameParams = true;
        if(isInitFlySDK)
            letSdkParams();
    }

    /**
     * (提供给jsb)SDK初始化回调
     * 普通的回调方法
     *
     * @param isSuccess "1", "0"
     * @param errMsg    null, ""
     */
    private void letSdkInit(String isSuccess, String errMsg) {
        // isSuccess must be non-null, since equals is called on it.
        isSdkInit = isSuccess.equals("1");
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("isSuccess", isSuccess);
            if (errMsg != null)
                retObj.put("errmsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs("doSdkInit", retObj.toString());
    }

    // 始终回调"1"
    @Override
    public void doSdkInit(JSONObject jsObj) {
        if (isSdkInit) {
            letSdkInit("1", null);
            return;
        }

        letSdkInit("1", null);
    }

    // 普通类型的告诉JS登录结果
    private void letSdkLogin(String sessionId, String userId, String errMsg) {
        JSONObject retObj = new JSONObject();
        try {
            // "0" tells script to use this SDK login; on error only errmsg is added, otherwise
            // userId, an empty userPass and sessionId.
            retObj.put("isUseGameLogin", "0");
            if (errMsg != null)
                retObj.put("errmsg", errMsg);
            else {
                retObj.put("userId", userId);
                retObj.put("userPass", "");
                retObj.put("sessionId", sessionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs("doSdkLogin", retObj.toString());
    }

    @Override
    public void doSdkLogin(JSONObject jsObj) {
        // Returns nothing itself; the result arrives later through loginback, which calls
        // letSdkLogin.
        out.login(cocosActivity);
    }

    @Override
    public void doSdkLogout(JSONObject jsObj) {
        out.outLogout(cocosActivity);
    }

    /**
     * JS调JAVA
     */
    @Override
    public void doSdkPay(JSONObject jsObj) {
        String option = null;
        try {
            // If "option" is missing it stays null, PAY_INSDK.equals(null) is false, and script
            // gets the failure reply.
            option = jsObj.getString("option");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (PAY_INSDK.equals(option))
            payInSdk(jsObj);
        else
            callJsFailed("doSdkPay", "无此类型的充值。");
    }

    private void payInSdk(JSONObject jsObj) {
        try {
            String finalPayUrl;
            String payUrl = jsObj.getString("payUrl");
            boolean isPayTest = jsObj.getBoolean("isPayTest");
            // getString throws when payUrl is absent, so an empty value is the case that falls
            // back to PAY_URL.
            if (payUrl != null && payUrl.length() > 0)
                finalPayUrl = payUrl;
            else
                finalPayUrl = PAY_URL;
            // Test payments skip the SDK: script gets isUsePayVirtual "1" and the chosen URL.
            if (isPayTest) {
                JSONObject retObj = new JSONObject();
                retObj.put("isUsePayVirtual", "1");
                retObj.put("payUrl", finalPayUrl);
                callJs("doSdkPay", retObj.toString());
            } else {
                String payOrderId = jsObj.getString("orderId");
                String payItemId = jsObj.getString("payItemId");
                String itemName = jsObj.getString("payItemName");
                String payAmount = jsObj.getString("payItemMoney");
                String transParams = jsObj.getString("transParams");
                // The amount arrives in cents: "600" parses to 600.0, divided by 100 gives 6.0 and
                // the string "6.0".
                float rmb = Float.parseFloat(payAmount) / 100;
                String pMoney = String.valueOf(rmb);
                out.pay(cocosActivity, payOrderId, finalPayUrl, pMoney, payItemId, itemName, transParams, gamekey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS调JAVA
     * 普通类型的告诉JS上传结果
     */
    @Override
    public void doSdkSubmit(JSONObject jsObj) {
        JSONObject retObj = new JSONObject();
        try {
            // These are stored on the singleton for later startReport calls; if a later key is
            // missing, the fields read before it stay updated.
            KEY_ROLE_ID = jsObj.getString("roleId");
            KEY_ROLE_NAME = jsObj.getString("roleName");
            KEY_SERVER_ID = jsObj.getString("serverId");
            KEY_SERVER_NAME = jsObj.getString("serverName");
            KEY_ROLE_LEVEL = jsObj.getString("roleLevel");

            String envType = jsObj.getString("envType");
            String sceneValue;
            // Maps envType to the SDK scene code: CREATE_ROLE gives "1", ENTER_SERVER "0",
            // anything else "2".
            if (envType.equals("CREATE_ROLE")) {
                sceneValue = "1";
            } else if (envType.equals("ENTER_SERVER")) {
                sceneValue = "0";
            } else {
                // LEVEL_UP 及其他类型
                sceneValue = "2";
            }
            // Adds sceneValue to the caller's object, which is then passed whole to
            // out.uploadData.
            jsObj.put("sceneValue", sceneValue);

            retObj.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSON exception, in which case retObj has no isSuccess and the upload
        // still goes out.
        callJs("doSdkSubmit", retObj.toString());
        out.uploadData(jsObj.toString());
    }

    private void copyTextToClipboard(String text) {
        // Uses the context saved in onCreate.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("复制的文本", text);
        clipboard.setPrimaryClip(clip);
    }

    private void startReport(String key) {
        // 上报
        Map<String, Object> params = new HashMap<>();
        params.put("gameid", gameid);
        params.put("accountid", KEY_ACCOUNT_ID);
        params.put("roleid", KEY_ROLE_ID);
        params.put("rolename", KEY_ROLE_NAME);
        params.put("serverid", KEY_SERVER_ID);
        params.put("servername", KEY_SERVER_NAME);
        params.put("rolelevel", KEY_ROLE_LEVEL);
        // viplevel is always sent empty; the other values come from the stored fields.
        params.put("viplevel", "");

        // The key names the report event, e.g. "AA001" at startup and "AA002" when game parameters
        // are sent.
        ASDKReport.getInstance().startReportCustom(context, key, params, null);
    }

    @Override
    public void doSdkExtra(JSONObject jsObj) {
        try {
            // A missing option throws straight to the catch below, so script gets no reply at all.
            String option = jsObj.getString("option");
            if (option.equals(REWARD_VIDEO_AD)) {
                JSONObject retObj = new JSONObject();
                retObj.put("isSuccess", "1");
                retObj.put("option", option);
                callJs("doSdkExtra", retObj.toString());
            } else if (option.equals(ON_SHARE)) {
                // Sends a report keyed by the script-supplied id only when IS_MINE is set and the
                // id is present; the reply is sent either way.
                if (IS_MINE && jsObj.has("asdkMdId")) {
                    String asdkMdId = jsObj.getString("asdkMdId");
                    startReport(asdkMdId);
                }
                JSONObject retObj = new JSONObject();
                retObj.put("isSuccess", "1");
                retObj.put("option", option);
                callJs("doSdkExtra", retObj.toString());
            } else if (option.equals(SHARE_GAME)) {
                JSONObject retObj = new JSONObject();
                retObj.put("isSuccess", "1");
                retObj.put("option", option);
                callJs("doSdkExtra", retObj.toString());
            } else if (option.equals(WX_QUERY)) {
                JSONObject retObj = new JSONObject();
                // The only known option answered with isSuccess "0".
                retObj.put("isSuccess", "0");
                retObj.put("option", option);
                retObj.put("errmsg", "非微信平台。");
                callJs("doSdkExtra", retObj.toString());
            } else if (option.equals(CLEAR_STORAGE)) {
                JSONObject retObj = new JSONObject();
                retObj.put("isSuccess", "1");
                retObj.put("option", option);
                callJs("doSdkExtra", retObj.toString());
            } else if (option.equals(COPY_CLIPBOARD)) {
                // A missing copytext throws before anything is copied, and no reply is sent.
                String copytext = jsObj.getString("copytext");
                copyTextToClipboard(copytext);
                JSONObject retObj = new JSONObject();
                retObj.put("isSuccess", "1");
                retObj.put("option", option);
                callJs("doSdkExtra", retObj.toString());
            } else if (option.equals(OPEN_KEFU)) {
                JSONObject retObj = new JSONObject();
                retObj.put("isSuccess", "1");
                retObj.put("option", option);
                callJs("doSdkExtra", retObj.toString());
            } else if (option.equals(AGREE_INFO)) {
                JSONObject retObj = new JSONObject();
                retObj.put("isSuccess", "1");
                retObj.put("option", option);
                // The SDK's boolean check state is sent as "1" or "0".
                retObj.put("isCheckOne", out.getCheckState() ? "1" : "0");
                callJs("doSdkExtra", retObj.toString());
            } else {
                callJsFailed("doSdkExtra", "无此类型的操作。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // SDK --------生命周期--------
    @Override
    public void onPause() {
        // Each lifecycle hook only forwards to OutFace, relying on out and cocosActivity set in
        // onCreate.
        out.outOnPause(cocosActivity);
    }

    @Override
    public void onResume() {
        out.outOnResume(cocosActivity);
    }

    @Override
    public void onDestroy() {
        out.outDestroy(cocosActivity);
    }

    @Override
    public void onStart() {
        out.outOnStart(cocosActivity);
    }

    @Override
    public void onRestart() {
        out.outRestart(cocosActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        out.outNewIntent(cocosActivity, intent);
    }

    @Override
    public void onStop() {
        out.outOnStop(cocosActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        out.outActivityResult(cocosActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        out.onRequestPermissionsResult(cocosActivity, requestCode, permissions, grantResults);
        // After the OutFace call, the write-storage request code also sends script a successful
        // init result.
        if (requestCode == RCODE_WRITE_EXTERNAL_STORAGE) {
            letSdkInit("1", null);
        }
    }

    private boolean hasExitBox;

    @Override
    public boolean onKeyDownBack() {
        // If the SDK shows its own exit box, quitting is left to outQuit; otherwise a confirmation
        // dialog is built here.
        if (hasExitBox) {
            out.outQuit(cocosActivity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(cocosActivity);
            builder.setTitle("温馨提示");
            builder.setMessage("确定退出吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    out.outQuit(cocosActivity);
                    doGameExit();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the user must choose one of the two buttons.
            builder.setCancelable(false);
            builder.create().show();
        }
        // Returns true in both branches, so the back key is always consumed here.
        return true;
    }

    private void doGameExit() {
        // finish runs first, then the process is killed, so nothing else in the app keeps running
        // after the confirmed exit.
        cocosActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
