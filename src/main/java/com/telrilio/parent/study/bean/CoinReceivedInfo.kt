/*
 * Coin count with two flags, made Parcelable by hand; writeToParcel and the CREATOR companion must
 * keep the same field order.
 */
package com.telrilio.parent.study.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 孩子课后金币总数信息
 */
data class CoinReceivedInfo(
        val coin: Int,
        val completedFlag: Boolean,
        val receiveCoinFlag: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(coin)
        // Booleans are written as ints, 1 or 0; createFromParcel turns any non-zero value back
        // into true.
        parcel.writeInt(if (completedFlag) 1 else 0)
        parcel.writeInt(if (receiveCoinFlag) 1 else 0)
    }

    override fun describeContents(): Int {
        // No file descriptors or other special objects are written, so this returns 0.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinReceivedInfo> {
        override fun createFromParcel(parcel: Parcel): CoinReceivedInfo {
            return CoinReceivedInfo(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CoinReceivedInfo?> {
            return arrayOfNulls(size)
        }
    }
}
