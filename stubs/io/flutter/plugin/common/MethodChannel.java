// Stand-in for the Flutter engine's method channel (the engine is a host, not served by Maven
// Central): only the members that the plugins call.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        // Delivered synchronously and unencoded, where Flutter encodes the call and delivers it
        // asynchronously.
        messenger.invoke(name, new MethodCall(method, arguments));
    }
}
