package com.oplus.ocs.wearengine.internal.nodeclient;

import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.ListenerManager;

/**
 * Process-wide registry of node listeners. NodeManagerProxy.notifyNodeChanged pushes every node
 * change here.
 */
final class NodeListenerManager extends ListenerManager {
    public static final NodeListenerManager instance = new NodeListenerManager();

    private NodeListenerManager() {
    }

    /**
     * True only when last is non-null and both values share the same success flag. A missing
     * current node or status counts as not successful. A null last always gives false.
     */
    @Override
    public final boolean areSuccessStatesEqual(Object last, Object current) {
        Status status2;
        boolean currentSuccess = false;
        NodeParcelable nodeParcelable = (NodeParcelable) last;
        NodeParcelable nodeParcelable2 = (NodeParcelable) current;
        CapabilityLog.debug("NodeListener", "NodeListenerManager last=" + nodeParcelable + " current=" + nodeParcelable2);
        if (nodeParcelable != null) {
            // last is assumed to carry a non-null status.
            boolean isSuccess = nodeParcelable.getStatus().isSuccess();
            if (!(nodeParcelable2 == null || (status2 = nodeParcelable2.getStatus()) == null)) {
                currentSuccess = status2.isSuccess();
            }
            if (isSuccess == currentSuccess) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object prepareNodeChange(Object node, Object status) {
        NodeParcelable nodeParcelable2 = (NodeParcelable) status;
        // A null node becomes an empty-id parcel with a failed status, so listeners always receive
        // a value.
        if (nodeParcelable2 == null) {
            nodeParcelable2 = new NodeParcelable("", new Status(6, null));
        }
        StringBuilder append = new StringBuilder().append("notifyNodeChanged(), nodeId=");
        String nodeId = nodeParcelable2.getNodeId();
        String str = "";
        if (nodeId != null) {
            if (nodeId.length() <= 12) {
                str = nodeId;
            } else {
                // Mask the leading part of the node address in the log
                str = nodeId.substring(12);
                str = "xx:xx:xx:xx:".concat(str);
            }
        }
        CapabilityLog.debug("NodeListener", append.append(str).append(", status=").append(nodeParcelable2.getStatus())
            .toString());
        return nodeParcelable2;
    }
}
