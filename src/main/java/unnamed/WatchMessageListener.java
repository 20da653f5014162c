package unnamed;

/**
 * Relays watch messages to Flutter as "didReceiveMessage" calls; errors and success are only
 * logged.
 */
class WatchMessageListener implements MessageCallback {
    final OppoRtosPlugin plugin;

    WatchMessageListener(OppoRtosPlugin plugin) { this.plugin = plugin; }

    @Override
    public void onError(String error) {
        plugin.logError("listen msg error:" + error);
    }

    @Override
    public void onMessage(String content) {
        plugin.logInfo("recv msg:" + content);
        final String msg = content;
        // Forward to Flutter on the main thread
        plugin.mainHandler.post(() -> plugin.channel.invokeMethod("didReceiveMessage", msg));
    }

    @Override
    public void onSuccess() {
        plugin.logInfo("listen msg success");
    }
}
