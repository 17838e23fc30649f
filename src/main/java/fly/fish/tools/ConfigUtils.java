/*
 * Loads the asset channel_config.json through the application context as one string and parses it
 * into a JSONObject, printing any error instead of throwing it.
 */
package fly.fish.tools;

import fly.fish.asdk.MyApplication;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {

	/**
	 * 获取配置文件内容
	 */
	public static String getChannelConfigInfo(){
		String result = "";
		try (InputStream in = MyApplication.context.getResources().getAssets()
					.open("channel_config.json")) {
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			result = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 读取配置文件内容为JSONOBject
	 */
	public static JSONObject getChannelConfigJSON(){
		JSONObject object = null;
		try {
			// A failed read leaves an empty string, which the JSONObject constructor rejects, so
			// the caller then gets null.
			object=new JSONObject(getChannelConfigInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	
}
