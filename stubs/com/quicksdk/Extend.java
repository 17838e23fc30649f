/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {
    /** The channel's real-name verification function. */
    public static final int FUNC_REAL_NAME = 105;
    private static final Extend instance = new Extend();
    private boolean realNameSupported = false;
    private boolean realName;
    private int age;

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 1;
    }

    /** For tests only: turns the real-name function on or off; on, it answers with the given state. */
    public void setRealName(boolean supported, boolean realName, int age) {
        this.realNameSupported = supported;
        this.realName = realName;
        this.age = age;
    }

    public boolean isFunctionSupported(int funcType) {
        return funcType == FUNC_REAL_NAME && realNameSupported;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack) {
        if (!isFunctionSupported(funcType)) {
            callBack.onFailed("function " + funcType + " is not supported");
            return;
        }
        try {
            callBack.onSuccess(new JSONObject().put("realName", realName).put("age", age));
        } catch (JSONException e) {
            callBack.onFailed(e.getMessage());
        }
    }
}
