/*
 * Gets the PicbookHistoryDao from whichever Room database RoomDatabaseProvider returns.
 */
package com.telrilio.commonlib.bean

import android.content.Context

import androidx.annotation.Keep

import com.telrilio.commonlib.database.RoomDatabaseProvider

/**
 * The database class must implement this interface for the lookup to succeed.
 */
@Keep
interface PicbookHistoryDaoContract {

    fun getPicbookHistoryDao(): PicbookHistoryDao

    companion object {
        @JvmStatic
        fun getPicbookHistoryDao(context: Context): PicbookHistoryDao {
            // Throws IllegalStateException when the database does not implement the contract.
            return (RoomDatabaseProvider.getRoomDatabase(context) as? PicbookHistoryDaoContract)?.getPicbookHistoryDao()
                ?: throw IllegalStateException("roomDatabase 未实现 PicbookHistoryDaoContract")
        }
    }
}
