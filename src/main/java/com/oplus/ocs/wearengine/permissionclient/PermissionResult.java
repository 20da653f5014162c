package com.oplus.ocs.wearengine.permissionclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;

import java.util.Collections;
import java.util.List;

/**
 * Whether each asked permission is granted to this app. A failed status comes with an empty list.
 */
public final class PermissionResult implements Result, Parcelable {
    public static final Creator<PermissionResult> CREATOR = new Creator<PermissionResult>() {
        @Override
        public PermissionResult createFromParcel(Parcel in) {
            return new PermissionResult(Status.CREATOR.createFromParcel(in), in.createTypedArrayList(PermissionInfo.CREATOR));
        }

        @Override
        public PermissionResult[] newArray(int size) {
            return new PermissionResult[size];
        }
    };

    private final Status status;
    private final List<PermissionInfo> permissionInfo;

    public PermissionResult(Status status, List<PermissionInfo> permissionInfo) {
        this.status = status;
        this.permissionInfo = permissionInfo;
    }

    public PermissionResult(Status status) {
        this(status, Collections.emptyList());
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public List<PermissionInfo> getPermissionInfo() {
        return permissionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        status.writeToParcel(dest, flags);
        dest.writeTypedList(permissionInfo);
    }
}
