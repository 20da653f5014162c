package com.garmin.android.connectiq;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents an application running on an IQDevice
 */
public class IQApp implements Parcelable {
    private int version;
    private String applicationId;
    private String displayName;
    private Status status;

    /**
     * Construct an application with status unknown.
     *
     * @param applicationId The string identifier for the application.
     */
    public IQApp(String applicationId) {
        // Ids are upper-cased with whitespace and hyphens removed, so "ab-cd 12" becomes "ABCD12".
        // A null id throws NullPointerException here.
        this.applicationId = applicationId.toUpperCase().replaceAll("[\\s\\-]", "");
        status = Status.UNKNOWN;
        displayName = "";
        version = 0;
    }

    /**
     * Construct an application.
     *
     * @param applicationId The string identifier for the application.
     * @param displayName   The display name of the application.
     * @param version       The version of user application.
     */
    public IQApp(String applicationId, String displayName, int version) {

        // The delegated constructor normalizes again. This is harmless because a normalized id is
        // unchanged by a second pass.
        this(applicationId.toUpperCase().replaceAll("[\\s\\-]", ""), Status.UNKNOWN, displayName,
                version);
    }

    /**
     * Construct an application.
     *
     * @param applicationId The string identifier for the application.
     * @param status        The status of the application.
     * @param displayName   The display name of the application.
     * @param version       The version of the user application.
     */
    public IQApp(String applicationId, Status status, String displayName, int version) {

        this.applicationId = applicationId.toUpperCase().replaceAll("[\\s\\-]", "");
        this.status = status;
        this.displayName = displayName;
        this.version = version;
    }

    public enum Status {
        UNKNOWN,        /* App status is not known */
        INSTALLED,      /* App is installed */
        NOT_INSTALLED,  /* App is not installed */
        NOT_SUPPORTED   /* App is not supported */
    }

    /**
     * Construct an application with status set to installed.
     *
     * @param applicationId The string identifier for the application.
     * @param version       The version of the user application.
     */
    public IQApp(String applicationId, int version) {

        // Unlike the other constructors, this one marks the app INSTALLED and gives it an empty
        // display name.
        this(applicationId.toUpperCase().replaceAll("[\\s\\-]", ""), Status.INSTALLED, "",
                version);
    }

    /**
     * Fields are read in the order writeToParcel writes them: version, status ordinal, id, display
     * name. Both sides must change together.
     */
    public IQApp(Parcel in) {
        version = in.readInt();

        try {
            // Status is sent as an ordinal, so reordering or removing enum constants changes what
            // existing parcels decode to. An out-of-range or negative ordinal falls back to
            // UNKNOWN.
            status = Status.values()[in.readInt()];
        } catch (IndexOutOfBoundsException e) {
            status = Status.UNKNOWN;
        }

        applicationId = in.readString();
        displayName = in.readString();
    }

    /**
     * Get the version of the application.
     *
     * @return version of the user application
     */
    public int version() {
        return version;
    }

    /**
     * Get the ID of the application.
     *
     * @return the application id string.
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Get the display name of the application.
     *
     * @return the display name of the application.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get the app status.
     *
     * @return one of the {@link Status} enumeration values
     */
    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // This is empty for apps built from an id alone.
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(version);
        // Status must be non-null here, since the four-argument constructor accepts any value.
        dest.writeInt(status.ordinal());
        dest.writeString(applicationId);
        dest.writeString(displayName);
    }

    public static final Creator<IQApp> CREATOR = new Creator<IQApp>() {

        @Override
        public IQApp createFromParcel(Parcel source) {

            return new IQApp(source);
        }

        @Override
        public IQApp[] newArray(int size) {

            return new IQApp[size];
        }
    };
}
