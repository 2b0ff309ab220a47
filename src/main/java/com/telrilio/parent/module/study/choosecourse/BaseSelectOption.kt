package com.telrilio.parent.module.study.choosecourse

import android.os.Parcel
import android.os.Parcelable

/**
 * An option of CommonChooseDialog: the text it shows and whether it is the current choice.
 */
abstract class BaseSelectOption : Parcelable {
    abstract val optionName: String

    var isChecked: Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(optionName)
    }
}
