/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/** Holds the game's notifiers; Sdk, User and Payment answer through them. */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();
    private boolean isLandScape;
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    PayNotifier payNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public QuickSDK setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
        return this;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    /** The user's own actions in the channel's screens (cancel, switch account) reach the game here. */
    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    /** This channel shows no exit dialog of its own: the game asks before Sdk.exit. */
    public boolean isShowExitDialog() {
        return false;
    }
}
