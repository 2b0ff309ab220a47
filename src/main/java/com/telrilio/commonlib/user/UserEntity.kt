/*
 * Holds the logged-in user's token, mobile, child list (read from the JSON field "studentList"),
 * and current child and class.
 */
package com.telrilio.commonlib.user

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.telrilio.commonlib.bean.ClassInfo
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class UserEntity(
        var token: String?,
        var mobile: String?,
        @SerializedName("studentList")
        var childrenList: ArrayList<Child>?,
        var curChildInfo: Child? = null,
        var curClassInfo: ClassInfo? = null) : Parcelable {
    /**
     * Clears only the token, keeping mobile, children and selections.
     */
    fun handle4Logout() {
        token = null
    }
}
