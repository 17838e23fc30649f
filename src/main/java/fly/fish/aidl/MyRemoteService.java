/*
 * Started Service that turns Intent extras into calls on the game's MireTecSDK callback, picked by
 * the "flag" extra. Login and pay results pass straight through, payments after an
 * AttributionHelper report; "gamelogin" first checks the session with the server named in the
 * extras on a worker thread, then answers on the main thread. Binding returns null and the service
 * is START_NOT_STICKY.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.org.suspension.model.JXActivityUtils;

import fly.fish.open.platform.AttributionHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Takes the results that LPUtils sends and answers the game's MireTecSDK by flag.
 */
public class MyRemoteService extends Service {
    /**
     * Main-looper handler, so checkLogin's result reaches the game on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        // A null intent or no extras gives flag "", which falls to default, so the other cases can
        // read the bundle without a null check.
        String flag = bundle == null ? "" : bundle.getString("flag", "");
        // OutFace.callBack must have run before any flagged intent arrives, since every case
        // except default uses this callback.
        OutFace.MireTecSDK callback = OutFace.getInstance().getCallBack();
        switch (flag) {
            case "gamelogin":
                new Thread(() -> checkLogin(bundle, callback)).start();
                break;
            case "login":
                // Only the status extra is forwarded; token and account stay empty.
                callback.loginback("", "", bundle.getString("status"), "");
                break;
            case "pay":
                AttributionHelper.reportPay(OutFace.getInstance().accountId, bundle.getString("customorderid"),
                        bundle.getString("chargetype"), bundle.getString("sum"), false);
                callback.payback(bundle.getString("msg"), bundle.getString("status"), bundle.getString("customorderid"), "",
                        bundle.getString("desc"), bundle.getString("custominfo"));
                break;
            case "sec_confirmation":
                // The keys merchantsOrder, account, desc and callBackData are those OutFace.pay
                // puts on its Intent; "account" holds the amount.
                AttributionHelper.reportPay(OutFace.getInstance().accountId, bundle.getString("merchantsOrder"),
                        "pay", bundle.getString("account"), true);
                // Status is fixed at "0" here, and desc serves as both message and product.
                callback.payback(bundle.getString("desc"), "0", bundle.getString("merchantsOrder"), "",
                        bundle.getString("desc"), bundle.getString("callBackData"));
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Asks the account server whether the channel login is valid; it answers
     * {"code":"0","token":…,"accountid":…}, anything else is a refusal.
     */
    private void checkLogin(Bundle bundle, OutFace.MireTecSDK callback) {
        // accNo staying null is what marks failure below.
        String token = null, accNo = null, message = "";
        HttpURLConnection conn = null;
        try {
            String form = "username=" + URLEncoder.encode(bundle.getString("username", ""), "UTF-8")
                    + "&sessionid=" + URLEncoder.encode(bundle.getString("sessionid", ""), "UTF-8")
                    + "&extend=" + URLEncoder.encode(bundle.getString("extend", ""), "UTF-8");
            // A missing "server" extra makes new URL throw, which ends as a failed login.
            conn = (HttpURLConnection) new URL(bundle.getString("server")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(body);
            }
            JSONObject result = new JSONObject(body.toString("UTF-8"));
            message = result.optString("msg");
            // optString turns a numeric code into text, so both "code":"0" and "code":0 match.
            if ("0".equals(result.optString("code"))) {
                // If token is present but accountid is not, getString throws and accNo stays null,
                // so the login still fails.
                token = result.getString("token");
                accNo = result.getString("accountid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String finalToken = token, finalAccNo = accNo, finalMessage = message;
        mainHandler.post(() -> {
            if (finalAccNo == null) {
                callback.loginback("", "", "1", finalMessage);
                return;
            }
            // Stored before loginback so a pay started from inside the callback already has the
            // account for AttributionHelper.setOrder.
            OutFace.getInstance().accountId = finalAccNo;
            Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
            AttributionHelper.reportLogin(gameActivity, finalAccNo);
            callback.loginback(finalToken, finalAccNo, "0", finalMessage);
        });
    }
}
