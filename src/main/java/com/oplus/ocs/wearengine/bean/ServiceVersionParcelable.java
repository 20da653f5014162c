/*
 * Carries two version numbers with the Status of the query across a Parcel: the wear engine
 * service's on this phone and its counterpart's on the watch. The Status is written first, then
 * the two ints in a fixed order. A failed status carries 0 for both.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;

/**
 * Versions of the wear engine service on this phone and of its counterpart on the watch.
 */
public final class ServiceVersionParcelable extends StatusParcelable {
    public static final Creator<ServiceVersionParcelable> CREATOR = new Creator<ServiceVersionParcelable>() {
        @Override
        public ServiceVersionParcelable createFromParcel(Parcel in) {
            // The first int read is the phone-side version and the second the watch-side one. This
            // matches the write order below, so swapping either side's order would silently swap
            // the two values.
            return new ServiceVersionParcelable(Status.CREATOR.createFromParcel(in), in.readInt(), in.readInt());
        }

        @Override
        public ServiceVersionParcelable[] newArray(int size) {
            return new ServiceVersionParcelable[size];
        }
    };

    private final int serviceVersion;
    private final int watchServiceVersion;

    private ServiceVersionParcelable(Status status, int serviceVersion, int watchServiceVersion) {
        super(status);
        this.serviceVersion = serviceVersion;
        this.watchServiceVersion = watchServiceVersion;
    }

    public ServiceVersionParcelable(int serviceVersion, int watchServiceVersion) {
        this(Status.SUCCESS, serviceVersion, watchServiceVersion);
    }

    public ServiceVersionParcelable(Status status) {
        // Both versions are 0 on failure, so a caller that compares versions without checking the
        // Status sees the lowest possible value.
        this(status, 0, 0);
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public int getWatchServiceVersion() {
        return watchServiceVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(serviceVersion);
        dest.writeInt(watchServiceVersion);
    }
}
