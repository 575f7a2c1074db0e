/*
 * Static wrapper over Android logging that drops messages until initLog enables it, then prefixes
 * each with the caller's class and method names.
 */
package br.com.rallaro.guto.util;

public class Log {

    /**
     * Starts false, so nothing is printed before initLog runs.
     */
    private static boolean ENABLE = false;

    private static String TAG = "PROXY";

    /**
     * Later calls overwrite both settings for every caller, since the fields are static.
     */
    public static void initLog(boolean logEnable, String tag) {

        ENABLE = logEnable;

        TAG = tag;

    }

    public static boolean isDebug() {

        return ENABLE;

    }

    public static void debug(String msg, Class<?> className, String classMethod) {

        // For example, debug("ready", Foo.class, "start") logs "[Foo.start] ready" at debug level.
        if (ENABLE) android.util.Log.d(TAG, "[" + className.getSimpleName() + "." + classMethod + "] " + msg);

    }

    public static void info(String msg, Class<?> className, String classMethod) {

        if (ENABLE) android.util.Log.i(TAG, "[" + className.getSimpleName() + "." + classMethod + "] " + msg);

    }

    public static void error(String msg, Class<?> className, String classMethod) {

        if (ENABLE) android.util.Log.e(TAG, "[" + className.getSimpleName() + "." + classMethod + "] " + msg);

    }

    public static void warning(String msg, Class<?> className, String classMethod) {

        if (ENABLE) android.util.Log.w(TAG, "[" + className.getSimpleName() + "." + classMethod + "] " + msg);

    }

}
