/*
 * Gives every wear engine answer its Status and writes that Status first to a Parcel. Subclasses
 * call super.writeToParcel before writing their own fields, and their CREATORs read the Status
 * back first.
 */
package com.oplus.ocs.wearengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.wearengine.common.Result;
import com.oplus.ocs.wearengine.common.Status;

/**
 * What the wear engine's answers share: the Status of the call, written first to a Parcel and read
 * back first by each answer's CREATOR.
 */
public abstract class StatusParcelable implements Result, Parcelable {
    private final Status status;

    protected StatusParcelable(Status status) {
        this.status = status;
    }

    /**
     * Final, so every answer reports the Status it was built with.
     */
    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        status.writeToParcel(dest, flags);
    }
}
