/*
 * Carries a module's id and name between Android components as a Parcelable, with both defaulting
 * to Constant placeholders.
 */
package com.telrilio.parent.module.extension.bean

import android.os.Parcel
import android.os.Parcelable

import com.telrilio.parent.common.Constant

data class ModuleParam(
    val moduleId: Int = Constant.PLACEHOLDER_VALUE_INT,
    val moduleName: String = Constant.PLACEHOLDER_VALUE_STRING
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, int then string; a null string
     * becomes the text "null" through Kotlin's nullable toString.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().toString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(moduleId)
        parcel.writeString(moduleName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleParam> {
        override fun createFromParcel(parcel: Parcel): ModuleParam {
            return ModuleParam(parcel)
        }

        override fun newArray(size: Int): Array<ModuleParam?> {
            return arrayOfNulls(size)
        }
    }
}
