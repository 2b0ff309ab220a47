/*
 * Gets the app's RoomDatabase from the Application object, which must implement
 * RoomDatabaseContract; otherwise getRoomDatabase throws IllegalStateException.
 */
package com.telrilio.commonlib.database

import android.content.Context
import androidx.room.RoomDatabase
import kotlin.jvm.JvmStatic

class RoomDatabaseProvider {

    companion object {
        @JvmStatic
        fun getRoomDatabase(context: Context): RoomDatabase {
            // Using applicationContext lets any Activity or Service context work here.
            val appContext = context.applicationContext
            if (appContext is RoomDatabaseContract) {
                return appContext.providerAppDatabase()
            }
            throw IllegalStateException("Application 未实现 RoomDatabaseContract")
        }

    }
}
