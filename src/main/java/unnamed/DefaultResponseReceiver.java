/*
 * Keeps pending response callbacks in a concurrent map keyed by message id. addCallback must run
 * before the response arrives, or the response is logged and dropped.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Matches each response to the callback of the request with the same message id, once.
 */
public class DefaultResponseReceiver implements ResponseReceiver {

    private final Map<Long, ResponseCallback> callbacks = new ConcurrentHashMap<>();

    public void addCallback(long messageId, ResponseCallback callback) {
        callbacks.put(messageId, callback);
    }

    @Override
    public void onResponse(RpcResponse response) {
        // Uses remove rather than get, so a duplicate response for the same id finds nothing and
        // is only logged.
        ResponseCallback callback = callbacks.remove(response.getMessageId());
        if (callback == null) {
            RpcLog.error("DefaultResponseReceiver no callback for messageId:" + response.getMessageId());
            return;
        }
        callback.onResponse(response);
    }
}
