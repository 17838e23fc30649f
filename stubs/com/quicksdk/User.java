/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/** Signs in one local account, with a new token each time. */
public class User {
    public static final String LOCAL_UID = "10001";
    private static final User instance = new User();
    private GameRoleInfo gameRoleInfo;
    private boolean isCreateRole;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        UserInfo userInfo = new UserInfo(LOCAL_UID, "player" + LOCAL_UID, UUID.randomUUID().toString());
        QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        this.gameRoleInfo = roleInfo;
        this.isCreateRole = isCreateRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return isCreateRole;
    }
}
