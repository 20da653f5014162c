/*
 * Carries the id of a watch node with the Status of the lookup, across a Parcel. The Status is
 * written first, then the id string.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.nodeclient.Node;

/**
 * A watch node as the wear engine service reports it. A failed status means that no node is
 * connected.
 */
public final class NodeParcelable extends StatusParcelable implements Node {
    public static final Creator<NodeParcelable> CREATOR = new Creator<NodeParcelable>() {
        @Override
        public NodeParcelable createFromParcel(Parcel in) {
            // The Status is read into a local first because the constructor takes the id first.
            // Reading both inline as arguments would swap their order on the Parcel.
            Status status = Status.CREATOR.createFromParcel(in);
            return new NodeParcelable(in.readString(), status);
        }

        @Override
        public NodeParcelable[] newArray(int size) {
            return new NodeParcelable[size];
        }
    };

    private final String nodeId;

    public NodeParcelable(String nodeId, Status status) {
        super(status);
        this.nodeId = nodeId;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nodeId);
    }

    public NodeParcelable(Status status) {
        // A failed lookup carries "" as its id rather than null.
        this("", status);
    }

    @Override
    public String toString() {
        // Prints the id and the Status together, for logging which node a call answered.
        return "NodeParcelable(nodeId=" + nodeId + ", status=" + getStatus() + ')';
    }
}
