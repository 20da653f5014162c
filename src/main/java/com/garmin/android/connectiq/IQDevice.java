package com.garmin.android.connectiq;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a remote device.
 */
public class IQDevice implements Parcelable {
    private long deviceIdentifier;
    private String friendlyName;
    /**
     * This stays UNKNOWN until setStatus or the parcel constructor assigns it.
     */
    private Status status = Status.UNKNOWN;

    /**
     * The connectivity state of the device.
     */
    public enum Status {
        NOT_PAIRED,
        NOT_CONNECTED,
        CONNECTED,
        UNKNOWN
    }

    /**
     * Construct a remote device.
     *
     * @param deviceIdentifier An integer identifier for the device
     * @param friendlyName     The name of the device.
     */
    public IQDevice(long deviceIdentifier, String friendlyName) {
        this.deviceIdentifier = deviceIdentifier;
        this.friendlyName = friendlyName;
    }

    /**
     * Fields are read in the order writeToParcel writes them: identifier, name, status name.
     */
    public IQDevice(Parcel in) {

        deviceIdentifier = in.readLong();
        friendlyName = in.readString();
        try {
            // Status is sent by constant name, so reordering constants is safe but renaming one
            // breaks parcels holding the old name. An unrecognized name falls back to UNKNOWN.
            status = Status.valueOf(in.readString());
        } catch (IllegalArgumentException ex) {
            status = Status.UNKNOWN;
        }
    }

    /**
     * Set the devices connectivity state.
     *
     * @param status The connectivity state of the device.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Get the connectivity state of the device.
     *
     * @return A {@link Status} enumeration constant.
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Get the device identifier.
     *
     * @return A long integer identifier for the device.
     */
    public long getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Get the display name of the device.
     *
     * @return The device name.
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public String toString() {
        return friendlyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(deviceIdentifier);
        dest.writeString(friendlyName);
        // Status must be non-null here, because setStatus accepts any value.
        dest.writeString(status.name());
    }

    public static final Creator<IQDevice> CREATOR = new Creator<IQDevice>() {

        @Override
        public IQDevice createFromParcel(Parcel source) {

            return new IQDevice(source);
        }

        @Override
        public IQDevice[] newArray(int size) {

            return new IQDevice[size];
        }
    };
}
