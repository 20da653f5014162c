/*
 * Parcels the title and then the message as two strings, and CREATOR rebuilds the object through
 * the setters in the same order, so writes and reads must change together. Unset fields stay null,
 * and Parcel's writeString and readString carry null through unchanged.
 */
package com.xiaomi.xms.wearable.notify;

import android.os.Parcel;
import android.os.Parcelable;

/** A notification for the watch to show. */
public class NotificationData implements Parcelable {

    private String title;
    private String message;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            NotificationData data = new NotificationData();
            data.setTitle(in.readString());
            data.setMessage(in.readString());
            return data;
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
