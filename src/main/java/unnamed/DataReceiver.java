/*
 * Two-method receiver that keeps pushed notifications, as RpcMessage, apart from incoming
 * requests, as RpcRequest.
 */
package unnamed;

/**
 * Receives what vivo Health pushes to this app: notifications (also those broadcast to every app)
 * and requests sent to it.
 */
public interface DataReceiver {

    void onReceiveData(RpcMessage message);

    void onSendData(RpcRequest request);
}
