/*
 * Declares the app's single Room database, stored in the file parent.db, with nine entity tables
 * at schema version 7 and two type converter classes. Callers get the database through
 * getInstance. It exposes DAOs through the two abstract getters and the six contract interfaces it
 * implements.
 */
package com.telrilio.parent.common;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.telrilio.commonlib.bean.PicbookFollowResultBean;
import com.telrilio.commonlib.bean.PicbookHistory;
import com.telrilio.commonlib.bean.PicbookHistoryDaoContract;
import com.telrilio.commonlib.bean.WordListConverters;
import com.telrilio.parent.module.exercise.db.ExerciseBundle;
import com.telrilio.parent.module.exercise.db.ExerciseBundleDao;
import com.telrilio.parent.module.exercise.db.ExerciseLocalDataConverters;
import com.telrilio.parent.module.extension.db.VideoRecordLocal;
import com.telrilio.parent.module.extension.db.VideoRecordLocalDao;
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord;
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecordDaoContract;
import com.telrilio.parent.study.classroom.record.ClassRoomMediaRecord;
import com.telrilio.parent.study.classroom.record.ClassRoomMediaRecordDaoContract;
import com.telrilio.parent.study.common.TaskProgressRecord;
import com.telrilio.parent.study.common.TaskProgressRecordDaoContract;
import com.telrilio.parent.study.databases.download.TaskDownloadRecord;
import com.telrilio.parent.study.media.record.TaskMediaRecord;
import com.telrilio.parent.study.media.record.TaskMediaRecordDaoContract;
import com.telrilio.parent.study.module.iShowTalk.databases.TalkDownloadRecordDaoContract;

/**
 * The app's one Room database (schema 7); AppDatabase_Impl is its generated implementation.
 */
@Database(entities = {TaskProgressRecord.class, TaskMediaRecord.class, PicbookFollowResultBean.class,
        PicbookHistory.class, ClassRoomMediaRecord.class, ClassroomProgressRecord.class, VideoRecordLocal.class,
        ExerciseBundle.class, TaskDownloadRecord.class}, version = 7, exportSchema = false)
@TypeConverters({ExerciseLocalDataConverters.class, WordListConverters.class})
public abstract class AppDatabase extends RoomDatabase implements TaskProgressRecordDaoContract,
        TaskMediaRecordDaoContract, ClassRoomMediaRecordDaoContract, ClassroomProgressRecordDaoContract,
        PicbookHistoryDaoContract, TalkDownloadRecordDaoContract {

    // Marked volatile so that, under double-checked locking, a thread that sees a non-null
    // reference also sees the fully built database.
    private static volatile AppDatabase sInstance;

    public static AppDatabase getInstance(Context context) {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two databases.
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The application context is used so the singleton never keeps an Activity
                    // alive. Calling build does not open the file. Without allowMainThreadQueries,
                    // Room rejects database access from the main thread.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "parent.db").build();
                }
            }
        }
        return sInstance;
    }

    // Room's generated subclass implements these getters.
    public abstract VideoRecordLocalDao videoRecordDao();

    public abstract ExerciseBundleDao exerciseBundleDao();
}
