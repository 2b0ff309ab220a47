package com.telrilio.commonlib.database

import androidx.room.RoomDatabase

/**
 * 用于 提供APP 产品 数据库
 */
interface RoomDatabaseContract {
    /**
     * Must be implemented by the Application, because RoomDatabaseProvider only checks there.
     */
    fun providerAppDatabase(): RoomDatabase
}
