package com.org.suspension.model;

import android.app.Activity;

/**
 * SDK界面的基类，加载对话框显示在它上面
 */
public class BaseActivity extends Activity {
}
