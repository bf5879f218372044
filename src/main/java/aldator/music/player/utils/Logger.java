package aldator.music.player.utils;

import android.util.Log;

/**
 * a simple log system
 */
public class Logger {
    private static final String TAG = "AldaTor";

    /**
     * The message goes through String.format, so a literal '%' must be written as "%%" or
     * formatting throws.
     */
    public static void i(String paramString, Object... paramVarArgs) {
        Log.i(TAG, String.format(paramString, paramVarArgs));
    }

    public static void d(String paramString, Object... paramVarArgs) {
        Log.d(TAG, String.format(paramString, paramVarArgs));
    }

    public static void w(String paramString, Object... paramVarArgs) {
        Log.w(TAG, String.format(paramString, paramVarArgs));
    }

    public static void e(String paramString, Object... paramVarArgs) {
        Log.e(TAG, String.format(paramString, paramVarArgs));
    }

    public static void LogAssert(String message, Object... args) {
        Log.println(Log.ASSERT, TAG, args.length == 0 ? message : String.format(message, args));
    }

    /**
     * Always writes at ASSERT priority, with no formatting.
     */
    public static void log(String message){
        if (true){
            Log.println(Log.ASSERT, TAG, message);
        }
    }
}
