/*
 * Adapts an app's node listener to the change-listener callback and routes each node update to its
 * connected or disconnected method based on the node's status. Equality and hashing follow the
 * wrapped listener, so a fresh proxy can stand in for an earlier one when looking it up.
 */
package com.oplus.ocs.wearengine.internal.nodeclient;

import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.nodeclient.NodeClient;

import unnamed.ChangeListener;
import kotlin.jvm.internal.Intrinsics;

final class NodeChangedListenerProxy implements ChangeListener {

    private final NodeClient.OnNodeChangedListener listener;

    public NodeChangedListenerProxy(NodeClient.OnNodeChangedListener onNodeChangedListener) {
        this.listener = onNodeChangedListener;
    }

    @Override
    public final void dispatchNodeChanged(Object status) {
        NodeParcelable nodeParcelable = (NodeParcelable) status;
        // A null node produces no callback at all.
        if (nodeParcelable != null) {
            // Success means connected; any other status, such as a disconnect code, goes to
            // onPeerDisconnected.
            if (nodeParcelable.getStatus().isSuccess()) {
                this.listener.onPeerConnected(nodeParcelable);
            } else {
                this.listener.onPeerDisconnected(nodeParcelable);
            }
        }
    }

    /**
     * Two proxies are equal exactly when they wrap equal listeners, which lets removeListener
     * match a wrapper it has just built.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NodeChangedListenerProxy)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.listener, ((NodeChangedListenerProxy) other).listener)) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals by hashing only the wrapped listener.
     */
    public int hashCode() {
        return this.listener.hashCode();
    }

    public String toString() {
        return "OnNodeChangedListenerProxy(listener=" + this.listener + ')';
    }
}
