/*
 * Holds the arguments for the role list screen: two required strings, groupSelected and
 * roleSelected, and an avatar Int that defaults to 1. They can be written to and read back from a
 * Bundle or a SavedStateHandle. Each value is stored under its property name, so both the writer
 * and the reader must keep to those keys. Reading checks the keys in declaration order and throws
 * IllegalArgumentException at the first string that is missing or null.
 */
package com.telrilio.parent.module.university.roleplay

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class FragRolePlayRoleListArgs(
    val groupSelected: String,
    val roleSelected: String,
    val avatar: Int = 1
) : NavArgs {
    /**
     * Writes all three values, the avatar included even when it is 1, so fromBundle gets back an
     * equal object.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("groupSelected", this.groupSelected)
        result.putString("roleSelected", this.roleSelected)
        result.putInt("avatar", this.avatar)
        return result
    }

    /**
     * Mirrors toBundle for a SavedStateHandle, using the same three keys, and the result feeds
     * fromSavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("groupSelected", this.groupSelected)
        result.set("roleSelected", this.roleSelected)
        result.set("avatar", this.avatar)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FragRolePlayRoleListArgs {
            // Sets this class's loader on the bundle before any value is read from it.
            bundle.classLoader = FragRolePlayRoleListArgs::class.java.classLoader
            val __groupSelected : String?
            if (bundle.containsKey("groupSelected")) {
                __groupSelected = bundle.getString("groupSelected")
                if (__groupSelected == null) {
                    throw IllegalArgumentException("Argument \"groupSelected\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupSelected\" is missing and does not have an android:defaultValue")
            }
            val __roleSelected : String?
            if (bundle.containsKey("roleSelected")) {
                __roleSelected = bundle.getString("roleSelected")
                if (__roleSelected == null) {
                    throw IllegalArgumentException("Argument \"roleSelected\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"roleSelected\" is missing and does not have an android:defaultValue")
            }
            val __avatar : Int
            // A missing key falls back to 1. If the key is present but holds a non-Int value,
            // Bundle.getInt returns 0, so the avatar becomes 0 and not the default.
            __avatar = if (bundle.containsKey("avatar")) {
                bundle.getInt("avatar")
            } else {
                1
            }
            return FragRolePlayRoleListArgs(__groupSelected, __roleSelected, __avatar)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FragRolePlayRoleListArgs {
            val __groupSelected : String?
            if (savedStateHandle.contains("groupSelected")) {
                __groupSelected = savedStateHandle["groupSelected"]
                if (__groupSelected == null) {
                    throw IllegalArgumentException("Argument \"groupSelected\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupSelected\" is missing and does not have an android:defaultValue")
            }
            val __roleSelected : String?
            if (savedStateHandle.contains("roleSelected")) {
                __roleSelected = savedStateHandle["roleSelected"]
                if (__roleSelected == null) {
                    throw IllegalArgumentException("Argument \"roleSelected\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"roleSelected\" is missing and does not have an android:defaultValue")
            }
            // This is stricter than fromBundle: an avatar key present with a null value throws
            // here, while only an absent key gives the default of 1.
            val __avatar : Int?
            if (savedStateHandle.contains("avatar")) {
                __avatar = savedStateHandle["avatar"]
                if (__avatar == null) {
                    throw IllegalArgumentException("Argument \"avatar\" of type integer does not support null values")
                }
            } else {
                __avatar = 1
            }
            return FragRolePlayRoleListArgs(__groupSelected, __roleSelected, __avatar)
        }
    }
}
