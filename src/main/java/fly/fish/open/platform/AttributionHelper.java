/*
 * Forwards attribution events to every IAttribution implementation found by scanning the app's
 * code for classes in this class's package. applicationOnCreate must run first, because it fills
 * the shared static list; before that, every other call walks an empty list and does nothing.
 * Interface methods are called directly on each implementation in list order. trackAdShowEvent,
 * reportCustom and update are looked up by reflection on each implementation, so classes that lack
 * them are skipped.
 */
package fly.fish.open.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dalvik.system.DexFile;

import fly.fish.open.impl.IAttribution;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONObject;

public class AttributionHelper {
    /**
     * Shared by all calls and replaced wholesale by applicationOnCreate; it starts empty, so calls
     * made earlier do nothing.
     */
    private static List<IAttribution> attributions = new ArrayList<>();

    /** Scans the app's dex for IAttribution implementations under the given package and instantiates them. */
    private static List<IAttribution> getTasks(Context context, String pckName) {
        // The single catch below wraps the whole loop, so the first class that fails ends the
        // scan. A class fails if it cannot be loaded, is abstract, or lacks a public no-argument
        // constructor. Only the instances created before it are returned.
        List<IAttribution> results = new ArrayList<>();
        DexFile dexfile = null;
        try {
            // Opens the installed package's code file so every class name in the app can be
            // enumerated, not only the classes already loaded.
            dexfile = new DexFile(context.getPackageCodePath());
            Enumeration<String> enumeration = dexfile.entries();
            while (enumeration.hasMoreElements()) {
                String name = enumeration.nextElement();
                name = name.replace("/", ".");
                // Keeps only classes whose names start with the package prefix; a "$" marks nested
                // and anonymous classes, which are never instantiated here.
                if (name.startsWith(pckName) && !name.contains("$")) {
                    // Loads and initializes the class, so static initializers of every matching
                    // class run even when it turns out not to implement IAttribution.
                    Class<?> clazz = Class.forName(name);
                    if (IAttribution.class.isAssignableFrom(clazz)) {
                        results.add((IAttribution) clazz.getConstructor().newInstance());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dexfile != null) {
                try {
                    dexfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }

    public static void applicationOnCreate(Application app) {
        // Calling this again rescans and replaces the list with fresh instances, dropping any
        // state held by the old ones.
        attributions = getTasks(app, AttributionHelper.class.getPackage().getName());
        System.out.println(attributions);
        executeTasks_applicationOnCreate(app);
    }

    /****
     *初始化SDK
     *
     * @param a
     */
    public static void init(Activity a) {
        executeTasks_init(a);
    }

    /****
     * 登录上报
     *
     * @param a
     * @param userId
     */
    public static void reportLogin(Activity a, String userId) {
        executeTasks_reportLogin(a, userId);
    }

    /****
     * 设置充值订单
     *
     * @param order
     * @param userId
     */
    public static void setOrder(String order, String userId) {
        executeTasks_setOrder(order, userId);
    }

    /****
     *充值上报
     *
     * @param userId
     * @param order
     * @param payType
     * @param money
     * @param issuccess
     */
    public static void reportPay(String userId, String order,
                                 String payType, String money, boolean issuccess) {
        // Logs the payment fields to standard output before forwarding; money stays a string and
        // is passed on unparsed.
        System.out.println("reportPay：paytype:" + payType + ",order:" + order + ",money:" + money + ",issuccess:" + issuccess);
        executeTasks_reportPay(userId, order, payType, money, issuccess);
    }

    /****
     * 由Activity的 onResume回调
     * @param a
     */
    public static void onResume(Activity a) {
        executeTasks_onResume(a);
    }

    /****
     * 由Activity的 onPause回调
     * @param a
     */
    public static void onPause(Activity a) {
        executeTasks_onPause(a);
    }

    /*****
     * 由Activity的 onDestroy回调
     * @param a
     */
    public static void onDestroy(final Activity a) {
        executeTasks_onDestroy(a);
    }

    /****
     * 设置用户的个人信息串
     * @param json json字符串
     */
    public static void setUserData(String json) {
        executeTasks_setUserData(json);
    }

    /**
     * Each executeTasks_ helper loops over the current list with no try/catch. A runtime exception
     * from one implementation reaches the caller, and the implementations after it miss the event.
     */
    private static void executeTasks_applicationOnCreate(Application app) {
        for (IAttribution attribution : attributions) {
            attribution.applicationOnCreate(app);
        }
    }

    private static void executeTasks_init(Activity a) {
        for (IAttribution attribution : attributions) {
            attribution.init(a);
        }
    }

    private static void executeTasks_reportLogin(Activity a, String userId) {
        for (IAttribution attribution : attributions) {
            attribution.reportLogin(a, userId);
        }
    }

    private static void executeTasks_setOrder(String order, String userId) {
        for (IAttribution attribution : attributions) {
            attribution.setOrder(order, userId);
        }
    }

    private static void executeTasks_reportPay(String userId, String order,
                                               String payType, String money, boolean issuccess) {
        for (IAttribution attribution : attributions) {
            attribution.reportPay(userId, order, payType, money, issuccess);
        }
    }

    private static void executeTasks_setUserData(String json) {
        for (IAttribution attribution : attributions) {
            attribution.setUserData(json);
        }
    }

    private static void executeTasks_onResume(Activity a) {
        for (IAttribution attribution : attributions) {
            attribution.onResume(a);
        }
    }

    private static void executeTasks_onPause(Activity a) {
        for (IAttribution attribution : attributions) {
            attribution.onPause(a);
        }
    }

    private static void executeTasks_onDestroy(final Activity a) {
        for (IAttribution attribution : attributions) {
            attribution.onDestroy(a);
        }
    }


    public static void trackAdShowEvent(
            String paramString1,
            String paramString2,
            String paramString3,
            String paramString4,
            String paramString5,
            float paramFloat
    ) {
        for (IAttribution attribution : attributions) {
            try {
                // getMethod matches exact parameter types, the last being primitive float, and
                // sees only public methods, inherited ones included.
                Method targetMethod = attribution.getClass().getMethod("trackAdShowEvent",
                        String.class, String.class, String.class, String.class, String.class, float.class
                );
                // paramFloat is boxed for invoke and unboxed to fit the float parameter. An
                // exception thrown inside the target arrives wrapped and is caught and printed
                // like a missing method.
                targetMethod.invoke(attribution,
                        paramString1, paramString2, paramString3,
                        paramString4, paramString5, paramFloat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportCustom(Context context,String id, JSONObject jsonObject){
        for (IAttribution attribution : attributions) {
            try {
                // Implementations need a public reportCustom taking exactly (Context, String,
                // JSONObject); otherwise the stack trace is printed and the next one is tried.
                Method targetMethod = attribution.getClass().getMethod("reportCustom",
                        Context.class,String.class,JSONObject.class);
                targetMethod.invoke(attribution, context, id,jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void update(Activity a){
        for (IAttribution attribution : attributions) {
            try {
                // Unlike the two methods above, every exception is swallowed without logging,
                // including ones thrown by an update implementation itself.
                Method method = attribution.getClass().getMethod("update", Activity.class);
                method.invoke(attribution, a);
            } catch (Exception e) {
                // implementations without update(Activity) are skipped
            }
        }
    }
}
