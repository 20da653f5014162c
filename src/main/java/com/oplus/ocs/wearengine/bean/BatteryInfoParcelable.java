package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;

/**
 * The battery level of the connected watch, in percent.
 */
public final class BatteryInfoParcelable implements Result, Parcelable {
    public static final Creator<BatteryInfoParcelable> CREATOR = new Creator<BatteryInfoParcelable>() {
        @Override
        public BatteryInfoParcelable createFromParcel(Parcel in) {
            return new BatteryInfoParcelable(Status.CREATOR.createFromParcel(in), in.readInt());
        }

        @Override
        public BatteryInfoParcelable[] newArray(int size) {
            return new BatteryInfoParcelable[size];
        }
    };

    private final Status status;
    private final int level;

    private BatteryInfoParcelable(Status status, int level) {
        this.status = status;
        this.level = level;
    }

    public BatteryInfoParcelable(int level) {
        this(Status.SUCCESS, level);
    }

    public BatteryInfoParcelable(Status status) {
        this(status, 0);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        status.writeToParcel(dest, flags);
        dest.writeInt(level);
    }
}
