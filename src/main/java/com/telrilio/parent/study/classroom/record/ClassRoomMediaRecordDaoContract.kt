/*
 * Lets code get the media record DAO from the shared Room database, provided the database class
 * implements this interface. The companion method fetches the database and calls the accessor on
 * it.
 */
package com.telrilio.parent.study.classroom.record

import android.content.Context
import com.telrilio.commonlib.database.RoomDatabaseProvider

interface ClassRoomMediaRecordDaoContract {

    fun getClassRoomMediaRecordDao(): ClassRoomMediaRecordDao

    companion object{

        @JvmStatic
        fun getClassRoomMediaRecordDao(context:Context):ClassRoomMediaRecordDao{
            val roomDatabase = RoomDatabaseProvider.getRoomDatabase(context)
            // Fails with IllegalStateException and this message when the database lacks the
            // accessor. The smart cast that follows enables the call below.
            check(roomDatabase is ClassRoomMediaRecordDaoContract){
                "roomDatabase 未实现 ClassRoomMediaRecordDaoContract"
            }
            return roomDatabase.getClassRoomMediaRecordDao()
        }

    }

}
