package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;

/**
 * The model of the connected watch.
 */
public final class DeviceModuleParcelable implements Result, Parcelable {
    public static final Creator<DeviceModuleParcelable> CREATOR = new Creator<DeviceModuleParcelable>() {
        @Override
        public DeviceModuleParcelable createFromParcel(Parcel in) {
            return new DeviceModuleParcelable(Status.CREATOR.createFromParcel(in), in.readString());
        }

        @Override
        public DeviceModuleParcelable[] newArray(int size) {
            return new DeviceModuleParcelable[size];
        }
    };

    private final Status status;
    private final String model;

    private DeviceModuleParcelable(Status status, String model) {
        this.status = status;
        this.model = model;
    }

    public DeviceModuleParcelable(String model) {
        this(Status.SUCCESS, model);
    }

    public DeviceModuleParcelable(Status status) {
        this(status, "");
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public String getModel() {
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        status.writeToParcel(dest, flags);
        dest.writeString(model);
    }
}
