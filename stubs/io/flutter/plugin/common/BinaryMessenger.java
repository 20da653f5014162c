// Stand-in for the Flutter engine's messenger (the engine is a host, not served by Maven Central).
// It joins the plugins' channels to a "Dart side": send() delivers a call from Dart to the handler
// of a channel, and every invokeMethod that a plugin makes reaches the Dart listener.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    /** The Dart side of every channel: sees what the plugins invoke back. */
    public interface DartListener {
        void onInvoke(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final DartListener dart;

    public BinaryMessenger(DartListener dart) {
        this.dart = dart;
    }

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void invoke(String channel, MethodCall call) {
        dart.onInvoke(channel, call);
    }

    /** A call from Dart; answers false when no handler listens on the channel. */
    public boolean send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }
}
