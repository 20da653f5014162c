/*
 * Provides one eagerly created ListenerManager instance; the private constructor prevents creating
 * any other.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import unnamed.ListenerManager;

final class MessageDispatcher extends ListenerManager {
    public static final MessageDispatcher instance = new MessageDispatcher();

    private MessageDispatcher() {
    }
}
