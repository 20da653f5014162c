/*
 * Declares registration of a listener for watch connect and disconnect events and a lookup of the
 * current node, each answered asynchronously through a Task.
 */
package com.oplus.ocs.wearengine.nodeclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.Task;

/**
 * Tells when the watch connects and disconnects, and which node is connected now.
 */
public abstract class NodeClient {
    public interface OnNodeChangedListener {
        void onPeerConnected(Node node);

        void onPeerDisconnected(Node node);
    }

    public abstract Task<Status> addListener(OnNodeChangedListener listener);

    public abstract Task<Status> removeListener(OnNodeChangedListener listener);

    public abstract Task<Node> getNode();
}
