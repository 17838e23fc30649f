/*
 * Reads typed values from JSON text or JSONObjects and builds JSON text from maps, swallowing
 * every parse or lookup error. Each String overload parses the text and delegates to the matching
 * JSONObject overload, returning the same fallback when the text is not valid JSON. Numbers are
 * fetched with getString and then parsed, so a missing key or an unparsable value gives 0 or the
 * passed default.
 */
package fly.fish.tools;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析和组装
 * 
 */
public class JsonUtils {

	/**
	 * Invalid JSON text gives 0, the same as a missing key or a non-integer value, so a result of
	 * 0 cannot tell these cases apart.
	 */
	public static int getInt(String json, String key) {
		try {
			return getInt(new JSONObject(json), key);
		} catch (JSONException e) {
		}
		return 0;
	}

	public static int getInt(String json, String key, int defValue) {
		try {
			return getInt(new JSONObject(json), key, defValue);
		} catch (JSONException e) {
		}
		return defValue;
	}

	public static int getInt(JSONObject json, String key) {
		int i = 0;
		try {
			// The value is fetched as text and then parsed, so "7" gives 7, while "7.5" throws
			// NumberFormatException and leaves 0.
			i = Integer.parseInt(json.getString(key));
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * defValue is overwritten only when parsing succeeds; any exception, including one from a null
	 * json, keeps the passed default.
	 */
	public static int getInt(JSONObject json, String key, int defValue) {
		try {
			defValue = Integer.parseInt(json.getString(key));
		} catch (Exception e) {
		}
		return defValue;
	}

	public static long getLong(String json, String key) {
		try {
			return getLong(new JSONObject(json), key);
		} catch (JSONException e) {
		}
		return 0L;
	}

	public static long getLong(JSONObject json, String key) {
		long i = 0;
		try {
			// The same text-first rule applies; a value past the long range, such as
			// "9223372036854775808", fails to parse and gives 0.
			i = Long.parseLong(json.getString(key));
		} catch (Exception e) {
		}
		return i;
	}

	public static String getString(String json, String key) {
		try {
			return getString(new JSONObject(json), key);
		} catch (JSONException e) {
		}
		return "";
	}

	public static String getString(String json, String key, String defValue) {
		try {
			return getString(new JSONObject(json), key, defValue);
		} catch (JSONException e) {
		}
		return defValue;
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	public static String getString(JSONObject json, String key, String defValue) {
		try {
			defValue = json.getString(key);
		} catch (Exception e) {
		}
		return defValue;
	}

	public static float getFloat(String json, String key) {
		try {
			return getFloat(new JSONObject(json), key);
		} catch (JSONException e) {
		}
		return 0f;
	}

	public static float getFloat(JSONObject json, String key) {
		float i = 0;
		try {
			// Forms such as "1.5" or "1e3" parse; anything else leaves 0f.
			i = Float.parseFloat(json.getString(key));
		} catch (Exception e) {
		}
		return i;
	}

	public static boolean getBoolean(String json, String key) {
		try {
			return getBoolean(new JSONObject(json), key);
		} catch (JSONException e) {
		}
		return false;
	}

	public static boolean getBoolean(String json, String key, boolean defValue) {
		try {
			return getBoolean(new JSONObject(json), key, defValue);
		} catch (JSONException e) {
		}
		return defValue;
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return getBoolean(json, key, false);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
		try {
			defValue = json.getBoolean(key);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * Keys and values are quoted and escaped as JSON strings. Every value becomes a string, and a
	 * null value is written as "null" inside quotes. An empty map gives {} and a null map gives
	 * "". Entries follow the map's iteration order.
	 */
	public static String mapToJsonStr(Map<String, String> map) {
		if (map == null) {
			return "";
		}
		Set<String> keys = map.keySet();
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String key = it.next();
			String val = map.get(key);
			builder.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(String.valueOf(val)));
			// The separator is added only when another key follows, so there is no trailing comma;
			// a map of a=1 and b=2 gives {"a":"1","b":"2"}.
			if (it.hasNext()) {
				builder.append(",");
			}
		}
		builder.append("}");
		return builder.toString();
	}

	public static String map2JsonString(Map<String, Object> map) {
		// Unlike mapToJsonStr, an empty map gives "" rather than {}, and values are wrapped by
		// JSONObject, so numbers and booleans are not quoted.
		if (map == null || map.size() <= 0) {
			return "";
		}
		return new JSONObject(map).toString();
	}

	/**
	 * Null is returned both for invalid text and for a key that is missing or not an object, and
	 * the stack trace is printed in either case.
	 */
	public static JSONObject getJSONObject(String json, String key) {
		try {
			return new JSONObject(json).getJSONObject(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		try {
			return array.getJSONObject(index);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONArray getJSONArray(String json, String key) {
		try {
			return new JSONObject(json).getJSONArray(key);
		} catch (Exception e) {
			// Same outcomes as getJSONObject, except that nothing is printed.
			return null;
		}
	}

}
