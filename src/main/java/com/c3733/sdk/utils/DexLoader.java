/*
 * Fetches and loads the SDK core in two phases. checkSDKUpdate, run after init has stored a
 * Context, downloads a newer jar to update.jar on a worker thread and records its version; later
 * initCore moves that file over core.jar, and loadCoreApi instantiates SdkCore from core.jar.
 */
package com.c3733.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.c3733.sdk.SDKInterface;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Keeps the SDK core up to date: asks the update server named by the manifest's C3733_UPDATE_URL
 * for the newest core, downloads it to update.jar, and loads core.jar.
 */
public class DexLoader {
    private static final DexLoader instance = new DexLoader();
    public static final String UPDATE_URL_KEY = "C3733_UPDATE_URL";
    private static final String CORE_CLASS = "com.c3733.sdk.core.SdkCore";
    /**
     * Version of the last jar written; 0 when absent.
     */
    private static final String VERSION_KEY = "core_version";
    private Context context;

    public static DexLoader getInstance() {
        return instance;
    }

    public static File getLibsDir(Context context) {
        return new File(context.getFilesDir(), "c3733_libs");
    }

    public DexLoader init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /** On a worker thread; sends action.update.done whatever came of it. */
    public void checkSDKUpdate(Context context) {
        new Thread(() -> {
            try {
                update();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent outside the try, so receivers hear that the check ended even when it failed.
            LightBroadcastManager.getInstance().sendBroadcast(new Intent("action.update.done"));
        }).start();
    }

    private void update() throws Exception {
        // Missing meta-data or a missing key makes this step throw, which checkSDKUpdate only
        // logs.
        String updateUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(UPDATE_URL_KEY);
        JSONObject info = new JSONObject(new String(fetch(updateUrl), "UTF-8"));
        int version = info.getInt("version");
        SharedPreferences preferences = context.getSharedPreferences("c3733_sdk", Context.MODE_PRIVATE);
        // Example: with core.jar present, stored 3 and server 3 returns here, while server 4
        // downloads; without core.jar any version downloads.
        if (new File(getLibsDir(context), "core.jar").exists() && version <= preferences.getInt(VERSION_KEY, 0)) {
            return;
        }
        byte[] jar = fetch(info.getString("url"));
        // c3733_libs must already exist (SdkUtils.prepareDirs), because FileOutputStream does not
        // create it.
        try (OutputStream out = new FileOutputStream(new File(getLibsDir(context), "update.jar"))) {
            out.write(jar);
        }
        // Saved only after a full write, so a failed download is tried again on the next check.
        preferences.edit().putInt(VERSION_KEY, version).apply();
    }

    private static byte[] fetch(String url) throws IOException {
        // 5 s to connect and 5 s per read; an error status makes getInputStream throw.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /** Moves a downloaded update.jar over core.jar. */
    public DexLoader initCore() {
        // Call before loadCoreApi so a new download is what gets loaded; without update.jar
        // nothing changes.
        File update = new File(getLibsDir(context), "update.jar");
        if (update.exists()) {
            File core = new File(getLibsDir(context), "core.jar");
            core.delete();
            update.renameTo(core);
        }
        return this;
    }

    /** Null on any failure. */
    public SDKInterface loadCoreApi(Context context) {
        File core = new File(getLibsDir(context), "core.jar");
        if (!core.exists()) {
            return null;
        }
        try {
            // The app's class loader is the parent, so SDKInterface inside the jar resolves to the
            // app's copy and the cast can succeed.
            DexClassLoader loader = new DexClassLoader(core.getAbsolutePath(),
                    context.getDir("c3733_dex", Context.MODE_PRIVATE).getAbsolutePath(), null, context.getClassLoader());
            // SdkCore needs a public constructor taking a Context; any reflective or cast failure
            // yields null.
            return (SDKInterface) loader.loadClass(CORE_CLASS).getConstructor(Context.class).newInstance(context);
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            return null;
        }
    }
}
