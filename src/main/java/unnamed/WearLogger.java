/*
 * Writes debug, warning and error lines to Android's log through one shared instance, all under
 * the fixed WearLogger tag; with no parts the line is empty.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's log: each line joins its parts with spaces.
 */
public final class WearLogger {
    private static final String TAG = "WearLogger";
    private static final WearLogger INSTANCE = new WearLogger();

    public static WearLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String... parts) {
        Log.d(TAG, String.join(" ", parts));
    }

    public void warn(String... parts) {
        Log.w(TAG, String.join(" ", parts));
    }

    public void error(String... parts) {
        Log.e(TAG, String.join(" ", parts));
    }
}
