package com.oplus.ocs.wearengine.permissionclient

import android.os.Parcel
import android.os.Parcelable

/**
 * Indicate whether the permission is authorized.
 *
 * @property permission the permission
 * @property isAuth the result of the permission, true if authorized
 */
data class PermissionInfo(val permission: String, val isAuth: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must match the Parcel constructor: permission first, then isAuth as one
     * byte, 1 or 0. On read, any nonzero byte counts as authorized, and a null string becomes
     * empty.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(permission)
        parcel.writeByte(if (isAuth) 1 else 0)
    }

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    companion object CREATOR : Parcelable.Creator<PermissionInfo> {
        override fun createFromParcel(parcel: Parcel): PermissionInfo {
            return PermissionInfo(parcel)
        }

        override fun newArray(size: Int): Array<PermissionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
