/*
 * Status holds a service result code and an optional message, and it travels between processes as
 * a Parcelable. If the message is null, a description is looked up from CommonStatusCodes. Success
 * depends only on the code.
 */
package com.oplus.ocs.wearengine.common

import android.os.Parcel
import android.os.Parcelable

/**
 * 记录服务调用的结果对象。
 */
data class Status(private val code: Int, private val message: String? = null) :
    Result, Parcelable {
    /**
     * A Status is its own Result, so it can be returned wherever a Result is expected.
     */
    override fun getStatus(): Status = this

    /**
     * 获取结果码。
     */
    val statusCode: Int
        get() = code

    /**
     * 获取结果信息，未设置时使用结果码对应的描述。
     */
    val statusMessage: String
        get() = message ?: CommonStatusCodes.getStatusCodeString(code)

    /**
     * 验证结果是否是成功标识。
     */
    val isSuccess: Boolean
        get() = code == CommonStatusCodes.SUCCESS

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The code is written before the message, and the Parcel constructor reads them back in that
     * same order, so changing one side alone would misread both fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.code)
        dest.writeString(this.message)
    }

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    companion object Factory {

        @JvmField
        val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {
            override fun createFromParcel(source: Parcel): Status {
                return Status(source)
            }

            override fun newArray(size: Int): Array<Status?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 正常响应，结果码为0。
         */
        @JvmField
        val SUCCESS: Status = Status(CommonStatusCodes.SUCCESS)

        fun needSelfService(): Status {
            return Status(CommonStatusCodes.NEED_SELF_SERVICE, "need self service version 1001")
        }
    }
}
