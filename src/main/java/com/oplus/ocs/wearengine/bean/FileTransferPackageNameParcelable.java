package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;

/**
 * The package that transfers files for the wear engine service, to be granted access to them.
 */
public final class FileTransferPackageNameParcelable implements Result, Parcelable {
    public static final Creator<FileTransferPackageNameParcelable> CREATOR = new Creator<FileTransferPackageNameParcelable>() {
        @Override
        public FileTransferPackageNameParcelable createFromParcel(Parcel in) {
            return new FileTransferPackageNameParcelable(Status.CREATOR.createFromParcel(in), in.readString());
        }

        @Override
        public FileTransferPackageNameParcelable[] newArray(int size) {
            return new FileTransferPackageNameParcelable[size];
        }
    };

    private final Status status;
    private final String fileTransferPackageName;

    private FileTransferPackageNameParcelable(Status status, String fileTransferPackageName) {
        this.status = status;
        this.fileTransferPackageName = fileTransferPackageName;
    }

    public FileTransferPackageNameParcelable(String fileTransferPackageName) {
        this(Status.SUCCESS, fileTransferPackageName);
    }

    public FileTransferPackageNameParcelable(Status status) {
        this(status, "");
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public String getFileTransferPackageName() {
        return fileTransferPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        status.writeToParcel(dest, flags);
        dest.writeString(fileTransferPackageName);
    }
}
