/*
 * Holds the process-wide set of node change listeners and decides how a new node state is compared
 * and prepared before it is delivered. areSuccessStatesEqual compares only the success flags of
 * the last and current node, and prepareNodeChange replaces a missing node with a disconnected one
 * and logs its id with the leading part masked.
 */
package com.oplus.ocs.wearengine.internal.nodeclient;

import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.common.CommonStatusCodes;
import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.ListenerManager;

final class NodeListenerManager extends ListenerManager {
    public static final NodeListenerManager instance = new NodeListenerManager();

    private NodeListenerManager() {
    }

    @Override
    public final boolean areSuccessStatesEqual(Object last, Object current) {
        Status currentStatus;
        boolean currentSuccess = false;
        // Equal means both nodes share a success flag and a previous node exists; with no last
        // node the answer is always false.
        NodeParcelable lastNode = (NodeParcelable) last;
        NodeParcelable currentNode = (NodeParcelable) current;
        CapabilityLog.debug("NodeListener", "NodeListenerManager last=" + lastNode + " current=" + currentNode);
        if (lastNode != null) {
            boolean lastSuccess = lastNode.getStatus().isSuccess();
            // A null current node or a null status counts as not successful, so a failed last node
            // compared with a null current one gives true, while a successful last node gives
            // false.
            if (!(currentNode == null || (currentStatus = currentNode.getStatus()) == null)) {
                currentSuccess = currentStatus.isSuccess();
            }
            if (lastSuccess == currentSuccess) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object prepareNodeChange(Object last, Object current) {
        NodeParcelable node = (NodeParcelable) current;
        // A null node becomes an empty-id node with NODE_DISCONNECTED, so listeners never receive
        // null from here.
        if (node == null) {
            node = new NodeParcelable("", new Status(CommonStatusCodes.NODE_DISCONNECTED, null));
        }
        StringBuilder message = new StringBuilder().append("notifyNodeChanged(), nodeId=");
        String nodeId = node.getNodeId();
        String maskedNodeId = "";
        if (nodeId != null) {
            // Ids of 12 characters or fewer are logged whole; for example "AA:BB:CC:DD:EE:FF", 17
            // characters, keeps "EE:FF" after index 12 and logs "xx:xx:xx:xx:EE:FF".
            if (nodeId.length() <= 12) {
                maskedNodeId = nodeId;
            } else {
                // Mask the leading part of the node address in the log
                maskedNodeId = nodeId.substring(12);
                maskedNodeId = "xx:xx:xx:xx:".concat(maskedNodeId);
            }
        }
        CapabilityLog.debug("NodeListener", message.append(maskedNodeId).append(", status=").append(node.getStatus())
            .toString());
        return node;
    }
}
