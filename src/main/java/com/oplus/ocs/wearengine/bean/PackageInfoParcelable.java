/*
 * Carries the watch app's version code and name, with the Status of the query, across a Parcel.
 * The Status is written first, then a long code and a string name. CREATOR reads them in exactly
 * that order. A failed status carries code 0 and an empty name, so callers check the Status before
 * comparing versions.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.p2pclient.PackageInfo;

/**
 * The watch app's version. A failed status means that it could not be read.
 */
public final class PackageInfoParcelable extends StatusParcelable implements PackageInfo {
    public static final Creator<PackageInfoParcelable> CREATOR = new Creator<PackageInfoParcelable>() {
        @Override
        public PackageInfoParcelable createFromParcel(Parcel in) {
            // Arguments are evaluated left to right: the Status, then readLong, then readString.
            // This matches writeToParcel.
            return new PackageInfoParcelable(Status.CREATOR.createFromParcel(in), in.readLong(), in.readString());
        }

        @Override
        public PackageInfoParcelable[] newArray(int size) {
            return new PackageInfoParcelable[size];
        }
    };

    private final long versionCode;
    private final String versionName;

    private PackageInfoParcelable(Status status, long versionCode, String versionName) {
        super(status);
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public PackageInfoParcelable(long versionCode, String versionName) {
        this(Status.SUCCESS, versionCode, versionName);
    }

    public PackageInfoParcelable(Status status) {
        // 0 and "" fill the fields on failure, so a version comparison that skips the Status check
        // sees the lowest code.
        this(status, 0, "");
    }

    @Override
    public long getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The code is written as a long. A reader using readInt here would misread both this field
        // and the name after it.
        dest.writeLong(versionCode);
        dest.writeString(versionName);
    }
}
