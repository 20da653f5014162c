/*
 * Carries a Status plus one PermissionInfo per permission across a parcel. CREATOR reads a Status
 * first and then the typed list, so the superclass's writeToParcel must write exactly that status
 * before this class appends the list; changing the order on either side breaks every read.
 */
package com.oplus.ocs.wearengine.permissionclient;

import android.os.Parcel;

import com.oplus.ocs.wearengine.bean.StatusParcelable;
import com.oplus.ocs.wearengine.common.Status;

import java.util.Collections;
import java.util.List;

/**
 * Whether each asked permission is granted to this app. A failed status comes with an empty list.
 */
public final class PermissionResult extends StatusParcelable {
    public static final Creator<PermissionResult> CREATOR = new Creator<PermissionResult>() {
        @Override
        public PermissionResult createFromParcel(Parcel in) {
            // Reads in the same order that writeToParcel writes: status first, then the list.
            return new PermissionResult(Status.CREATOR.createFromParcel(in), in.createTypedArrayList(PermissionInfo.CREATOR));
        }

        @Override
        public PermissionResult[] newArray(int size) {
            return new PermissionResult[size];
        }
    };

    private final List<PermissionInfo> permissionInfo;

    public PermissionResult(Status status, List<PermissionInfo> permissionInfo) {
        super(status);
        this.permissionInfo = permissionInfo;
    }

    public PermissionResult(Status status) {
        // The shared immutable empty list means getPermissionInfo never returns null for a
        // status-only result, but callers cannot add to it.
        this(status, Collections.emptyList());
    }

    public List<PermissionInfo> getPermissionInfo() {
        return permissionInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(permissionInfo);
    }
}
