/*
 * Keeps one process-wide watch app id in a volatile field, so an id set on one thread is seen by
 * getAppId on any other.
 */
package unnamed;

/**
 * The id of the watch app that the plugin talks to: the id in the watch app's manifest. The default
 * is a placeholder for that id, which this project does not hold.
 */
public final class WatchAppConfig {
    private static volatile String appId = "00000000-0000-0000-0000-000000000000";

    private WatchAppConfig() {
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
