/*
 * Single-method sink that ChannelCore feeds each incoming RpcResponse through.
 */
package unnamed;

/**
 * The channel's receiver of every response; DefaultResponseReceiver hands each to its request's
 * callback.
 */
public interface ResponseReceiver {

    void onResponse(RpcResponse response);
}
