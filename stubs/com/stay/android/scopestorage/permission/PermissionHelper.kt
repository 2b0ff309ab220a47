// Small working replacement for the scope-storage permission helper: only the members the app calls; reports whether the permissions are granted, asking for them when not.
package com.stay.android.scopestorage.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class PermissionHelper private constructor(private val permissions: Array<out String>) {
    private var callback: SimpleCallback? = null

    interface SimpleCallback {
        fun onResult(success: Boolean)
    }

    fun callback(callback: SimpleCallback) = apply { this.callback = callback }

    fun request(activity: Activity) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback?.onResult(true)
            return
        }
        if (activity !is ComponentActivity) {
            callback?.onResult(false)
            return
        }
        val key = "scopestorage-permission-${System.nanoTime()}"
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher.unregister()
            callback?.onResult(permissions.all { result[it] == true })
        }
        launcher.launch(arrayOf(*permissions))
    }

    companion object {
        @JvmStatic
        fun permission(vararg permissions: String) = PermissionHelper(permissions)
    }
}
