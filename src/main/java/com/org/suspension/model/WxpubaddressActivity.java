/*
 * Shows the hnsdk_ball_wx_view layout, then about a second later saves a screenshot of its own
 * window to external storage and adds it to the media gallery. onCreate sizes the panel and
 * schedules checkPermission on a Timer. checkPermission either captures at once, or requests
 * storage access and hands off to a polling thread that calls recheckPermission once this activity
 * is on top again. getCapture writes the PNG only if the file is not there yet, then shows the
 * JXResUtils prompt dialog.
 */
package com.org.suspension.model;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import fly.fish.tools.FilesTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加微信公众号路径类
 */
public class WxpubaddressActivity extends Activity implements View.OnClickListener {

    /**
     * Root panel; in landscape it is resized to 240 by 320 dp, which is 480 by 640 px at density
     * 2.
     */
    private LinearLayout lay_ball_wxpubaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(JXResUtils.getLayoutId("hnsdk_ball_wx_view"));
        lay_ball_wxpubaddress = findViewById(JXResUtils.getId("lay_ball_wxpubaddress"));
        if (JXResUtils.isLandscape(this)) {
            ViewGroup.LayoutParams layoutParams = lay_ball_wxpubaddress.getLayoutParams();
            layoutParams.width = JXResUtils.dip2px(this, 240f);
            layoutParams.height = JXResUtils.dip2px(this, 320f);
            lay_ball_wxpubaddress.setLayoutParams(layoutParams);
        }
        setFinishOnTouchOutside(true);

        // One-shot delay: after 1000 ms the task cancels its own Timer and runs checkPermission on
        // the timer thread, so the capture comes one second after onCreate.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                checkPermission(WxpubaddressActivity.this);
            }
        }, 1000);

    }

    /**
     * 校验存储权限，没有则申请，回到前台后再次校验
     *
     * @param act Activity
     */
    private void checkPermission(final Activity act) {
        //检测是否有写外部存储的权限
        int permission = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After requesting with code 1, a helper thread polls every 700 ms until this activity is
        // on top again. It then checks the permission one more time. It ends once the activity is
        // destroyed.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Checked before isTopActivity, so a destroyed activity ends the thread
                        // without a final recheck.
                        if (act.isDestroyed()) {
                            return;
                        }
                        if (isTopActivity(act)) {
                            break;
                        }
                    }
                    // Runs on the polling thread, not the UI thread.
                    recheckPermission(act);
                }
            }).start();
        } else {
            getCapture(act);
        }
    }

    /**
     * 校验存储权限，有则截图
     *
     * @param act Activity
     */
    private void recheckPermission(final Activity act) {
        //检测是否有写外部存储的权限
        int permission = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            System.out.println("没有存储权限");
        } else {
            getCapture(act);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against ids resolved by name: back2 and close both finish, and
        // tv_tips2_ copies its shown text, so that view must be a TextView.
        int ids = v.getId();
        if (ids == JXResUtils.getId("back2")) {
            finish();
        } else if (ids == JXResUtils.getId("close")) {
            finish();
        } else if (ids == JXResUtils.getId("tv_tips2_")) {
            TextView view = (TextView) v;
            JXResUtils.copy(WxpubaddressActivity.this, view.getText().toString());
        }
    }

    //捕获屏幕带View截图
    private void getCapture(Activity act) {
        // Skips a finishing activity, since the capture may run after the user has left.
        if (act.isFinishing()) {
            return;
        }
        // 1.创建一个与该View相同大小的缓存区
        View view = act.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // Enabling the drawing cache first makes getDrawingCache return the decor view's current
        // rendering.
        Bitmap captureBitmap = view.getDrawingCache();
        //2.	保存到外部存储的miretec_asdk目录下
        File imageFile;
        String publisher = FilesTool.getPublisherStringContent();
        String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "miretec_asdk";
        // Uses the second underscore-separated field of the publisher string, so the string needs
        // at least one underscore; for example a_b_c gives b_xinji_gzh.png under miretec_asdk.
        imageFile = new File(localPath + File.separator + publisher.split("_")[1] + "_xinji_gzh.png");
        String path = localPath + File.separator + publisher.split("_")[1] + "_xinji_gzh.png";
        System.out.println("name---->" + path);
        // An existing file ends the method, so the image is saved and the dialog shown only once
        // per file name.
        if (imageFile.exists()) {
            return;
        }
        FileOutputStream bos = null;
        // Any failure while opening or compressing returns before the gallery insert and the
        // dialog; PNG ignores the quality value 80.
        try {
            bos = new FileOutputStream(imageFile);
            // 将图片压缩到流中
            captureBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                // 关闭流
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Copies the saved file into the system gallery with its full path as the title; a
            // failure here is only logged, and the dialog still shows.
            MediaStore.Images.Media.insertImage(act.getContentResolver(), imageFile.getAbsolutePath(), path, "hailang_gzh");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        JXResUtils.onCreateDialog(this, "", "");
    }


    /**
     * Reads only the most recent running task and checks whether its top activity's class name
     * contains act's class name.
     */
    public static boolean isTopActivity(Activity act) {
        ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ComponentName cn = runningTaskInfos.get(0).topActivity;
        String className = act.getClass().getName();
        return cn.getClassName().contains(className);
    }
}
