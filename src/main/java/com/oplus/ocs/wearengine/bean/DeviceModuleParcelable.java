/*
 * Carries the connected watch's model string, with the Status of the query, across a Parcel. The
 * Status comes first, then the string. A failed status carries an empty model.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;

/**
 * The model of the connected watch.
 */
public final class DeviceModuleParcelable extends StatusParcelable {
    public static final Creator<DeviceModuleParcelable> CREATOR = new Creator<DeviceModuleParcelable>() {
        @Override
        public DeviceModuleParcelable createFromParcel(Parcel in) {
            // The Status is read before the string because it was written first, through
            // super.writeToParcel.
            return new DeviceModuleParcelable(Status.CREATOR.createFromParcel(in), in.readString());
        }

        @Override
        public DeviceModuleParcelable[] newArray(int size) {
            return new DeviceModuleParcelable[size];
        }
    };

    private final String model;

    private DeviceModuleParcelable(Status status, String model) {
        super(status);
        this.model = model;
    }

    public DeviceModuleParcelable(String model) {
        this(Status.SUCCESS, model);
    }

    public DeviceModuleParcelable(Status status) {
        // Failures get "" rather than null, so getModel never returns null on this path.
        this(status, "");
    }

    public String getModel() {
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(model);
    }
}
