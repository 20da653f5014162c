// Stand-in for the Flutter engine's messenger (the engine is a host, not served by Maven Central).
// It joins the plugins' channels to a "Dart side": send() delivers a call from Dart to the handler
// of a channel, and every invokeMethod that a plugin makes reaches the Dart listener. As in the
// engine, a handler that throws answers Dart with an error (code "error" and the exception's
// message); when it had already answered, the exception is only logged.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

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
        // With no handler this returns false; in Flutter, Dart's call fails with
        // MissingPluginException instead.
        if (handler == null) {
            return false;
        }
        AtomicBoolean answered = new AtomicBoolean();
        try {
            handler.onMethodCall(call, new MethodChannel.Result() {
                @Override
                public void success(Object value) {
                    answered.set(true);
                    result.success(value);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    answered.set(true);
                    result.error(errorCode, errorMessage, errorDetails);
                }

                @Override
                public void notImplemented() {
                    answered.set(true);
                    result.notImplemented();
                }
            });
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            if (!answered.get()) {
                // Details stay null here, where Flutter's channel sends the exception's stack
                // trace.
                result.error("error", e.getMessage(), null);
            }
        }
        return true;
    }
}
