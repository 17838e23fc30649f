package fly.fish.open.impl;

import android.app.Activity;
import android.app.Application;

/**
 * Contract for one attribution backend. AttributionHelper finds implementations by scanning the
 * dex under its own package and builds each through a public no-argument constructor, so every
 * implementation must live there and have one.
 */
public interface IAttribution {
    /***
     * 初始化回调
     * @param application
     */
    void applicationOnCreate(Application application);

    /****
     *初始化SDK
     *
     * @param a 上下文
     */
    void init(Activity a);

    /****
     * 登录上报
     *
     * @param a  上下文
     * @param userId 用户id
     */
    void reportLogin(Activity a, String userId);

    /****
     * 设置充值订单
     *
     * @param order 游戏订单id
     * @param userId 用户id
     */
    void setOrder(String order, String userId);

    /****
     *充值上报
     *
     * @param userId 用户id
     * @param order 游戏订单id
     * @param payType 付款类型
     * @param money 付款金额
     * @param issuccess 是否成功
     */
    void reportPay(String userId, String order, String payType, String money, boolean issuccess);

    /****
     * 由Activity的 onResume回调
     * @param a 上下文
     */
    void onResume(Activity a);

    /****
     * 由Activity的 onPause回调
     * @param a 上下文
     */
    void onPause(Activity a);

    /*****
     * 由Activity的 onDestroy回调
     * @param a 上下文
     */
    void onDestroy(Activity a);

    /****
     * 设置用户的个人信息串
     * @param json json字符串
     */
    void setUserData(String json);
}
