/*
 * A process-wide singleton that the game calls to init, log in, log out, pay, report role info,
 * exit and make extension calls, each forwarded to an SDKInterface loaded from a downloaded dex
 * library. init checks the RECORD_AUDIO permission, stores the contexts and listener, subscribes a
 * receiver to update, init and logout broadcasts and, when the network is up, starts an update
 * check; the receiver and loader then drive the rest through the package-level fields and static
 * helpers. Until sdkInterface is set, login is parked in loginPending and loginListener, while
 * other calls fall back to local handling or return early.
 */
package com.c3733.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.c3733.sdk.entity.MetaData;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;
import com.c3733.sdk.utils.AppInitializer;
import com.c3733.sdk.utils.DexLoader;
import com.c3733.sdk.utils.LightBroadcastManager;
import com.c3733.sdk.utils.SdkUtils;
import com.c3733.sdk.utils.ToastUtil;

import java.io.File;

/** 欢迎使用游戏SDK，首先请调用 {@link #init} 方法初始化SDK */
public final class GameSDK {
    private static GameSDK sharedInstance = null;
    /**
     * The receiver is given this instance so its broadcast handling can reach the package-private
     * fields and static helpers below; it is registered in init.
     */
    private BroadcastReceiver updateReceiver = new SdkEventReceiver(this);
    private MetaData metaData;
    /**
     * These fields are package-private so SdkEventReceiver and other classes in this package can
     * read and set them without accessors.
     */
    Context activityContext;
    private Context appContext;
    OnInitListener initListener;
    OnLoginListener loginListener;
    OnLogoutNotifyListener logoutListener;
    /**
     * initDone is set only through markInitDone. loginPending records that login was called while
     * sdkInterface was still null; init resets it and clearLoginPending clears it.
     */
    boolean initDone = false, loginPending;

    /** 接口对象 */
    SDKInterface sdkInterface = null;

    /**
     * Private, so the only instance is the one created by defaultSDK.
     */
    private GameSDK() {
    }

    /** 从动态库中加载核心类 */
    final void loadCoreAndInit() {
        // A null result from this loader chain is treated as a failed load.
        sdkInterface = DexLoader.getInstance().initCore().loadCoreApi(appContext);
        if (sdkInterface == null) {
            // 加载失败时删除已下载的动态库
            File updateJar = new File(DexLoader.getLibsDir(appContext), "update.jar");
            File coreJar = new File(DexLoader.getLibsDir(appContext), "core.jar");
            if (updateJar.exists()) {
                updateJar.delete();
            }
            if (coreJar.exists()) {
                coreJar.delete();
            }
            SdkUtils.prepareDirs(appContext);
            if (initListener != null) {
                initListener.initFailure("动态库加载失败");
            }
            return;
        }

        // A loaded core is not yet a success: its own init() continues the process, and an
        // exception there is reported with the same message as a failed load.
        try {
            sdkInterface.init();
        } catch (Exception e) {
            e.printStackTrace();
            if (initListener != null) {
                initListener.initFailure("动态库加载失败");
            }
        }
    }

