/*
 * An abstract bridge between the game's script layer and native Android code. onCSharpCall parses
 * a JSON message holding a cmd name and a JSON-encoded args string and dispatches on cmd; every
 * reply goes back through callJs, which wraps it in the same cmd/args shape and passes it to
 * AppActivity.callCSharp. Package info, APK install, the logout notice and failure replies are
 * built here, while the SDK-specific commands and the activity lifecycle hooks are left to
 * subclasses. onCreate must run before anything else because every helper uses the context,
 * package manager and activity it stores.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkAdapter {
    /**
     * Set in onCreate by casting the context, so onCreate must be given an AppActivity; callJs
     * sends every reply through it.
     */
    private AppActivity cocosActivity = null;
    private Context context = null;
    private PackageManager pManager = null;
    private String LOG_TAG = "SdkAdapter";
    /**
     * Cached device id; an empty string means it has not been read yet or reading failed, and in
     * both cases the next call tries again.
     */
    private String sUUID = "";

    public void onCreate(Context context, Bundle savedInstanceState) {
        this.cocosActivity = (AppActivity)context;
        this.context = context;
        pManager = this.context.getPackageManager();
    }

    /**
     * Like the getters below, this returns an empty string instead of throwing when the lookup
     * fails.
     */
    private String getApplicationName() {
        String appName = "";

        try {
            appName = context.getApplicationInfo().loadLabel(pManager).toString();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception", e);
        }

        return appName;
    }

    private String getPackageName() {
        String packageName = "";

        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception", e);
        }

        return packageName;
    }

    // 获取版本号
    private String getVersionName() {
        String version = "";

        try {
            // versionName can be null; TextUtils.isEmpty treats null and "" alike, so both give an
            // empty result.
            PackageInfo info = pManager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            if (TextUtils.isEmpty(version)) {
                return "";
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception", e);
        }

        return version;
    }

    private String getVersionCode() {
        String version = "";

        try {
            PackageInfo info = pManager.getPackageInfo(getPackageName(), 0);
            // The int code becomes decimal text, e.g. versionCode 12 gives "12".
            int code = info.versionCode;
            version = String.valueOf(code);
            if (TextUtils.isEmpty(version)) {
                return "";
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception", e);
        }

        return version;
    }

    protected String getSysInfo() {
        // For example, MODEL "X1", BRAND "B" and MANUFACTURER "M" give "X1_IN_B_BY_M".
        String model = Build.MODEL+ "_IN_" + Build.BRAND + "_BY_" + Build.MANUFACTURER;
        String sysVersion = Build.VERSION.RELEASE;
        String uuid = uuidGetString(this.context);

        JSONObject sysInfo = new JSONObject();
        try {
            sysInfo.put("deviceModel", model);
            sysInfo.put("systemVersion", sysVersion);
            // idfa is always sent as an empty string here.
            sysInfo.put("idfa", "");
            sysInfo.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result is JSON text; doSdkPkgInfo stores it as a string value, so the receiver has
        // to parse sysInfo a second time.
        return sysInfo.toString();
    }

    /**
     * The id lives in a fixed-name file at the external storage root, created with a random UUID
     * on first use, so the same value comes back across runs while that file exists; any exception
     * leaves sUUID empty.
     */
    private String uuidGetString(Context env) {
        if (sUUID.equals("")) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), "tencent_keychain");

                if (!file.exists()) {
                    uuidWriteFile(file);
                }

                sUUID = uuidReadFile(file);
            } catch (Exception e) {
                // 读写失败时保持为空字符串
            }
        }
        return sUUID;
    }

    private String uuidReadFile(File file) throws IOException {
        // The whole file becomes the id, decoded with the platform default charset, so whatever
        // text the file holds is returned as is.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        byte[] buffer = new byte[(int)raf.length()];
        raf.readFully(buffer);
        raf.close();

        return new String(buffer);
    }

    private void uuidWriteFile(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // Writes the canonical 36-character UUID text, e.g. in the 8-4-4-4-12 hex-group form.
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }

    /**
     * args is not read; the reply carries app name, package name, version name and code, and the
     * sysInfo string.
     */
    private void doSdkPkgInfo(JSONObject args) {
        JSONObject pkgInfo = new JSONObject();

        try {
            pkgInfo.put("appName", getApplicationName());
            pkgInfo.put("pkgName", getPackageName());
            pkgInfo.put("verName", getVersionName());
            pkgInfo.put("verCode", getVersionCode());
            pkgInfo.put("sysInfo", getSysInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs("doSdkPkgInfo", pkgInfo.toString());
    }

    private void doSdkInstall(JSONObject args) {
        String apkPath = "";

        try {
            // If apkPath is missing, the exception is only logged and the path stays empty, yet
            // the install intent is still sent.
            apkPath = args.getString("apkPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        // Success is reported as soon as the installer activity is started, not when the install
        // finishes.
        context.startActivity(intent);

        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs("doSdkInstall", json.toString());
    }

    /**
     * Sends params as a UTF-8 form body when non-null, then joins the response lines with no
     * separator (a body "a\nb" returns "ab"); any failure returns null.
     */
    protected String doHttpURLConnection(String urlPath, String params) {
        String result = null;

        HttpURLConnection conn = null;
        InputStreamReader reader = null;

        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");
            if (params != null) {
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("utf-8"));
                out.close();
            }

            reader = new InputStreamReader(conn.getInputStream());
            BufferedReader buffReader = new BufferedReader(reader);
            StringBuffer sb = new StringBuffer();

            String line;
            while ((line = buffReader.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting and closing the reader run in finally, whether or not the request
            // succeeded.
            if (conn != null) {
                conn.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    protected void envSdkLogout() {
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs("envSdkLogout", json.toString());
    }

    protected void callJsFailed(String cmd, String msg){
        JSONObject json = new JSONObject();
        try {
            json.put("errmsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs(cmd, json.toString());
    }

    /**
     * Expects a message like {"cmd":"doSdkLogin","args":"{\"k\":1}"}; a missing or empty args
     * passes null to the handler, malformed JSON is only logged with no reply, and an unknown cmd
     * gets an errmsg reply under the same cmd.
     */
    public void onCSharpCall(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String cmd = obj.getString("cmd");
            JSONObject args = null;
            if (obj.has("args")) {
                // getString also accepts a nested object and returns its text, which is parsed
                // again here.
                String temp = obj.getString("args");
                if (temp.length() > 0) {
                    args = new JSONObject(temp);
                }
            }

            if (cmd.equals("doSdkParams")) {
                doSdkParams(args);

            } else if (cmd.equals("doSdkInit")) {
                doSdkInit(args);

            } else if (cmd.equals("doSdkLogin")) {
                doSdkLogin(args);

            } else if (cmd.equals("doSdkLogout")) {
                doSdkLogout(args);

            } else if (cmd.equals("doSdkPay")) {
                doSdkPay(args);

            } else if (cmd.equals("doSdkSubmit")) {
                doSdkSubmit(args);

            } else if (cmd.equals("doSdkExtra")) {
                doSdkExtra(args);

            } else if (cmd.equals("doSdkPkgInfo")) {
                doSdkPkgInfo(args);

            } else if (cmd.equals("doSdkInstall")) {
                doSdkInstall(args);

            } else {
                callJsFailed(cmd, "未定义的接口名称，调用Native接口失败。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * args is put as a string rather than an object, so the script side receives JSON text inside
     * JSON.
     */
    protected void callJs(String cmd, String str) {
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", cmd);
            json.put("args", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.cocosActivity.callCSharp(json.toString());
    }

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onNewIntent(Intent intent);

    public abstract void onStop();

    public abstract boolean onKeyDownBack();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The command handlers are reached only through onCSharpCall and may receive null args when
     * the message has no args or empty args.
     */
    public abstract void doSdkParams(JSONObject args);

    public abstract void doSdkInit(JSONObject args);

    public abstract void doSdkLogin(JSONObject args);

    public abstract void doSdkLogout(JSONObject args);

    public abstract void doSdkPay(JSONObject args);

    public abstract void doSdkSubmit(JSONObject args);

    public abstract void doSdkExtra(JSONObject args);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
