/*
 * Parcels the code as an int followed by the message as a string, and CREATOR reads them back in
 * that order. isSuccess looks only at the code, so code 3 with a null message is still a failure.
 */
package com.xiaomi.xms.wearable;

import android.os.Parcel;
import android.os.Parcelable;

/** The wear service's answer to a call: code 0 is success, any other code a failure with its message. */
public class Status implements Parcelable {

    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readInt runs before readString and
            // matches writeToParcel.
            return new Status(in.readInt(), in.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
