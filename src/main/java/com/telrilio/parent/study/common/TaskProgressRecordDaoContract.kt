/*
 * Gets the task progress DAO from the shared Room database. That database must itself implement
 * this interface in order to expose the DAO.
 */
package com.telrilio.parent.study.common

import android.content.Context
import androidx.room.RoomDatabase
import com.telrilio.commonlib.database.RoomDatabaseProvider
import kotlin.jvm.JvmStatic

interface TaskProgressRecordDaoContract {

    fun getTaskProgressRecordDao(): TaskProgressRecordDao

    companion object {
        @JvmStatic
        fun getTaskProgressRecordDao(context: Context): TaskProgressRecordDao {
            val roomDatabase: RoomDatabase = RoomDatabaseProvider.getRoomDatabase(context)
            // Any other database class fails here with IllegalStateException rather than with a
            // cast error.
            if (roomDatabase !is TaskProgressRecordDaoContract) {
                throw IllegalStateException("roomDatabase 未实现 TaskProgressRecordDaoContract")
            }
            return roomDatabase.getTaskProgressRecordDao()
        }
    }
}
