/*
 * Carries one message from the watch, as raw bytes, together with its Status, across a Parcel. The
 * Status is written first, then the byte array. CREATOR reads them in that order even though the
 * constructor takes the data first.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.p2pclient.MessageEvent;

/**
 * A message from the watch as the wear engine service hands it on.
 */
public final class MessageEventParcelable extends StatusParcelable implements MessageEvent {
    public static final Creator<MessageEventParcelable> CREATOR = new Creator<MessageEventParcelable>() {
        @Override
        public MessageEventParcelable createFromParcel(Parcel in) {
            // The Status is read into a local before the bytes. The constructor takes data first,
            // so inlining both reads as arguments would read the byte array before the Status.
            Status status = Status.CREATOR.createFromParcel(in);
            return new MessageEventParcelable(in.createByteArray(), status);
        }

        @Override
        public MessageEventParcelable[] newArray(int size) {
            return new MessageEventParcelable[size];
        }
    };

    private final byte[] data;

    public MessageEventParcelable(byte[] data, Status status) {
        super(status);
        this.data = data;
    }

    @Override
    public byte[] getData() {
        // Returns the held array itself, so changes a caller makes show in this object.
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(data);
    }
}
