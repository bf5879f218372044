/*
 * Thin wrappers over android.util.Log that write only when DEBUG is true. Because DEBUG is a false
 * constant, every call currently does nothing.
 */
package aldator.music.player.ad;

import android.util.Log;

/**
 * Class represent logging to application
 */
public class MyLg {

    /**
     * When true, each method passes type as the Log tag and value as the message.
     */
    public static final boolean DEBUG = false;

    public static void e(String type, String value) {
        if (DEBUG)
            Log.e(type, value);
    }

    public static void d(String type, String value) {
        if (DEBUG)
            Log.d(type, value);
    }


    public static void e(String type, String value, String tag) {
        if (DEBUG)
            Log.e(type, value);
    }


    public static void i(String type, String value) {
        if (DEBUG)
            Log.i(type, value);
    }


    public static void w(String type, String value) {
        if (DEBUG)
            Log.w(type, value);
    }
}
