/*
 * Holds the account and password of the last login as a Parcelable, written and read back field by
 * field in one fixed order.
 */
package com.telrilio.commonlib.user

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 保留最后一次登录信息
 *
 */
@SuppressLint("ParcelCreator")
data class LoginCache(val account: String?, val password: String?) : Parcelable {

    /**
     * Reads account, then password, the same order writeToParcel writes them; changing either
     * order swaps the two values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the Parcel constructor, and newArray returns null-filled arrays.
     */
    companion object CREATOR : Parcelable.Creator<LoginCache> {
        override fun createFromParcel(parcel: Parcel): LoginCache {
            return LoginCache(parcel)
        }

        override fun newArray(size: Int): Array<LoginCache?> {
            return arrayOfNulls(size)
        }
    }
}
