/*
 * Thin wrappers over android.util.Log. Tags are simple class names, and String.valueOf logs a null
 * message as the text "null" instead of passing null on.
 */
package nl.renmelix.utils;

import android.util.Log;

public class LogUtils {
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void LOGI(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void LOGI(String tag, String message, Throwable cause) {
        Log.i(tag, String.valueOf(message), cause);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, String.valueOf(message), cause);
    }
}
