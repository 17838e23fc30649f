/*
 * Builds one JSON event per call from a parameter map and passes it to
 * AttributionHelper.reportCustom under the caller's key.
 */
package fly.fish.report;

import android.content.Context;

import fly.fish.open.platform.AttributionHelper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件上报
 */
public class ASDKReport {
    private static final ASDKReport instance = new ASDKReport();

    public static ASDKReport getInstance() {
        return instance;
    }

    /**
     * Hands the event to every attribution backend; extra, when given, adds its keys to params.
     */
    public void startReportCustom(Context context, String key, Map<String, Object> params, JSONObject extra) {
        try {
            JSONObject event = new JSONObject(params);
            if (extra != null) {
                // Extra keys overwrite same-named params: params {level:3} with extra {level:5,
                // vip:1} gives {level:5, vip:1}.
                for (Iterator<String> names = extra.keys(); names.hasNext(); ) {
                    String name = names.next();
                    event.put(name, extra.get(name));
                }
            }
            AttributionHelper.reportCustom(context, key, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
