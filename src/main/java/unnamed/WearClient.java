/*
 * Declares the calls on one wear connection: connecting with an app id and license, listening for
 * messages and link status, sending, reading device info, checking and launching a watch app, and
 * disconnecting.
 */
package unnamed;

/**
 * One connection to a health app's wear service and, through it, to the watch. Every answer comes
 * through the callback that a call carries.
 */
public interface WearClient {
    void connect(String appId, String license, ConnectCallback callback);

    void registerMessageListener(MessageCallback callback);

    void registerLinkStatusListener(ConnectStatusCallback callback);

    void sendMessage(String message, DataCallback callback);

    void getDeviceInfo(DataCallback callback);

    void isWearAppInstalled(String pkg, DataCallback callback);

    void launchApp(String pkg, DataCallback callback);

    void disconnect();
}
