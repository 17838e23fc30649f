/*
 * Lenient JSON lookups that return a fallback instead of throwing. Overloads taking a String parse
 * it and delegate to the JSONObject overload, so bad JSON and a missing or mistyped key give the
 * same result. Fallbacks are -1 for numbers, "" for strings, false for booleans and null for
 * nested objects and arrays, unless a default is passed. Two helpers also turn a Map into JSON
 * text.
 */
package fly.fish.open.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * A stored -1 cannot be told apart from bad JSON or a missing key.
     */
    public static int getInt(String s, String key) {
        int value = -1;
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getInt(jo, key);
        } catch (JSONException e) {

        }
        return value;
    }

    public static int getInt(String s, String key, int defaultValue) {
        int value = defaultValue;
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getInt(jo, key, defaultValue);
        } catch (JSONException e) {

        }
        return value;
    }

    public static int getInt(JSONObject jo, String key) {
        int value = -1;
        try {
            // Reads the value as a string and then parses it, so {"n":12} and {"n":"12"} both give
            // 12, while {"n":"abc"} or a missing key gives -1.
            value = Integer.parseInt(jo.getString(key));
        } catch (Exception e) {

        }
        return value;
    }

    public static int getInt(JSONObject jo, String key, int defaultValue) {
        int value = defaultValue;
        try {
            // A value outside int range, such as "3000000000", fails parseInt and leaves
            // defaultValue; getLong is needed for such values.
            value = Integer.parseInt(jo.getString(key));
        } catch (Exception e) {

        }
        return value;
    }

    public static long getLong(String s, String key) {
        long value = -1;
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getLong(jo, key);
        } catch (JSONException e) {

        }
        return value;
    }

    public static long getLong(JSONObject jo, String key) {
        long value = -1;
        try {
            value = Long.parseLong(jo.getString(key));
        } catch (Exception e) {

        }
        return value;
    }

    public static String getString(String s, String key) {
        String value = "";
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getString(jo, key);
        } catch (JSONException e) {

        }
        return value;
    }

    public static String getString(String s, String key, String defaultValue) {
        String value = defaultValue;
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getString(jo, key, defaultValue);
        } catch (JSONException e) {

        }
        return value;
    }

    public static String getString(JSONObject jo, String key) {
        // "" is the fallback, so a missing key and an empty string value look the same.
        return JsonUtils.getString(jo, key, "");
    }

    public static String getString(JSONObject jo, String key, String defaultValue) {
        String value = defaultValue;
        try {
            // A non-string value such as a number comes back in its text form rather than as
            // defaultValue.
            value = jo.getString(key);
        } catch (Exception e) {

        }
        return value;
    }

    public static float getFloat(String s, String key) {
        float value = -1;
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getFloat(jo, key);
        } catch (JSONException e) {

        }
        return value;
    }

    public static float getFloat(JSONObject jo, String key) {
        float value = -1;
        try {
            // Text such as "1.5" or "1e3" parses; anything else, or a missing key, gives -1.
            value = Float.parseFloat(jo.getString(key));
        } catch (Exception e) {

        }
        return value;
    }

    public static boolean getBoolean(String s, String key) {
        boolean value = false;
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getBoolean(jo, key);
        } catch (JSONException e) {

        }
        return value;
    }

    public static boolean getBoolean(String s, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            JSONObject jo = new JSONObject(s);
            value = JsonUtils.getBoolean(jo, key, defaultValue);
        } catch (JSONException e) {

        }
        return value;
    }

    public static boolean getBoolean(JSONObject jo, String key) {
        return JsonUtils.getBoolean(jo, key, false);
    }

    public static boolean getBoolean(JSONObject jo, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // A missing key or a value that is not a boolean leaves defaultValue in place.
            value = jo.getBoolean(key);
        } catch (Exception e) {

        }
        return value;
    }

    public static String mapToJsonStr(Map<String, String> map) {
        // A null map gives "", while an empty map gives "{}", unlike map2JsonString below.
        if (map == null) {
            return "";
        }

        Set<String> set = map.keySet();
        Iterator<String> it = set.iterator();
        StringBuilder json = new StringBuilder();
        json.append("{");
        while (it.hasNext()) {
            String key = it.next();
            String value = map.get(key);
            json.append(JSONObject.quote(key));
            json.append(":");
            // Every value is written as a JSON string; String.valueOf turns a null value into the
            // text null, so {k=null} becomes {"k":"null"}.
            json.append(JSONObject.quote(String.valueOf(value)));
            // The comma is added only while keys remain, which avoids a trailing comma; key order
            // follows the map's iteration order.
            if (it.hasNext()) {
                json.append(",");
            }
        }
        json.append("}");

        return json.toString();
    }

    /**
     * description：将Map转成json字符串
     *
     * @param map map对象
     * @return json字符串
     */
    public static String map2JsonString(Map<String, Object> map) {
        // Both null and empty maps give "", so this method never returns "{}".
        if (null != map && map.size() > 0) {
            // Values keep their own JSON types here, unlike mapToJsonStr, which quotes every
            // value.
            JSONObject jObject = new JSONObject(map);
            return jObject.toString();
        } else {
            return "";
        }
    }

    public static JSONObject getJSONObject(String jsonStr, String key) {
        try {
            return new JSONObject(jsonStr).getJSONObject(key);
        } catch (Exception e) {
            // Bad JSON, a missing key or a non-object value all return null after the stack trace
            // is printed, so callers must check for null.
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

    public static JSONArray getJSONArray(String jsonStr, String key) {
        try {
            return new JSONObject(jsonStr).getJSONArray(key);
        } catch (Exception e) {
            // Returns null on any failure without logging, unlike the getJSONObject overloads.
            return null;
        }
    }
}
