/*
 * Carries the task id under which the wear engine service transfers a file to the watch, with the
 * Status of the send, across a Parcel. The Status is written first, then the id. A failed send
 * carries an empty id, so callers check the Status before tracking the transfer by its id.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;

/**
 * A file sent to the watch: the task id under which the wear engine service transfers it.
 */
public final class SendFileInfoParcelable extends StatusParcelable {
    public static final Creator<SendFileInfoParcelable> CREATOR = new Creator<SendFileInfoParcelable>() {
        @Override
        public SendFileInfoParcelable createFromParcel(Parcel in) {
            // Read order mirrors writeToParcel: Status, then the id string.
            return new SendFileInfoParcelable(Status.CREATOR.createFromParcel(in), in.readString());
        }

        @Override
        public SendFileInfoParcelable[] newArray(int size) {
            return new SendFileInfoParcelable[size];
        }
    };

    private final String taskId;

    private SendFileInfoParcelable(Status status, String taskId) {
        super(status);
        this.taskId = taskId;
    }

    public SendFileInfoParcelable(String taskId) {
        this(Status.SUCCESS, taskId);
    }

    public SendFileInfoParcelable(Status status) {
        // Failures get "" rather than null as the task id.
        this(status, "");
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(taskId);
    }
}
