/*
 * Carries the watch battery level together with the Status of the query, across a Parcel. The
 * Status is written first and read first, then the level as an int.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;

/**
 * The battery level of the connected watch, in percent.
 */
public final class BatteryInfoParcelable extends StatusParcelable {
    public static final Creator<BatteryInfoParcelable> CREATOR = new Creator<BatteryInfoParcelable>() {
        @Override
        public BatteryInfoParcelable createFromParcel(Parcel in) {
            // Read order must match writeToParcel: Status first, then the int level. Java
            // evaluates arguments left to right, so the Status really is read first.
            return new BatteryInfoParcelable(Status.CREATOR.createFromParcel(in), in.readInt());
        }

        @Override
        public BatteryInfoParcelable[] newArray(int size) {
            return new BatteryInfoParcelable[size];
        }
    };

    private final int level;

    private BatteryInfoParcelable(Status status, int level) {
        super(status);
        this.level = level;
    }

    public BatteryInfoParcelable(int level) {
        this(Status.SUCCESS, level);
    }

    /**
     * A failed query carries level 0, so callers must check getStatus before trusting the level.
     */
    public BatteryInfoParcelable(Status status) {
        this(status, 0);
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(level);
    }
}
