package fly.fish.impl;

/**
 * 实名认证信息回调
 */
public interface GetCertificationInfoCallback {
}
