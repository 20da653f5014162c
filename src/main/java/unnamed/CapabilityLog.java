/*
 * Static logging helpers that send every message to logcat at debug, info or error level under one
 * fixed tag, with the caller's tag and a colon in front.
 */
package unnamed;

import android.util.Log;

/**
 * The wear engine SDK's log, under one logcat tag with the class tag in front of each line.
 */
public final class CapabilityLog {
    private static final String TAG = "WearEngineSDK";

    private CapabilityLog() {
    }

    public static void debug(String tag, String message) {
        // For example, debug("Client", "bound") logs "Client: bound" under TAG.
        Log.d(TAG, tag + ": " + message);
    }

    public static void info(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }
}
