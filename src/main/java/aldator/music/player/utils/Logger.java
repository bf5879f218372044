/*
 * Writes log lines under one fixed tag at info, debug, warning, error and assert levels. The four
 * level methods always run String.format, so a literal percent sign in their text must be written
 * as %%. LogAssert formats only when arguments are given, and log prints its message unformatted.
 */
package aldator.music.player.utils;

import android.util.Log;

/**
 * a simple log system
 */
public class Logger {
    private static final String TAG = "AldaTor";

    public static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void LogAssert(String message, Object... args) {
        Log.println(Log.ASSERT, TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void log(String message){
        Log.println(Log.ASSERT, TAG, message);
    }
}
