/*
 * Turns SDK login, logout and payment results into service requests. The login, logout and payment
 * methods point the caller's Intent at MyRemoteService, read its extras, add a "flag" naming the
 * event plus that event's fields, put the Bundle back and start the service from the given
 * Activity. The Intent must already carry extras: getExtras is null without them, and the
 * resulting exception is only printed. A null Intent is reported to standard output and ignored.
 * Login failure and logout share notifyLoginStatus and differ only in the status code.
 */
package fly.fish.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import fly.fish.aidl.MyRemoteService;
import fly.fish.asdk.MyApplication;

/**
 * 专门处理游戏中返回结果的类
 *
 */
public class LPUtils {

	public LPUtils() {
	}

	/**
	 * 登陆成功
	 * 
	 * @param mIntent
	 * @param uid
	 * @param loginToken
	 */
	public static void loginSuccess(Activity activity, Intent mIntent, String uid, String loginToken, String extend) {
		if (mIntent == null) {
			System.out.println("loginSuccess-mIntent==null");
			return;
		}
		try {
			mIntent.setClass(activity, MyRemoteService.class);
			Bundle bundle = mIntent.getExtras();
			String custominfo = bundle.getString("callBackData");
			bundle.putString("flag", "gamelogin");

			SharedPreferences sharedPreferences = MyApplication.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// The query text is appended with no separator, so any ? or & has to be part of the
			// stored accountserver value; with nothing stored, the address is only the query text.
			String loginCheckUrl = sharedPreferences.getString("accountserver", "") + "gameparam=othersdkloginvalid";

			// The SDK's uid and token go out under the keys username and sessionid, and server
			// carries the login check address built above.
			bundle.putString("username", uid);
			bundle.putString("sessionid", loginToken);
			bundle.putString("extend", extend);
			bundle.putString("callBackData", custominfo);
			bundle.putString("server", loginCheckUrl);
			mIntent.putExtras(bundle);
			activity.startService(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登陆失败
	 * 
	 * @param mIntent
	 */
	public static void loginFaild(Activity activity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("loginfaild-mIntent==null");
			return;
		}
		// Status "1" marks a failed login; logoutSuccess sends "2" along the same path.
		notifyLoginStatus(activity, mIntent, "1");
	}

	public static void logoutSuccess(Activity activity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("logoutSuccess-mIntent==null");
			return;
		}
		notifyLoginStatus(activity, mIntent, "2");
	}

	/**
	 * 支付失败
	 * 
	 * @param mIntent
	 */
	public static void payFaild(Activity activity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("payFaild-mIntent==null");
			return;
		}
		try {
			mIntent.setClass(activity, MyRemoteService.class);
			Bundle bundle = mIntent.getExtras();
			bundle.putString("flag", "pay");
			// The failure payload is mapped from the request's own extras: desc becomes msg,
			// account becomes sum, callBackData becomes custominfo and merchantsOrder becomes
			// customorderid, with status "1".
			bundle.putString("msg", bundle.getString("desc"));

			bundle.putString("sum", bundle.getString("account"));
			bundle.putString("chargetype", "pay");
			bundle.putString("custominfo", bundle.getString("callBackData"));
			bundle.putString("customorderid", bundle.getString("merchantsOrder"));
			bundle.putString("status", "1");
			mIntent.putExtras(bundle);
			activity.startService(mIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付成功，发起二次确认
	 * 
	 * @param mIntent
	 */
	public static void paySuccess(Activity activity, Intent mIntent) {
		if (mIntent == null) {
			System.out.println("paySuccess-mIntent==null");
			return;
		}
		try {
			mIntent.setClass(activity, MyRemoteService.class);
			Bundle bundle = mIntent.getExtras();
			// Only the flag changes; every other extra from the payment request is passed on
			// unchanged.
			bundle.putString("flag", "sec_confirmation");
			mIntent.putExtras(bundle);
			activity.startService(mIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出成功
	 */
	public static void exitSuccess(Activity activity) {
		// The Activity is finished first, then System.exit(0) ends the whole process, so nothing
		// after this call runs.
		activity.finish();
		System.exit(0);
	}

	/**
	 * 登陆，注销函数
	 * 
	 * @param mIntent
	 * @param state
	 */
	private static void notifyLoginStatus(Activity activity, Intent mIntent, String state) {
		try {

			mIntent.setClass(activity, MyRemoteService.class);
			Bundle bundle = mIntent.getExtras();
			String custominfo = bundle.getString("callBackData");
			bundle.putString("flag", "login");
			// Session and account ids are fixed at "0" for both failure and logout; only status
			// carries the state code.
			bundle.putString("sessionid", "0");
			bundle.putString("accountid", "0");
			bundle.putString("status", state);
			bundle.putString("custominfo", custominfo);
			mIntent.putExtras(bundle);
			activity.startService(mIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
