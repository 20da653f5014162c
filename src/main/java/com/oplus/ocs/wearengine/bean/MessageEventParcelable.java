package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.p2pclient.MessageEvent;

/**
 * A message from the watch as the wear engine service hands it on.
 */
public final class MessageEventParcelable implements MessageEvent, Result, Parcelable {
    public static final Creator<MessageEventParcelable> CREATOR = new Creator<MessageEventParcelable>() {
        @Override
        public MessageEventParcelable createFromParcel(Parcel in) {
            return new MessageEventParcelable(in.createByteArray(), Status.CREATOR.createFromParcel(in));
        }

        @Override
        public MessageEventParcelable[] newArray(int size) {
            return new MessageEventParcelable[size];
        }
    };

    private final byte[] data;
    private final Status status;

    public MessageEventParcelable(byte[] data, Status status) {
        this.data = data;
        this.status = status;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        status.writeToParcel(dest, flags);
    }
}
