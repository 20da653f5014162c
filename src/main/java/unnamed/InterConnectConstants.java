/*
 * Constant holder. ConnectionManager queries services with ACTION_BIND, and SERVICE_CLASS_NAME
 * names the service class within an app.
 */
package unnamed;

/**
 * How a health app serves the InterConnect binder: the action its service answers and that
 * service's class inside the app.
 */
public final class InterConnectConstants {
    public static final String ACTION_BIND = "com.tallaren.interconnect.action.BIND";
    public static final String SERVICE_CLASS_NAME = "com.tallaren.interconnect.service.InterConnectService";

    private InterConnectConstants() {
    }
}
