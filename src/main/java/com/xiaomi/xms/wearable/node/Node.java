/*
 * Parcels the id and then the name as two strings. CREATOR reads them back in that order, which
 * relies on Java's left-to-right evaluation of the constructor arguments; swapping either side
 * would silently exchange id and name. toString shows both fields for logs, e.g. Node{id=n1,
 * name=w}.
 */
package com.xiaomi.xms.wearable.node;

import android.os.Parcel;
import android.os.Parcelable;

/** A watch connected to the phone. */
public class Node implements Parcelable {

    private final String id;
    private final String name;

    public Node(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Node{id=" + id + ", name=" + name + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel in) {
            return new Node(in.readString(), in.readString());
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };
}
