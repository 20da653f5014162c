/*
 * Single-method callback that receives the RpcResponse for a request passed to sendAsync.
 */
package unnamed;

/**
 * Answers one request sent with RpcServiceManager.sendAsync.
 */
public interface ResponseCallback {

    void onResponse(RpcResponse response);
}
