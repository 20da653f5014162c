package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;

/**
 * Versions of the wear engine service on this phone and of its counterpart on the watch.
 */
public final class ServiceVersionParcelable implements Result, Parcelable {
    public static final Creator<ServiceVersionParcelable> CREATOR = new Creator<ServiceVersionParcelable>() {
        @Override
        public ServiceVersionParcelable createFromParcel(Parcel in) {
            return new ServiceVersionParcelable(Status.CREATOR.createFromParcel(in), in.readInt(), in.readInt());
        }

        @Override
        public ServiceVersionParcelable[] newArray(int size) {
            return new ServiceVersionParcelable[size];
        }
    };

    private final Status status;
    private final int serviceVersion;
    private final int watchServiceVersion;

    private ServiceVersionParcelable(Status status, int serviceVersion, int watchServiceVersion) {
        this.status = status;
        this.serviceVersion = serviceVersion;
        this.watchServiceVersion = watchServiceVersion;
    }

    public ServiceVersionParcelable(int serviceVersion, int watchServiceVersion) {
        this(Status.SUCCESS, serviceVersion, watchServiceVersion);
    }

    public ServiceVersionParcelable(Status status) {
        this(status, 0, 0);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public int getWatchServiceVersion() {
        return watchServiceVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        status.writeToParcel(dest, flags);
        dest.writeInt(serviceVersion);
        dest.writeInt(watchServiceVersion);
    }
}
