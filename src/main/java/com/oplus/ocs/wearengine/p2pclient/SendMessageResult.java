/*
 * Reports a sent message's request id alongside the status that Result carries.
 */
package com.oplus.ocs.wearengine.p2pclient;

import com.oplus.ocs.wearengine.common.Result;

/**
 * The outcome of one sendMessage: its request id and the status that the watch acknowledged.
 */
public interface SendMessageResult extends Result {
    int getRequestId();
}
