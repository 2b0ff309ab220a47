/*
 * Immutable coin totals that can be passed in a Parcel. The constructor reads the three ints in
 * the same order writeToParcel writes them: coinQuantity, useCoin, totalCoin. All three share one
 * type, so a change in that order would silently swap values instead of failing.
 */
package com.telrilio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable

data class CoinSummaryInfo(
    val coinQuantity: Int,
    val useCoin: Int,
    val totalCoin: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(coinQuantity)
        parcel.writeInt(useCoin)
        parcel.writeInt(totalCoin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinSummaryInfo> {
        override fun createFromParcel(parcel: Parcel): CoinSummaryInfo {
            return CoinSummaryInfo(parcel)
        }

        override fun newArray(size: Int): Array<CoinSummaryInfo?> {
            return arrayOfNulls(size)
        }
    }

}
