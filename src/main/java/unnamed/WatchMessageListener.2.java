package unnamed;

/**
 * Forwards matching device payloads to Dart as didReceiveMessage and drops all other actions.
 */
class WatchMessageListener implements DeviceDataListener {
  final VivoWatchPlugin plugin;
  WatchMessageListener(VivoWatchPlugin p) {
    plugin = p;
  }
  @Override
  public void onReceiveNotification(DeviceNotification notification) {
    try {
      String behaviorData = notification.getData();
      plugin.logDebug("on received notification data:" + behaviorData);

      String behaviorCode = notification.getAction();
      // A null action makes the string switch throw NullPointerException, which is caught and
      // logged below.
      switch (behaviorCode) {
        case "ACTION_DEVICE_DYNAMIC":
        case "ACTION_DEVICE_BUSINESS_DATA":
          // Posted to the main handler because invokeMethod must run on the platform thread.
          plugin.mainHandler.post(() -> plugin.methodChannel.invokeMethod("didReceiveMessage", behaviorData));
          return;
        default:
          break;
      }
    } catch (Exception e) {
        plugin.logError("on onReceiveNotification exception:" + e.toString());
    }
  }

  @Override
  public void onReceiveRequest(DeviceRequest request) {
    try {
      plugin.logDebug("on received rquest:" + request);
      String behaviorData = request.getData();
      plugin.logDebug("received data:" + behaviorData);

      String behaviorCode = request.getAction();
      // Only business data is forwarded here. Dynamic device events arrive through
      // onReceiveNotification.
      switch (behaviorCode) {
        case "ACTION_DEVICE_BUSINESS_DATA":
          plugin.mainHandler.post(() -> plugin.methodChannel.invokeMethod("didReceiveMessage", behaviorData) );

          return;
      }
    } catch (Exception e) {
        plugin.logError("on onReceiveRequest exception:" + e.toString());
    }
  }


}
