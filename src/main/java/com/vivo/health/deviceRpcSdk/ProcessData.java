/*
 * Parcelable carrier for one message between processes. type picks the dispatch path in
 * DataDispatchTask, and the other fields are a code, the origin package, the action, a message id,
 * a model version and the payload bytes. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and changing either one alone misreads every field after it.
 * toString leaves out the origin package, the model version and the payload.
 */
package com.vivo.health.deviceRpcSdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ProcessData implements Parcelable {

    public int type;
    public int code;
    public String originPkgName;
    public String action;
    public long messageId;
    public int modelVersion;
    public byte[] data;

    public ProcessData() {

    }

    public ProcessData(Parcel in) {
        type = in.readInt();
        code = in.readInt();
        originPkgName = in.readString();
        action = in.readString();
        messageId = in.readLong();
        modelVersion = in.readInt();
        // A payload written as null by writeByteArray comes back as null here.
        data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(code);
        dest.writeString(originPkgName);
        dest.writeString(action);
        dest.writeLong(messageId);
        dest.writeInt(modelVersion);
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessData> CREATOR = new Creator<ProcessData>() {
        @Override
        public ProcessData createFromParcel(Parcel in) {
            return new ProcessData(in);
        }

        @Override
        public ProcessData[] newArray(int size) {
            return new ProcessData[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "ProcessData:" + "type" + ":" + type + "||" + "code" + ":" + code + "||" + "action" + ":" + action
                + "||" + "messageId" + ":" + messageId + "||";
    }
}
