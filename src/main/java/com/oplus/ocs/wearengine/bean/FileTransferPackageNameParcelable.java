/*
 * Carries the name of the package that transfers files for the wear engine service, with the
 * Status of the query, across a Parcel. The Status is written and read first, then the name. A
 * failed status carries an empty name, so callers check the Status before granting that package
 * access to files.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;

import com.oplus.ocs.wearengine.common.Status;

/**
 * The package that transfers files for the wear engine service, to be granted access to them.
 */
public final class FileTransferPackageNameParcelable extends StatusParcelable {
    public static final Creator<FileTransferPackageNameParcelable> CREATOR = new Creator<FileTransferPackageNameParcelable>() {
        @Override
        public FileTransferPackageNameParcelable createFromParcel(Parcel in) {
            // Read order mirrors writeToParcel: Status through its own CREATOR, then the name
            // string.
            return new FileTransferPackageNameParcelable(Status.CREATOR.createFromParcel(in), in.readString());
        }

        @Override
        public FileTransferPackageNameParcelable[] newArray(int size) {
            return new FileTransferPackageNameParcelable[size];
        }
    };

    private final String fileTransferPackageName;

    private FileTransferPackageNameParcelable(Status status, String fileTransferPackageName) {
        super(status);
        this.fileTransferPackageName = fileTransferPackageName;
    }

    public FileTransferPackageNameParcelable(String fileTransferPackageName) {
        this(Status.SUCCESS, fileTransferPackageName);
    }

    public FileTransferPackageNameParcelable(Status status) {
        // Failures get "" rather than null, so a caller that skips the Status check gets an empty
        // package name instead of a NullPointerException.
        this(status, "");
    }

    public String getFileTransferPackageName() {
        return fileTransferPackageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fileTransferPackageName);
    }
}
