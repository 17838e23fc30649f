/*
 * Bridges the game's ISdk calls to the QuickSDK library. InitLaunch registers the QuickSDK
 * notifiers for init, login, payment, logout, account switch and exit, reads product credentials
 * and the real-name switch from manifest meta-data, and then initialises the SDK. loginSDK and
 * paySDK store the activity and the caller's intent, and the notifier callbacks later report
 * results through LPUtils against those stored intents. When the real-name switch is on, a
 * successful login first passes a real-name and age check that can block the login or close the
 * game. submitData parses role JSON into fields that role reports and payments both reuse.
 */
package fly.fish.othersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import fly.fish.aidl.CallBackListener;
import fly.fish.impl.GetCertificationInfoCallback;
import fly.fish.impl.ISdk;
import fly.fish.tools.LPUtils;
import fly.fish.tools.ManifestInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMerge implements ISdk {

    private static final String TAG = "mergesdk";

    /**
     * Role details cached from the latest submitData call; until the first call the defaults below
     * are sent with payments and role reports.
     */
    private String roleId = "";
    private String rolelevel = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    private String sceneValue = "";
    private String balance = "0";
    private String vip = "0";
    private String partyName = "无帮派";
    private String roleSex = "无";
    private String professionid = "0";
    private String profession = "无";
    private String power = "0";
    private String partyid = "0";
    private String partyroleid = "0";
    private String partyrolename = "无";
    private String friendlist = "无";
    /**
     * Defaults to the time this object was created, in whole seconds: 12345678 ms becomes "12345".
     * Replaced by roleCTime from submitted data when present.
     */
    private String roleCTime = System.currentTimeMillis() / 1000 + "";


    private static final String channelFlag = "quick2" + "sdk";
    /**
     * Intent from the latest loginSDK call; every login, login-failure and logout report is sent
     * against it, so loginSDK must run before any login result arrives.
     */
    private Intent loginIntent;
    /**
     * Set in InitLaunch from manifest meta-data with every "R_" removed and passed to Sdk.init.
     */
    private static String productCode = "";
    private static String productKey = "";
    /**
     * Intent from the latest paySDK call; the pay notifier reports success or failure against it.
     */
    private Intent payIntent;
    /**
     * Set by loginSDK and paySDK, then used by verifyRealName, exitgame and submitData, which all
     * need a call to one of those first.
     */
    private Activity activity;
    private String token;
    /**
     * Holds "channelType|UID" after login or account switch and is cleared to an empty string on
     * logout.
     */
    private String uid;
    private Application application;
    /**
     * Read from CHECKOUT_REALNAME in InitLaunch; when true, each login and account switch goes
     * through verifyRealName before success is reported.
     */
    private boolean isCheckout;
    private boolean isNotLogin;

    @Override
    public void applicationOnCreate(Application application) {
        this.application = application;
    }

    /**
     * Runs on the UI thread, so it can be called from the switch-account timer thread. When
     * function 105 is supported, its result decides the outcome: not real-named shows a blocking
     * dialog and then reports login failure; under 18 does the same and then exits the process;
     * otherwise login succeeds. A failed call, an empty result or a JSON error reports login
     * failure, and when the function is unsupported login succeeds directly.
     */
    private void verifyRealName(final String token, final String uid) {
        activity.runOnUiThread(() -> {
                    // 105: real-name verification function
                    if (Extend.getInstance().isFunctionSupported(105)) {
                        Log.i(TAG, "onSuccess: isFunctionSupported");
                        Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
                            @Override
                            public void onSuccess(Object... obj) {
                                Log.i(TAG, "onSuccess: verifyRealName");
                                if (obj != null && obj.length > 0) {
                                    // The first result element must be a JSONObject; a missing
                                    // realName or age key throws JSONException and ends in login
                                    // failure.
                                    JSONObject json = (JSONObject) obj[0];
                                    Log.d(TAG, "json==========" + json.toString());
                                    try {
                                        boolean realName = json.getBoolean("realName");
                                        int age = json.getInt("age");
                                        // The real-name check comes before the age check, so an
                                        // account that is not real-named is blocked even when its
                                        // age is 20.
                                        if (!realName) {
                                            exitgame("请先实名，再进行游戏！", false);
                                        } else if (age < 18) {
                                            exitgame("亲爱的未成年玩家，游戏即将退出！", true);
                                        } else {
                                            loginSuccessCallback(activity, token, uid);
                                        }
                                    } catch (JSONException e) {
                                        loginFailCallback(activity);
                                    }
                                } else {
                                    loginFailCallback(activity);
                                }
                            }

                            @Override
                            public void onFailed(Object... obj) {
                                Log.i(TAG, "onFailed: verifyRealName");
                                loginFailCallback(activity);
                            }
                        });
                    } else {
                        Log.i(TAG, "verifyRealName: 不支持实名认证");
                        loginSuccessCallback(activity, token, uid);
                    }
                }
        );
    }

    /**
     * Registers all notifiers first and only then reads meta-data and calls Sdk.init. The
     * notifiers capture this activity, so pay and exit callbacks act on the activity given here
     * rather than on later ones.
     */
    @Override
    public void InitLaunch(final Activity activity, boolean isLandScape, final CallBackListener callback) {
        QuickSDK.getInstance().setIsLandScape(isLandScape);

        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: init");
                // Reports init to the caller with code 0 for success and 1 for failure.
                callback.callback(0, true);

            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i(TAG, "onFailed: init");
                callback.callback(1, true);
            }

        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel: login");

                loginFailCallback(activity);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i(TAG, "onFailed: login:" + message);
                loginFailCallback(activity);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "onSuccess: login" + userInfo.toString());
                // Prefixes the SDK user id with the channel type, so channel 5 and UID "abc" give
                // "5|abc".
                uid = Extend.getInstance().getChannelType() + "|" + userInfo.getUID();
                token = userInfo.getToken();
                // isCheckout is read later in this method but before any login can finish, so the
                // check here sees the manifest value.
                if (isCheckout) {
                    verifyRealName(token, uid);
                } else {
                    loginSuccessCallback(activity, token, uid);
                }
            }

        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                paySuccess(activity);
            }

            @Override
            public void onCancel(String cpOrderID) {
                payFail(activity);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                payFail(activity);
            }


        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Clears the session before reporting the logout against loginIntent.
                uid = "";
                token = "";
                logoutAccount(activity);
            }

            @Override
            public void onFailed(String message, String trace) {

            }

        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Reports the old account as logged out, then after 1500 ms reports the new
                // account through the same path as a normal login, including the real-name check.
                // The Timer runs its task once and cancels itself inside it.
                if (userInfo != null) {
                    logoutAccount(activity);

                    // log in with the new account after a short delay
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (userInfo != null) {
                                uid = Extend.getInstance().getChannelType() + "|" + userInfo.getUID();
                                token = userInfo.getToken();
                                if (isCheckout) {
                                    verifyRealName(token, uid);
                                } else {
                                    loginSuccessCallback(activity, token, uid);
                                }

                            }
                        }
                    }, 1500);


                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String trace) {

            }

        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Called after the SDK confirms exit: finishes the activity and ends the process.
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {

            }

        });

        // Defaults to true when the meta-data entry is absent, so the real-name check is on unless
        // the manifest turns it off.
        isCheckout = ManifestInfo.getMetaBoolean(activity, "CHECKOUT_REALNAME", true);

        // String.replace removes every "R_" in the value, so "R_12345" becomes "12345".
        productCode = ManifestInfo.getMetaString(activity, "productCode").replace("R_", "");
        productKey = ManifestInfo.getMetaString(activity, "productKey").replace("R_", "");
        Log.i(TAG, "param: " + productCode);
        Sdk.getInstance().init(activity, productCode,
                productKey);

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void paySDK(Activity activity, Intent intent) {

    }

    @Override
    public void initSDK(Activity activity) {
        // Forwards the activity's onCreate to the SDK.
        Sdk.getInstance().onCreate(activity);
    }

    /**
     * Stores the activity and intent that later login, logout and role-report callbacks use, then
     * starts the SDK login UI on the UI thread; the result comes back through the LoginNotifier.
     */
    @Override
    public void loginSDK(final Activity activity, Intent intent) {
        Log.i(TAG, "loginSDK: ");
        this.activity = activity;
        loginIntent = intent;
        activity.runOnUiThread(() -> User.getInstance().login(activity));
    }

    /**
     * Reports success with the uid and token against the intent from the latest loginSDK call.
     */
    private void loginSuccessCallback(Activity activity, String token, String uid) {
        LPUtils.loginSuccess(activity, loginIntent, uid, token, "");
    }

    private void loginFailCallback(Activity activity) {
        LPUtils.loginFaild(activity, loginIntent);
    }

    private void logoutAccount(Activity activity) {
        LPUtils.logoutSuccess(activity, loginIntent);
    }

    /**
     * Shows a dialog that cannot be cancelled, so its button is the only way out. The button
     * reports login failure, and when isExit is true it also finishes the stored activity and ends
     * the process.
     */
    private void exitgame(String message, final boolean isExit) {
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("温馨提示");
            builder.setMessage(message);
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    loginFailCallback(activity);
                    dialogInterface.dismiss();
                    if (isExit) {
                        QuickMerge.this.activity.finish();
                        System.exit(0);
                    }

                }
            });
            builder.setCancelable(false);
            builder.show();
        });
    }

    /**
     * Builds the SDK order from the intent extras and the role cached by submitData, then starts
     * payment; the result comes back through the PayNotifier. The intent must carry extras, and a
     * missing or non-numeric "account" value makes parseDouble throw before any payment starts.
     */
    @Override
    public void paySDK(Activity activity, Intent intent, String body, String server_no, String cp_order_no, String extra1, String extra2) {
        this.activity = activity;
        payIntent = intent;
        Bundle values = intent.getExtras();
        String account = values.getString("account");
        String desc = values.getString("desc");
        // Uses the role fields from the latest submitData, or the defaults if none has been
        // submitted yet.
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(serverId);
        gameRole.setServerName(serverName);
        gameRole.setGameRoleName(roleName);
        gameRole.setGameRoleID(roleId);
        gameRole.setGameUserLevel(rolelevel);
        gameRole.setVipLevel(vip);
        gameRole.setGameBalance(balance);
        gameRole.setPartyName(partyName);
        gameRole.setRoleCreateTime(roleCTime);
        OrderInfo order = new OrderInfo();
        // body is sent both as the CP order id and as the extras params, server_no as the callback
        // URL and cp_order_no as the goods id.
        order.setCpOrderID(body);
        order.setGoodsName(desc);
        order.setGoodsDesc(desc);
        order.setCallbackUrl(server_no);
        // "account" is the amount, parsed as a double, so "6" becomes 6.0.
        order.setAmount(Double.parseDouble(account));
        order.setCount(1);
        order.setExtrasParams(body);
        order.setGoodsID(cp_order_no);
        Payment.getInstance().pay(activity, order, gameRole);
    }

    /**
     * Reports against the intent from the latest paySDK call.
     */
    private void payFail(Activity activity) {
        LPUtils.payFaild(activity, payIntent);
    }

    private void paySuccess(Activity activity) {
        LPUtils.paySuccess(activity, payIntent);
    }

    /**
     * serverId, serverName, playerId, playerName, playerLevel and sceneValue are required. A
     * missing one throws, the outer catch ends parsing, and fields after it keep their previous
     * values. Each other key has its own try block, so a missing optional key keeps that field's
     * previous value. Malformed JSON changes nothing.
     */
    private void parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            serverId = jsonObject.getString("serverId");
            serverName = jsonObject.getString("serverName");
            roleId = jsonObject.getString("playerId");
            roleName = jsonObject.getString("playerName");
            rolelevel = jsonObject.getString("playerLevel");

            try {
                balance = jsonObject.getString("ingot");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty ingot value becomes "0"; the same rule applies to vipLevel below.
            balance = "".equals(balance) ? "0" : balance;

            try {
                vip = jsonObject.getString("vipLevel");
            } catch (Exception e) {
                e.printStackTrace();
            }
            vip = "".equals(vip) ? "0" : vip;

            try {
                partyName = jsonObject.getString("factionName");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or "0" faction name is replaced with the placeholder text.
            partyName = "".equals(partyName) || "0".equals(partyName) ? "无" : partyName;

            try {
                professionid = jsonObject.getString("professionid");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                profession = jsonObject.getString("profession");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                power = jsonObject.getString("power");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                partyid = jsonObject.getString("partyid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                partyroleid = jsonObject.getString("partyroleid");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                partyrolename = jsonObject.getString("partyrolename");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                friendlist = jsonObject.getString("friendlist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                roleSex = jsonObject.getString("roleSex");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                roleCTime = jsonObject.getString("roleCTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Maps the gender code: "0" and "1" become the two gender labels, and any other value,
            // including one missing from the data, becomes the placeholder.
            roleSex = roleSex.equals("0") ? "男" : roleSex.equals("1") ? "女" : "无";
            // Read last, so a missing sceneValue still leaves all earlier fields updated while
            // sceneValue keeps its previous value.
            sceneValue = jsonObject.getString("sceneValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the data, then reports the role to the SDK. sceneValue "1" reports with true, "0" or
     * "2" with false, and any other value reports nothing. It uses the activity stored by loginSDK
     * or paySDK.
     */
    @Override
    public void submitData(String data) {
        parseData(data);
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(serverId);
        gameRole.setServerName(serverName);
        gameRole.setGameRoleName(roleName);
        gameRole.setGameRoleID(roleId);
        gameRole.setGameBalance(balance);
        gameRole.setVipLevel(vip);
        gameRole.setGameUserLevel(rolelevel);
        gameRole.setPartyName(partyName);
        gameRole.setRoleCreateTime(roleCTime);
        gameRole.setPartyId(partyid);
        gameRole.setGameRoleGender(roleSex);
        gameRole.setGameRolePower(power);
        gameRole.setPartyRoleId(partyroleid);
        gameRole.setPartyRoleName(partyrolename);
        gameRole.setProfessionId(professionid);
        gameRole.setProfession(profession);
        gameRole.setFriendlist(friendlist);
        if (sceneValue.equals("1")) {
            User.getInstance().setGameRoleInfo(activity, gameRole, true);
        } else if (sceneValue.equals("0") || sceneValue.equals("2")) {
            User.getInstance().setGameRoleInfo(activity, gameRole, false);
        }
    }

    /**
     * If the SDK shows its own exit dialog, exit is requested directly; otherwise a confirm dialog
     * asks first, and Cancel just closes it. The ExitNotifier then finishes the activity and ends
     * the process.
     */
    @Override
    public void exit(final Activity activity) {
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(activity);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    @Override
    public void getCertificateInfo(final Activity activity, final GetCertificationInfoCallback callback) {
    }

    @Override
    public void logout(final Activity activity) {
        // Logout runs on the UI thread; the LogoutNotifier then clears the session and reports it.
        activity.runOnUiThread(() -> User.getInstance().logout(activity));
    }

    @Override
    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    /**
     * Passes the new intent to the SDK; the activity argument is not forwarded.
     */
    public void onNewIntent(final Activity activity, Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Forwards activity results so SDK screens started for a result get their response.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }
}
