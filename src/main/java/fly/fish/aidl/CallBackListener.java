/*
 * OutFace.outInitLaunch passes it to ISdk.InitLaunch for a result code and a quit flag.
 */
package fly.fish.aidl;

/**
 * 渠道启动结果回调
 */
public interface CallBackListener {
    void callback(int codeId, boolean isNeedQuit);
}
