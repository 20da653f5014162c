/*
 * Describes one bound watch as an int connection state and six strings, and copies them across a
 * Parcel. It carries no Status of its own and is delivered inside DeviceListParcelable.
 * writeToParcel and CREATOR must agree on the field order exactly, because a Parcel holds only the
 * values, with no names.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One watch bound to this phone. connectionState 105 means connected and in balance mode.
 */
public final class DeviceInfoParcelable implements Parcelable {
    public static final Creator<DeviceInfoParcelable> CREATOR = new Creator<DeviceInfoParcelable>() {
        @Override
        public DeviceInfoParcelable createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads happen in
            // constructor-parameter order: the int first, then the strings. This matches the order
            // writeToParcel uses.
            return new DeviceInfoParcelable(in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public DeviceInfoParcelable[] newArray(int size) {
            return new DeviceInfoParcelable[size];
        }
    };

    private final int connectionState;
    private final String deviceName;
    private final String deviceUniqueId;
    private final String firmwareVersion;
    private final String otaVersion;
    private final String model;
    private final String deviceSn;

    public DeviceInfoParcelable(int connectionState, String deviceName, String deviceUniqueId, String firmwareVersion,
                                String otaVersion, String model, String deviceSn) {
        this.connectionState = connectionState;
        this.deviceName = deviceName;
        this.deviceUniqueId = deviceUniqueId;
        this.firmwareVersion = firmwareVersion;
        this.otaVersion = otaVersion;
        this.model = model;
        this.deviceSn = deviceSn;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getOtaVersion() {
        return otaVersion;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a field here requires the same change in CREATOR.
        // Otherwise every later value is read into the wrong field.
        dest.writeInt(connectionState);
        dest.writeString(deviceName);
        dest.writeString(deviceUniqueId);
        dest.writeString(firmwareVersion);
        dest.writeString(otaVersion);
        dest.writeString(model);
        dest.writeString(deviceSn);
    }
}
