package fly.fish.tools;

import org.json.JSONObject;

/**
 * 渠道配置文件中的字段
 */
public class FilesTool {

	/**
	 * The publisher of channel_config.json, "" when the config can't be read.
	 */
	public static String getPublisherStringContent() {
		JSONObject config = ConfigUtils.getChannelConfigJSON();
		return config == null ? "" : config.optString("publisher");
	}
}
