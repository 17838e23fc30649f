/*
 * Resolves resource ids by name against the game activity held by JXActivityUtils, and builds
 * small pieces of UI in code: a two-button prompt dialog, a spinning loading dialog and a
 * verification-code countdown. Every lookup calls getIdentifier on the game activity's package, so
 * a missing name yields 0 instead of an exception. The dialogs live in static fields so that click
 * handlers or later calls can dismiss them. The countdown shares time_cd and cdThread between
 * successive calls, and mhandle carries each tick to the main thread to update the button.
 */
package com.org.suspension.model;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fly.fish.asdk.MyApplication;
import fly.fish.tools.MLog;

/**
 * 通过资源名取得资源id
 */
public class JXResUtils {
    /** 单例化的对象实例 */
    private static JXResUtils sInstance = new JXResUtils();
    /**
     * Holds the prompt from onCreateDialog(Activity, String, String); both button listeners
     * dismiss whatever this field holds at click time.
     */
    static AlertDialog dialog = null;
    /**
     * Loading dialog from onCreateDialog(BaseActivity); each new show replaces it, and it is never
     * set back to null.
     */
    private static AlertDialog alertDialog = null;
    /**
     * Seconds left in the current countdown, written by the countdown thread on each tick; 0 means
     * none is running or the last one finished.
     */
    private static int time_cd = 0;
    /**
     * Owner of the countdown. Each verifycode_cd call replaces it, and an older thread exits at
     * its next loop check once it no longer matches; volatile so that check sees the new thread.
     */
    private static volatile Thread cdThread = null;

