/*
 * Gets the playback-record DAO from the shared Room database, which must implement this interface.
 * If it does not, the static lookup throws IllegalStateException instead of returning a DAO.
 */
package com.telrilio.parent.study.media.record

import android.content.Context
import androidx.room.RoomDatabase
import com.telrilio.commonlib.database.RoomDatabaseProvider

interface TaskMediaRecordDaoContract {
    fun getTaskMediaRecordDao(): TaskMediaRecordDao

    companion object {
        @JvmStatic
        fun getTaskMediaRecordDao(context: Context): TaskMediaRecordDao {
            val roomDatabase = RoomDatabaseProvider.getRoomDatabase(context)
            return if (roomDatabase is TaskMediaRecordDaoContract) {
                roomDatabase.getTaskMediaRecordDao()
            } else throw IllegalStateException("roomDatabase 未实现 TaskMediaRecordDaoContract")
        }
    }
}
