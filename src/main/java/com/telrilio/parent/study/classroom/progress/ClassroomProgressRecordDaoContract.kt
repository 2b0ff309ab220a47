/*
 * Lets code get the progress DAO from the shared Room database, provided the database class
 * implements this interface. The companion method fetches the database from RoomDatabaseProvider
 * and calls the accessor on it.
 */
package com.telrilio.parent.study.classroom.progress

import android.content.Context
import com.telrilio.commonlib.database.RoomDatabaseProvider

interface ClassroomProgressRecordDaoContract {

    fun getClassroomProgressRecordDao(): ClassroomProgressRecordDao

    companion object {
        @JvmStatic
        fun getClassroomProgressRecordDao(context: Context): ClassroomProgressRecordDao {
            val roomDatabase = RoomDatabaseProvider.getRoomDatabase(context)
            // Fails with IllegalStateException and this message when the database lacks the
            // accessor. The smart cast that follows makes the call below compile.
            check(roomDatabase is ClassroomProgressRecordDaoContract) {
                "roomDatabase 未实现 ClassroomProgressRecordDaoContract"
            }
            return roomDatabase.getClassroomProgressRecordDao()
        }
    }

}
