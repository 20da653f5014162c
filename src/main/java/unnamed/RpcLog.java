/*
 * Static wrappers over android.util.Log that put every message under one fixed tag, at debug, info
 * or error level.
 */
package unnamed;

import android.util.Log;

/**
 * Log lines of the device RPC SDK, under one tag.
 */
public class RpcLog {

    private static final String TAG = "DeviceRpcSdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