    /**
     * Bound to the main looper so the countdown thread changes the TextView only through messages;
     * what 0 carries an Object[] of activity, remaining seconds and view.
     */
    static Handler mhandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Object[] object = (Object[]) msg.obj;
                    int remaining = (Integer) object[1];
                    TextView button = (TextView) object[2];
                    // Example: remaining 5 shows the five-seconds retry text and blocks clicks;
                    // remaining 0 restores the label and makes the button clickable again.
                    if (remaining > 0) {
                        button.setText(remaining + "秒后重试");
                        button.setClickable(false);
                    } else {
                        button.setText("获取验证码");
                        button.setClickable(true);
                    }
                    break;
            }
        }
    };

    public JXResUtils() {
    }

    /** 以单例模式实现的对象 */
    public static JXResUtils getInstance() {
        return sInstance;
    }

    /**
     * Looks up a layout in the game activity's package. getIdentifier gives 0 for an unknown name,
     * and 0 is also returned if the lookup throws. A game activity must already be set, since its
     * package name is read outside the try.
     */
    public static int getLayoutId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "layout", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Layout." + resId);
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Same lookup for the id type; WxpubaddressActivity.onClick compares clicked view ids against
     * these results.
     */
    public static int getId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "id", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.id." + resId);
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Drawable lookup; callers pass the result straight to setBackgroundResource or
     * BitmapFactory.decodeResource.
     */
    public static int getDrawableId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "drawable", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Drawable." + resId);
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Color lookup; callers pass the id to getResources().getColor, which needs a name that
     * resolves.
     */
    public static int getColorId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "color", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Color." + resId);
            e.printStackTrace();
        }
        return resId;
    }

    public static int getStyleId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "style", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Style." + resId);
            e.printStackTrace();
        }
        return resId;
    }

    public static int getStringId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "string", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.String." + resId);
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Array lookup; its catch logs without printing a stack trace, and getjxsdkanim's catch does
     * the same.
     */
    public static int getArrayId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "array", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Array." + resId);
        }
        return resId;
    }

    public static int getjxsdkanim(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "anim", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.jxsdk-anim." + resId);
        }
        return resId;
    }

    public static int getDimenId(String parameterName) {
        Activity localActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkgName = localActivity.getPackageName();
        int resId = 0;
        try {
            resId = localActivity.getResources().getIdentifier(parameterName, "dimen", pkgName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.dimen." + resId);
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 20dp at density 2 gives 40.5,
     * so 40; 0.5dp at density 1.5 gives 1.25, so 1.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Static, so the first measurement serves every later caller and activity in the process.
     */
    private static int orientation = 0;

    /**
     * The orientation is measured once and cached in orientation: 0 means not yet measured, 1 means
     * landscape, 2 means portrait. Later rotations are not picked up. A square screen counts as
     * portrait.
     */
    public static boolean isLandscape(Activity activity) {
        if (orientation == 0) {
            //取得窗口属性
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 宽大于高为横屏(1)，否则为竖屏(2)
            orientation = dm.widthPixels > dm.heightPixels ? 1 : 2;
        }
        return orientation == 1;
    }

    /**
     * Puts plain text on the clipboard through the older setText call and confirms with a short
     * toast, so it must run on a thread that can show a toast.
     */
    public static void copy(Context context, String copyText) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cmb.setText(copyText);
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides whether the app may draw over other apps; below API 23 there is no runtime grant to
     * check, so the answer is true.
     */
    public static boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Without the app-ops service the op cannot be read, so no permission is assumed.
        if (appOpsMgr == null) {
            return false;
        }
        // Reads the overlay op for this uid and package without throwing on a mismatch; the two
        // println calls only log the values.
        int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
        System.out.println("Settings.canDrawOverlays(context)----------" + Settings.canDrawOverlays(context));
        System.out.println("mode----------" + mode);
        // From API 26, only an explicit grant passes: canDrawOverlays, or the op mode equal to
        // MODE_ALLOWED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Settings.canDrawOverlays(context) || mode == AppOpsManager.MODE_ALLOWED;
        }
        // On API 23 to 25 an ignored op also passes, so mode MODE_IGNORED with canDrawOverlays
        // false returns true.
        return Settings.canDrawOverlays(context) || mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED
                || (Settings.canDrawOverlays(context) && mode == AppOpsManager.MODE_DEFAULT);
    }

    /**
     * 请求权限
     *
     */
    public static void openFloatPermission(Activity activity) {
        // Opens the overlay settings page for this package; the result comes back to the
        // activity's onActivityResult with request code 1000, where a caller can run
        // checkFloatPermission again.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                1000);
    }

    /**
     * Shows a message with two buttons: one only closes the prompt, the other closes it and opens
     * another app. Null activity returns at once, and all view work is posted to the UI thread.
     */
    public static void onCreateDialog(final Activity activity, final String label, final String version) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                //创建一个LinearLayout
                LinearLayout dialogLayout = new LinearLayout(activity);
                //为LinearLayout 设置参数
                dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                dialogLayout.setOrientation(LinearLayout.VERTICAL);
                // Backgrounds, colors and strings are resolved from the game activity's package,
                // not from the activity passed in.
                dialogLayout.setBackgroundResource(JXResUtils.getDrawableId("hn_ball_loaded_bg"));

                TextView tv1 = new TextView(activity);
                LinearLayout.LayoutParams ll_tv1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_tv1.setMargins(dip2px(activity, 20f), dip2px(activity, 20f), dip2px(activity, 20f), dip2px(activity, 30f));
                tv1.setLayoutParams(ll_tv1);
                // The multiplier comes from dip2px(0.5), so it depends on density: 1 at density 2
                // (1.5 truncated), 2 at density 3.
                tv1.setLineSpacing(0f, dip2px(activity, 0.5f));
                tv1.setText(getStringId("weixin_tips3"));
                tv1.setTextColor(activity.getResources().getColor(JXResUtils.getColorId("white")));
                //创建LinearLayout
                LinearLayout dialogLayout_1 = new LinearLayout(activity);
                LinearLayout.LayoutParams ll_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll_tv.setMargins(dip2px(activity, 20f), 0, dip2px(activity, 20f), dip2px(activity, 15f));
                dialogLayout_1.setLayoutParams(ll_tv);

                TextView tv2 = new TextView(activity);
                //权重
                LinearLayout.LayoutParams ll_tv2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                ll_tv2.setMargins(0, 0, dip2px(activity, 8f), 0);
                tv2.setLayoutParams(ll_tv2);
                tv2.setGravity(Gravity.CENTER);
                tv2.setText(getStringId("hn_zanbu"));
                tv2.setTextColor(activity.getResources().getColor(JXResUtils.getColorId("black")));
                tv2.setBackgroundResource(JXResUtils.getDrawableId("hn_ball_wx_noget"));
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView tv3 = new TextView(activity);
                LinearLayout.LayoutParams ll_tv3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                ll_tv3.setMargins(dip2px(activity, 8f), 0, 0, 0);
                tv3.setLayoutParams(ll_tv3);
                tv3.setGravity(Gravity.CENTER);
                tv3.setText(getStringId("hn_go"));
                tv3.setTextColor(activity.getResources().getColor(JXResUtils.getColorId("white")));
                tv3.setBackgroundResource(JXResUtils.getDrawableId("hn_ball_wx_get"));
                tv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getWechatApi(activity);
                    }
                });
                dialogLayout_1.addView(tv2);
                dialogLayout_1.addView(tv3);
                dialogLayout.addView(tv1);
                dialogLayout.addView(dialogLayout_1);
                // 设置参数
                dialog = builder.create();
                dialog.show();
                dialog.setCancelable(true);
                Window window = dialog.getWindow();
                window.setContentView(dialogLayout);
            }
        });
    }


    /**
     * Starts another app's launcher activity, named by a fixed package and class, in a new task;
     * if that app is not installed, startActivity throws ActivityNotFoundException and a toast is
     * shown instead.
     */
    static void getWechatApi(Activity act) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            act.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            showLog(act, "检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the toast uses
     * MyApplication.context, which must already be set.
     */
    public static void showLog(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载对话框
     *
     * @param activity
     */
    public static void onCreateDialog(final BaseActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                RelativeLayout dialogLayout = new RelativeLayout(activity);
                //为RelativeLayout 设置参数
                dialogLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageView img = new ImageView(activity);
                // The size is in raw pixels, not dp, so the spinner looks smaller on denser
                // screens.
                img.setLayoutParams(new LinearLayout.LayoutParams(45, 45));
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), JXResUtils.getDrawableId("loding_bg"));
                img.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                // 图片旋转动画
                final ObjectAnimator animator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f);
                // 设置动画时长
                animator.setDuration(1500);
                // 持续旋转
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
                dialogLayout.addView(img);
                // 设置参数
                disDialog();
                alertDialog = builder.create();
                // Cancelling on dismiss stops the infinite rotation, which would otherwise keep
                // running after the dialog is gone.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        animator.cancel();
                    }
                });
                alertDialog.show();
                // Not cancelable, so back presses and outside taps do nothing; only disDialog or
                // the next call to this method removes it.
                alertDialog.setCancelable(false);
                Window window = alertDialog.getWindow();
                window.setContentView(dialogLayout);
            }
        });
    }

    /**
     * Dismisses the loading dialog; a new one dismisses the earlier first. Does nothing if none has
     * been shown.
     */
    public static void disDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Non-zero while a countdown runs, giving callers the seconds still left.
     */
    public static int getTime_cd() {
        return time_cd;
    }


    /**
     * Runs a countdown of cds seconds on a background thread. If a countdown is already running
     * (time_cd non-zero), it resumes from the remaining value instead of restarting, and the earlier
     * thread stops. For example, cds 60 with time_cd 42 posts 41 first. v must be a TextView,
     * because the handler casts object[2] to one.
     */
    public static void verifycode_cd(final Activity activity, final View v, final int cds) {
        // The new thread is stored before it starts, so an older loop sees the mismatch at its
        // next check and exits without resetting time_cd.
        cdThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int remaining = cds;
                if (time_cd != 0) {
                    remaining = time_cd;
                }
                // The loop counts down first and sleeps afterwards: cds 3 posts 2, 1 and 0 one
                // second apart, so the button never shows 3 and becomes clickable on the third
                // tick.
                while (remaining > 0 && cdThread == Thread.currentThread()) {
                    remaining -= 1;
                    time_cd = remaining;
                    // A null activity ends the countdown at once and clears time_cd; otherwise the
                    // activity only travels inside the message.
                    if (activity != null) {
                        MLog.a("ASDK", "verifycode_cd_----------------" + remaining);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = new Object[]{activity, remaining, v};
                        mhandle.sendMessage(message);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        time_cd = 0;
                        break;
                    }
                }
                // Resets the shared counter so the next call starts from its own cds again, unless
                // a later call took the countdown over.
                if (cdThread == Thread.currentThread()) {
                    time_cd = 0;
                }
            }
        });
        cdThread.start();
    }

}
