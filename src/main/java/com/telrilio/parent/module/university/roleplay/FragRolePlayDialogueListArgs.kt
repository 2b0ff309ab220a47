/*
 * Carries the single required "groupName" string as a Bundle or a SavedStateHandle, and rebuilds
 * it from either.
 */
package com.telrilio.parent.module.university.roleplay

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class FragRolePlayDialogueListArgs(
  val groupName: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("groupName", this.groupName)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("groupName", this.groupName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FragRolePlayDialogueListArgs {
      // Sets the class loader before any read, so values in the bundle are unpacked with this
      // class's loader.
      bundle.setClassLoader(FragRolePlayDialogueListArgs::class.java.classLoader)
      // A missing key and a key holding null both throw IllegalArgumentException. There is no
      // default, so an empty string is accepted but null never is.
      val __groupName : String?
      if (bundle.containsKey("groupName")) {
        __groupName = bundle.getString("groupName")
        if (__groupName == null) {
          throw IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue")
      }
      return FragRolePlayDialogueListArgs(__groupName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FragRolePlayDialogueListArgs {
      // Applies the same checks as fromBundle, reading from the handle instead. A handle has no
      // class loader to set.
      val __groupName : String?
      if (savedStateHandle.contains("groupName")) {
        __groupName = savedStateHandle["groupName"]
        if (__groupName == null) {
          throw IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue")
      }
      return FragRolePlayDialogueListArgs(__groupName)
    }
  }
}
