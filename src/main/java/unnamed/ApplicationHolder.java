/*
 * Keeps one process-wide holder in a volatile static field, so a holder set on one thread is seen
 * by others. initialize stores the application context rather than the context passed in, so no
 * shorter-lived context is kept.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context for the components; the app sets it once with initialize when it
 * starts.
 */
public final class ApplicationHolder {
    private static volatile ApplicationHolder instance;
    private final Context context;

    private ApplicationHolder(Context context) {
        this.context = context;
    }

    public static ApplicationHolder initialize(Context context) {
        // Each call replaces the previous holder, so the last initialize wins.
        instance = new ApplicationHolder(context.getApplicationContext());
        return instance;
    }

    public static ApplicationHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ApplicationHolder is not initialized");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
