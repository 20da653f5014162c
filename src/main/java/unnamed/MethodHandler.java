/*
 * Common shape of the channel handlers, each answering through the Result it is given.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handles a channel call, answering through its result.
 */
public interface MethodHandler {
    void handle(MethodCall call, MethodChannel.Result result);
}
