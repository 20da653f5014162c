/*
 * Carries the list of bound watches, with the Status of the query, across a Parcel. The Status is
 * written first, then the list as typed elements that DeviceInfoParcelable.CREATOR rebuilds. It is
 * what getBindDeviceList returns, through the BindDeviceList interface.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.capabilityclient.BindDeviceList;
import com.oplus.ocs.wearengine.common.Status;

import java.util.Collections;
import java.util.List;

/**
 * The watches bound to this phone. A failed status comes with an empty list.
 */
public final class DeviceListParcelable extends StatusParcelable implements BindDeviceList {
    public static final Creator<DeviceListParcelable> CREATOR = new Creator<DeviceListParcelable>() {
        @Override
        public DeviceListParcelable createFromParcel(Parcel in) {
            // createTypedArrayList rebuilds each element through DeviceInfoParcelable.CREATOR,
            // which mirrors writeTypedList below.
            return new DeviceListParcelable(Status.CREATOR.createFromParcel(in), in.createTypedArrayList(DeviceInfoParcelable.CREATOR));
        }

        @Override
        public DeviceListParcelable[] newArray(int size) {
            return new DeviceListParcelable[size];
        }
    };

    private final List<DeviceInfoParcelable> deviceList;

    private DeviceListParcelable(Status status, List<DeviceInfoParcelable> deviceList) {
        super(status);
        this.deviceList = deviceList;
    }

    public DeviceListParcelable(List<DeviceInfoParcelable> deviceList) {
        this(Status.SUCCESS, deviceList);
    }

    public DeviceListParcelable(Status status) {
        // A failed status gets the shared immutable empty list, so callers can iterate without a
        // null check but cannot add to it.
        this(status, Collections.emptyList());
    }

    @Override
    public List<DeviceInfoParcelable> getDeviceList() {
        return deviceList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(deviceList);
    }

    @Override
    public String toString() {
        // Logs only the device count, not the devices. A list of two gives "devices=2".
        return "DeviceListParcelable(status=" + getStatus() + ", devices=" + deviceList.size() + ')';
    }
}
