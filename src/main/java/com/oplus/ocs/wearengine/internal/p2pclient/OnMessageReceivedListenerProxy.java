/*
 * Adapts a P2pClient.OnMessageReceivedListener to a ResultCallback of MessageEventParcelable,
 * passing each non-null result to the wrapped listener. Equality and hash code come only from the
 * wrapped listener, so a new proxy built around a listener equals any earlier proxy around that
 * same listener.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.bean.MessageEventParcelable;
import com.oplus.ocs.wearengine.p2pclient.P2pClient;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ResultCallback;

final class OnMessageReceivedListenerProxy implements ResultCallback<MessageEventParcelable> {

    private final P2pClient.OnMessageReceivedListener listener;

    public OnMessageReceivedListenerProxy(P2pClient.OnMessageReceivedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override // unnamed.ResultCallback
    public final void onResult(MessageEventParcelable message) {
        // A null result is dropped silently, so the wrapped listener is only ever called with a
        // message object.
        if (message == null) {
            return;
        }
        listener.onMessageReceived(message);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnMessageReceivedListenerProxy)) {
            return false;
        }
        OnMessageReceivedListenerProxy onMessageReceivedListenerProxy = (OnMessageReceivedListenerProxy) obj;
        // The constructor rejects a null listener, so this comparison never meets null on either
        // side.
        return Intrinsics.areEqual(listener, onMessageReceivedListenerProxy.listener);
    }

    public final int hashCode() {
        return listener.hashCode();
    }

    public final String toString() {
        return "OnMessageReceivedListenerProxy(listener=" + listener + ")";
    }
}