    /** 通知核心库初始化已完成 */
    static void notifyInitComplete(GameSDK sdk) {
        if (sdk.sdkInterface != null) {
            try {
                sdk.sdkInterface.onInitComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 标记初始化已完成，参数不参与判断 */
    static void markInitDone(GameSDK sdk, boolean value) {
        sdk.initDone = true;
    }

    /** 清除等待登录的标记，参数不参与判断 */
    static void clearLoginPending(GameSDK sdk, boolean value) {
        sdk.loginPending = false;
    }

    /**
     * 获取GameSDK对象
     * @see #init
     */
    public static synchronized GameSDK defaultSDK() {
        if (sharedInstance == null) {
            sharedInstance = new GameSDK();
        }
        return sharedInstance;
    }

    /** 退出游戏接口 */
    public final void exit(Activity activity, OnExitListener exitListener) {
        // Without a core, the exit listener runs, then the activity is finished and the process
        // killed, unless the activity is already finishing.
        if (sdkInterface == null) {
            if (null != exitListener) {
                exitListener.onExit();
            }
            if (!activity.isFinishing()) {
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return;
        }

        // The same fallback runs when the core's exit throws, so the game can still quit.
        try {
            sdkInterface.exit(activity, exitListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != exitListener) {
                exitListener.onExit();
            }
            if (!activity.isFinishing()) {
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /** 扩展接口 */
    public final Object extend(String func, Object... args) {
        // null is returned both when no core is loaded and when its extend throws, so callers
        // cannot tell these apart from a core that returns null.
        if (sdkInterface == null) {
            return null;
        }

        try {
            return sdkInterface.extend(func, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 获取Activity的Context对象 */
    public final Context getActivityContext() {
        return activityContext;
    }

    /** 取SDK提供的上下文环境，一些函数中能用到 */
    public final Context getContext() {
        return appContext;
    }

    /** 获取游戏提供的meta-data */
    public final MetaData getMetaData() {
        return metaData;
    }

    /** 初始化SDK，接口调用结果通过 {@link OnInitListener} 返回，只有初始化成功后才能进行其他操作 */
    public final void init(Activity activity, OnInitListener initListener) {
        // On repeat calls after initDone, a missing core is loaded again, but the new listener is
        // not stored, so a failure goes to the listener from the first call; with a core present,
        // success is reported at once.
        if (initDone) {
            if (sdkInterface == null) {
                loadCoreAndInit();
            } else {
                if (null != initListener) {
                    initListener.initSuccess();
                }
            }
            return;
        }

        // The permission check runs before any state is stored, so a call that fails here leaves
        // the contexts and listener untouched.
        if (!SdkUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            if (null != initListener) {
                initListener.initFailure("请在AndroidManifest.xml中配置android.permission.RECORD_AUDIO权限");
            }
            return;
        }

        this.activityContext = activity;
        this.appContext = activity.getApplicationContext();
        this.initListener = initListener;
        this.loginPending = false;
        // Drops any earlier core so the update and load cycle starts over.
        sdkInterface = null;

        AppInitializer.getInstance().init(appContext);

        // init broadcast manager
        LightBroadcastManager.getInstance().init(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update.done");
        filter.addAction("action.init.success");
        filter.addAction("action.init.failure");
        filter.addAction("action.logout");
        LightBroadcastManager.getInstance().registerReceiver(updateReceiver, filter);

        // 检查目录
        SdkUtils.prepareDirs(activity);

        // Without a network no update check starts here; this method itself never calls
        // loadCoreAndInit.
        if (SdkUtils.isNetworkAvailable(activity)) {
            DexLoader.getInstance().init(activity).checkSDKUpdate(activity);
        }
    }

    /** 登陆 */
    public final void login(Activity activity, OnLoginListener loginListener) {
        // The activity most recently passed to login replaces the stored activity context.
        if (activityContext == null || activityContext != activity) {
            activityContext = activity;
        }

        // A login made before the core exists is parked rather than failed; only the latest
        // listener is kept.
        if (sdkInterface == null) {
            this.loginPending = true;
            this.loginListener = loginListener;
            return;
        }

        try {
            sdkInterface.login(activity, loginListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != loginListener) {
                loginListener.loginError("动态库加载失败");
            }
        }
    }

    /** 注销 */
    public final void logout() {
        if (sdkInterface == null) return;

        try {
            sdkInterface.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 充值，回调结果 */
    public final void pay(Activity activity, PayParams params, OnPaymentListener callback) {
        // With no core and a non-null callback, the error is reported right away without touching
        // sdkInterface.
        if (sdkInterface == null && callback != null) {
            callback.payError("SDK尚未初始化完成");
            return;
        }

        try {
            sdkInterface.pay(activity, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.payError("动态库加载失败");
            }
        }
    }

    /** 充值，回调结果 */
    public final void pay(Activity activity, String productId, double price, String productName, String callbackUrl,
                          String callbackInfo, String extrasParams, OnPaymentListener callback) {
        // Packs the loose values into PayParams and takes the same path as the overload above.
        pay(activity, new PayParams(productId, price, productName, callbackUrl, callbackInfo, extrasParams), callback);
    }

    /** 游戏注册 {@link OnLogoutNotifyListener} 事件监听 */
    public final void registerOnLogoutNotifyListener(OnLogoutNotifyListener listener) {
        // Only one listener is kept; registering again replaces the previous one.
        logoutListener = listener;
    }

    public final void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public final void submitRoleInfo(RoleInfo roleInfo) {
        // Role info is dropped without notice while no core is loaded; a null role shows a toast
        // instead of reaching the core.
        if (sdkInterface == null) return;

        if (null == roleInfo) {
            ToastUtil.showShortToast("游戏角色信息不能为空");
            return;
        }

        try {
            sdkInterface.submitRoleInfo(roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
