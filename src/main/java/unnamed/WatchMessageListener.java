package unnamed;

/**
 * Relays watch messages to Flutter as "didReceiveMessage" calls; errors and success are only
 * logged. For vivo, it forwards matching device payloads to Dart as didReceiveMessage and drops all
 * other actions.
 */
class WatchMessageListener implements MessageCallback, DataReceiver {
    final OppoRtosPlugin plugin;
    final VivoWatchPlugin vivo;

    WatchMessageListener(OppoRtosPlugin plugin) { this.plugin = plugin; this.vivo = null; }

  WatchMessageListener(VivoWatchPlugin vivo) {
    plugin = null;
    this.vivo = vivo;
  }

    @Override
    public void onError(String error) {
        plugin.logError("listen msg error:" + error);
    }

    @Override
    public void onMessage(String content) {
        plugin.logInfo("recv msg:" + content);
        // Forward to Flutter on the main thread
        plugin.mainHandler.post(() -> plugin.channel.invokeMethod("didReceiveMessage", content));
    }

    @Override
    public void onSuccess() {
        plugin.logInfo("listen msg success");
    }

  @Override
  public void onReceiveData(RpcMessage notification) {
    try {
      String behaviorData = notification.getData();
      vivo.logDebug("on received notification data:" + behaviorData);

      String behaviorCode = notification.getAction();
      // A null action makes the string switch throw NullPointerException, which is caught and
      // logged below.
      switch (behaviorCode) {
        case "ACTION_DEVICE_DYNAMIC":
        case "ACTION_DEVICE_BUSINESS_DATA":
          // Posted to the main handler because invokeMethod must run on the platform thread.
          vivo.mainHandler.post(() -> vivo.methodChannel.invokeMethod("didReceiveMessage", behaviorData));
          return;
        default:
          break;
      }
    } catch (Exception e) {
        vivo.logError("on onReceiveNotification exception:" + e.toString());
    }
  }

  @Override
  public void onSendData(RpcRequest request) {
    try {
      vivo.logDebug("on received rquest:" + request);
      String behaviorData = request.getData();
      vivo.logDebug("received data:" + behaviorData);

      String behaviorCode = request.getAction();
      // Only business data is forwarded here. Dynamic device events arrive through
      // onReceiveData.
      switch (behaviorCode) {
        case "ACTION_DEVICE_BUSINESS_DATA":
          vivo.mainHandler.post(() -> vivo.methodChannel.invokeMethod("didReceiveMessage", behaviorData) );

          return;
      }
    } catch (Exception e) {
        vivo.logError("on onReceiveRequest exception:" + e.toString());
    }
  }
}
