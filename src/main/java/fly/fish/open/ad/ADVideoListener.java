package fly.fish.open.ad;

/**
 * 视频广告回调
 */
public interface ADVideoListener {
}
