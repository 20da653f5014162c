package com.tallaren.interconnect.inter.impl;

import com.tallaren.mas.WearEngineMessageResolver;

/**
 * Forwards RPC log messages only while the connection has rpcLogCallback set.
 */
class GxConnectionImpl263$14 extends WearEngineMessageResolver.Stub {
    GxConnectionImpl263 connection;

    @Override
    public void receive(String message) {
        if (null != connection.rpcLogCallback) {
            connection.rpcLogCallback.onMessage(message);
        }
    }
}
