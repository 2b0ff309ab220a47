/*
 * Gets the download-record DAO from the app's shared Room database, which must itself implement
 * this interface; the companion checks this at runtime and calls the database's own getter.
 */
package com.telrilio.parent.study.module.iShowTalk.databases

import android.content.Context

import com.telrilio.commonlib.database.RoomDatabaseProvider
import com.telrilio.parent.study.databases.download.TaskDownloadDao

interface TalkDownloadRecordDaoContract {
    fun getTalkDownloadRecordDao(): TaskDownloadDao
    companion object {
        @JvmStatic
        fun getTaskDownloadRecord(context:Context):TaskDownloadDao {
            val roomDatabase = RoomDatabaseProvider.getRoomDatabase(context)
            if (roomDatabase !is TalkDownloadRecordDaoContract) {
                throw IllegalStateException("roomDatabase 未实现 ClassRoomMediaRecordDaoContract")
            } else {
                return (roomDatabase as TalkDownloadRecordDaoContract).getTalkDownloadRecordDao()
            }
        }
    }
}
