/*
 * The choice persists, so the dialog appears only until the user agrees once.
 */
package fly.fish.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cocos.game.AppActivity;

/**
 * 隐私协议界面：同意后进入游戏，不同意则关闭应用；已同意过的直接进入游戏
 */
public class PrivacyActivity extends Activity {
    /** SharedPreferences user_info 中保存同意状态的键 */
    public static final String AGREE_INFO = "AGREE_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns before setContentView, so a user who agreed earlier sees no dialog.
        if (preferences.getBoolean(AGREE_INFO, false)) {
            startGame();
            return;
        }
        setContentView(miretec.R.layout.privacydialog_layout);
        // Touching outside the dialog does not close it, so the user must press one of the two
        // buttons.
        setFinishOnTouchOutside(false);
        findViewById(miretec.R.id.privacy_yes).setOnClickListener(v -> {
            preferences.edit().putBoolean(AGREE_INFO, true).apply();
            startGame();
        });
        findViewById(miretec.R.id.privacy_no).setOnClickListener(v -> {
            finish();
            // Killing the process after finish ends the whole app, not only this screen.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    private void startGame() {
        startActivity(new Intent(this, AppActivity.class));
        // Finishing removes the gate, so Back from the game does not return to it.
        finish();
    }
}
