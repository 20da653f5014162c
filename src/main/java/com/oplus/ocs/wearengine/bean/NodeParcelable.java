package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.nodeclient.Node;

/**
 * A watch node as the wear engine service reports it. A failed status means that no node is
 * connected.
 */
public final class NodeParcelable implements Node, Result, Parcelable {
    public static final Creator<NodeParcelable> CREATOR = new Creator<NodeParcelable>() {
        @Override
        public NodeParcelable createFromParcel(Parcel in) {
            return new NodeParcelable(in.readString(), Status.CREATOR.createFromParcel(in));
        }

        @Override
        public NodeParcelable[] newArray(int size) {
            return new NodeParcelable[size];
        }
    };

    private final String nodeId;
    private final Status status;

    public NodeParcelable(String nodeId, Status status) {
        this.nodeId = nodeId;
        this.status = status;
    }

    public NodeParcelable(Status status) {
        this("", status);
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        status.writeToParcel(dest, flags);
    }

    @Override
    public String toString() {
        return "NodeParcelable(nodeId=" + nodeId + ", status=" + status + ')';
    }
}
