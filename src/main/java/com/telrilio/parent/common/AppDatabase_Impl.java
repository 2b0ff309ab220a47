/*
 * Implements the Room database behind the app's local study records. It builds a SQLite open
 * helper whose callback creates, drops, validates and opens nine tables, and it registers the same
 * nine tables with an invalidation tracker. It also hands out one DAO per record type, each built
 * lazily and bound to this instance. Room calls createOpenHelper and createInvalidationTracker. On
 * first access the RoomOpenHelper delegate creates the tables in a new file, or checks that the
 * file's tables match the expected shape. The DAOs share this database's open helper, tracker and
 * transactions, and clearAllTables wipes the rows of all nine tables in one transaction.
 */
package com.telrilio.parent.common;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telrilio.commonlib.bean.PicbookHistoryDao;
import com.telrilio.commonlib.bean.PicbookHistoryDao_Impl;
import com.telrilio.parent.module.exercise.db.ExerciseBundleDao;
import com.telrilio.parent.module.exercise.db.ExerciseBundleDao_Impl;
import com.telrilio.parent.module.extension.db.VideoRecordLocalDao;
import com.telrilio.parent.module.extension.db.VideoRecordLocalDao_Impl;
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecordDao;
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecordDao_Impl;
import com.telrilio.parent.study.classroom.record.ClassRoomMediaRecordDao;
import com.telrilio.parent.study.classroom.record.ClassRoomMediaRecordDao_Impl;
import com.telrilio.parent.study.common.TaskProgressRecordDao;
import com.telrilio.parent.study.common.TaskProgressRecordDao_Impl;
import com.telrilio.parent.study.databases.download.TaskDownloadDao;
import com.telrilio.parent.study.databases.download.TaskDownloadDao_Impl;
import com.telrilio.parent.study.media.record.TaskMediaRecordDao;
import com.telrilio.parent.study.media.record.TaskMediaRecordDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the nine record tables. The DAO getters share the object monitor as their
 * lock, so a DAO is built at most once per database instance.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The eight DAO fields start null and are each set once, inside the synchronized block of their
   * getter. Declaring them volatile lets the unlocked fast path in a getter see a fully built DAO
   * that another thread published.
   */
  private volatile TaskProgressRecordDao _taskProgressRecordDao;

  private volatile TaskMediaRecordDao _taskMediaRecordDao;

  private volatile ClassRoomMediaRecordDao _classRoomMediaRecordDao;

  private volatile ClassroomProgressRecordDao _classroomProgressRecordDao;

  private volatile PicbookHistoryDao _picbookHistoryDao;

  /**
   * Filled and returned by getTalkDownloadRecordDao, whose name differs from the field's name.
   */
  private volatile TaskDownloadDao _taskDownloadDao;

  private volatile VideoRecordLocalDao _videoRecordLocalDao;

  private volatile ExerciseBundleDao _exerciseBundleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 7 is the schema version this code expects. The two strings passed after the
    // delegate are compared with the identity hash stored in room_master_table, and that
    // comparison decides whether the open file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the file is new. The composite primary key allows one row per student,
        // course, homework and task, so a second insert with the same four ids conflicts unless
        // the DAO replaces it. Every column is NOT NULL, so entities must supply a value for each.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_progress_record` (`upload_count` INTEGER NOT NULL, `local_count` INTEGER NOT NULL, `upload_duration` INTEGER NOT NULL, `local_duration` INTEGER NOT NULL, `task_process_target` INTEGER NOT NULL, `task_process_done` INTEGER NOT NULL, `student_id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `homework_id` INTEGER NOT NULL, `task_id` INTEGER NOT NULL, `task_type` TEXT NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`student_id`, `course_id`, `homework_id`, `task_id`))");
        // Adds media_id to the key of the task tables, so one task can hold many media rows. For
        // example, task 5 can have rows for media "a" and "b" that keep separate positions,
        // durations and completion flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_media_record` (`media_id` TEXT NOT NULL, `num` INTEGER NOT NULL, `media_position` INTEGER NOT NULL, `media_duration` INTEGER NOT NULL, `is_complete` INTEGER NOT NULL, `student_id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `homework_id` INTEGER NOT NULL, `task_id` INTEGER NOT NULL, `task_type` TEXT NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`student_id`, `course_id`, `homework_id`, `task_id`, `media_id`))");
        // Each follow result points at a picbook_history row by id. ON DELETE CASCADE removes a
        // history row's results together with it, but only while foreign keys are on, which onOpen
        // sets. SQLite checks the reference when rows change, not when the table is created, so
        // creating this table before picbook_history works.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `picbook_follow_result` (`bookContentId` INTEGER NOT NULL, `speakingAudioKey` TEXT, `score` INTEGER NOT NULL, `wordList` TEXT, `fk_picbook_history_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, FOREIGN KEY(`fk_picbook_history_id`) REFERENCES `picbook_history`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign key column, so the cascade and lookups by history id don't scan the
        // whole results table. validateSchema expects this exact index name.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_picbook_follow_result_fk_picbook_history_id` ON `picbook_follow_result` (`fk_picbook_history_id`)");
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a null id gets a new rowid
        // that is never reused, even after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `picbook_history` (`homeworkItemId` INTEGER NOT NULL, `studentID` INTEGER NOT NULL, `bookID` INTEGER NOT NULL, `lastPage` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The classroom tables are keyed by class_lesson_id in place of the homework and task ids.
        // Media rows add media_id to the key, just as the task media table does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `classroom_media_record` (`media_id` TEXT NOT NULL, `num` INTEGER NOT NULL, `media_position` INTEGER NOT NULL, `media_duration` INTEGER NOT NULL, `is_complete` INTEGER NOT NULL, `class_lesson_id` INTEGER NOT NULL, `student_id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`student_id`, `course_id`, `class_lesson_id`, `media_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `classroom_progress_record` (`upload_count` INTEGER NOT NULL, `local_count` INTEGER NOT NULL, `class_lesson_id` INTEGER NOT NULL, `student_id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`student_id`, `course_id`, `class_lesson_id`))");
        // One row per student, series and season, so saving progress again for the same season
        // hits the same key. episodeId, name, seasonName and seriesName may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VIDEORECORDLOCAL` (`episodeId` INTEGER, `name` TEXT, `seasonId` INTEGER NOT NULL, `seasonName` TEXT, `seriesId` INTEGER NOT NULL, `seriesName` TEXT, `positionMs` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `studentId` INTEGER NOT NULL, PRIMARY KEY(`studentId`, `seriesId`, `seasonId`))");
        // Keyed by studentCourseId, homeworkItemId and taskId. topicList is a NOT NULL text
        // column, so the entity must always supply a string for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EXERCISE_BUNDLE` (`count` INTEGER NOT NULL, `currentCount` INTEGER NOT NULL, `countFlag` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `currentDuration` INTEGER NOT NULL, `durationFlag` INTEGER NOT NULL, `homeworkItemId` INTEGER NOT NULL, `studentCourseId` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `topicList` TEXT NOT NULL, `curIndex` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`studentCourseId`, `homeworkItemId`, `taskId`))");
        // Shares the four-part task key with task_progress_record, so one task maps to exactly one
        // download row. All four video url and key columns are required text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_download_record` (`download_status` INTEGER NOT NULL, `teacher_video_url` TEXT NOT NULL, `teacher_video_key` TEXT NOT NULL, `teaching_video_url` TEXT NOT NULL, `teaching_video_key` TEXT NOT NULL, `student_id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `homework_id` INTEGER NOT NULL, `task_id` INTEGER NOT NULL, `task_type` TEXT NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`student_id`, `course_id`, `homework_id`, `task_id`))");
        // Room's bookkeeping table. It holds a single row that records the schema identity of the
        // file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored string must stay equal to the identity hash passed to RoomOpenHelper below.
        // If the two differ, later opens will treat the file as a different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82f68fc6bb71301caa313d1dd81bbae5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called by Room for a destructive migration. It drops each entity table but leaves
        // room_master_table, which gets rewritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `task_progress_record`");
        _db.execSQL("DROP TABLE IF EXISTS `task_media_record`");
        _db.execSQL("DROP TABLE IF EXISTS `picbook_follow_result`");
        _db.execSQL("DROP TABLE IF EXISTS `picbook_history`");
        _db.execSQL("DROP TABLE IF EXISTS `classroom_media_record`");
        _db.execSQL("DROP TABLE IF EXISTS `classroom_progress_record`");
        _db.execSQL("DROP TABLE IF EXISTS `VIDEORECORDLOCAL`");
        _db.execSQL("DROP TABLE IF EXISTS `EXERCISE_BUNDLE`");
        _db.execSQL("DROP TABLE IF EXISTS `task_download_record`");
        // mCallbacks is null when no callbacks were added to the builder. Callbacks hear about the
        // destructive migration only after every table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, so registered callbacks can seed data into
      // tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each new connection. Without this line the
        // picbook_follow_result cascade would never fire, and orphaned result rows could be left
        // behind.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection before user callbacks run, so table
        // observers registered later get notified of writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before migrations change tables, so those triggers don't
        // get in the way of the migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each of the nine blocks builds the expected TableInfo from a column map, a foreign key
        // set and an index set. It reads the real table with TableInfo.read and returns failure at
        // the first mismatch, with expected and found text in the message. A Column takes its
        // name, its type, whether it is NOT NULL, its position in the primary key (0 for none),
        // and a default value.
        final HashMap<String, TableInfo.Column> _columnsTaskProgressRecord = new HashMap<String, TableInfo.Column>(12);
        _columnsTaskProgressRecord.put("upload_count", new TableInfo.Column("upload_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("local_count", new TableInfo.Column("local_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("upload_duration", new TableInfo.Column("upload_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("local_duration", new TableInfo.Column("local_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("task_process_target", new TableInfo.Column("task_process_target", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("task_process_done", new TableInfo.Column("task_process_done", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1 to 4 follow the order of the PRIMARY KEY clause: student_id, course_id,
        // homework_id, task_id. Changing that order in either place makes validation fail.
        _columnsTaskProgressRecord.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("homework_id", new TableInfo.Column("homework_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("task_id", new TableInfo.Column("task_id", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("task_type", new TableInfo.Column("task_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskProgressRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskProgressRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskProgressRecord = new HashSet<TableInfo.Index>(0);
        // The expected table holds no foreign keys and no indices, so any index added to the real
        // table also counts as a mismatch.
        final TableInfo _infoTaskProgressRecord = new TableInfo("task_progress_record", _columnsTaskProgressRecord, _foreignKeysTaskProgressRecord, _indicesTaskProgressRecord);
        final TableInfo _existingTaskProgressRecord = TableInfo.read(_db, "task_progress_record");
        if (! _infoTaskProgressRecord.equals(_existingTaskProgressRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "task_progress_record(com.telrilio.parent.study.common.TaskProgressRecord).\n"
                  + " Expected:\n" + _infoTaskProgressRecord + "\n"
                  + " Found:\n" + _existingTaskProgressRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsTaskMediaRecord = new HashMap<String, TableInfo.Column>(11);
        // media_id sits first in the map but has key position 5. The position comes from the
        // PRIMARY KEY clause, where media_id follows the four task ids, not from the order of the
        // map.
        _columnsTaskMediaRecord.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("media_position", new TableInfo.Column("media_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("media_duration", new TableInfo.Column("media_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("is_complete", new TableInfo.Column("is_complete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("homework_id", new TableInfo.Column("homework_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("task_id", new TableInfo.Column("task_id", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("task_type", new TableInfo.Column("task_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskMediaRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskMediaRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskMediaRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskMediaRecord = new TableInfo("task_media_record", _columnsTaskMediaRecord, _foreignKeysTaskMediaRecord, _indicesTaskMediaRecord);
        final TableInfo _existingTaskMediaRecord = TableInfo.read(_db, "task_media_record");
        if (! _infoTaskMediaRecord.equals(_existingTaskMediaRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "task_media_record(com.telrilio.parent.study.media.record.TaskMediaRecord).\n"
                  + " Expected:\n" + _infoTaskMediaRecord + "\n"
                  + " Found:\n" + _existingTaskMediaRecord);
        }
        // The map holds six columns, but only id has a primary key position, and the foreign key
        // and index are described in the sets that follow.
        final HashMap<String, TableInfo.Column> _columnsPicbookFollowResult = new HashMap<String, TableInfo.Column>(6);
        _columnsPicbookFollowResult.put("bookContentId", new TableInfo.Column("bookContentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // speakingAudioKey and wordList are the only nullable columns here; notNull is false to
        // match their CREATE definitions.
        _columnsPicbookFollowResult.put("speakingAudioKey", new TableInfo.Column("speakingAudioKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicbookFollowResult.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicbookFollowResult.put("wordList", new TableInfo.Column("wordList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicbookFollowResult.put("fk_picbook_history_id", new TableInfo.Column("fk_picbook_history_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The autoincrement id is declared without NOT NULL, so notNull is false even though it is
        // the primary key at position 1.
        _columnsPicbookFollowResult.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPicbookFollowResult = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, then on delete CASCADE, then on update NO ACTION,
        // then the local and referenced columns. Each must match the CREATE statement, or this
        // table fails validation.
        _foreignKeysPicbookFollowResult.add(new TableInfo.ForeignKey("picbook_history", "CASCADE", "NO ACTION", Arrays.asList("fk_picbook_history_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPicbookFollowResult = new HashSet<TableInfo.Index>(1);
        // A non-unique ascending index on the foreign key column. Its name and column list must
        // match the CREATE INDEX statement.
        _indicesPicbookFollowResult.add(new TableInfo.Index("index_picbook_follow_result_fk_picbook_history_id", false, Arrays.asList("fk_picbook_history_id"), Arrays.asList("ASC")));
        final TableInfo _infoPicbookFollowResult = new TableInfo("picbook_follow_result", _columnsPicbookFollowResult, _foreignKeysPicbookFollowResult, _indicesPicbookFollowResult);
        final TableInfo _existingPicbookFollowResult = TableInfo.read(_db, "picbook_follow_result");
        if (! _infoPicbookFollowResult.equals(_existingPicbookFollowResult)) {
          return new RoomOpenHelper.ValidationResult(false, "picbook_follow_result(com.telrilio.commonlib.bean.PicbookFollowResultBean).\n"
                  + " Expected:\n" + _infoPicbookFollowResult + "\n"
                  + " Found:\n" + _existingPicbookFollowResult);
        }
        final HashMap<String, TableInfo.Column> _columnsPicbookHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsPicbookHistory.put("homeworkItemId", new TableInfo.Column("homeworkItemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicbookHistory.put("studentID", new TableInfo.Column("studentID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicbookHistory.put("bookID", new TableInfo.Column("bookID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicbookHistory.put("lastPage", new TableInfo.Column("lastPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The same autoincrement pattern as picbook_follow_result: id is nullable at position 1.
        _columnsPicbookHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPicbookHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPicbookHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPicbookHistory = new TableInfo("picbook_history", _columnsPicbookHistory, _foreignKeysPicbookHistory, _indicesPicbookHistory);
        final TableInfo _existingPicbookHistory = TableInfo.read(_db, "picbook_history");
        if (! _infoPicbookHistory.equals(_existingPicbookHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "picbook_history(com.telrilio.commonlib.bean.PicbookHistory).\n"
                  + " Expected:\n" + _infoPicbookHistory + "\n"
                  + " Found:\n" + _existingPicbookHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsClassroomMediaRecord = new HashMap<String, TableInfo.Column>(9);
        // media_id has key position 4 because this table's key is student_id, course_id,
        // class_lesson_id, media_id.
        _columnsClassroomMediaRecord.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("media_position", new TableInfo.Column("media_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("media_duration", new TableInfo.Column("media_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("is_complete", new TableInfo.Column("is_complete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("class_lesson_id", new TableInfo.Column("class_lesson_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomMediaRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClassroomMediaRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClassroomMediaRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClassroomMediaRecord = new TableInfo("classroom_media_record", _columnsClassroomMediaRecord, _foreignKeysClassroomMediaRecord, _indicesClassroomMediaRecord);
        final TableInfo _existingClassroomMediaRecord = TableInfo.read(_db, "classroom_media_record");
        if (! _infoClassroomMediaRecord.equals(_existingClassroomMediaRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "classroom_media_record(com.telrilio.parent.study.classroom.record.ClassRoomMediaRecord).\n"
                  + " Expected:\n" + _infoClassroomMediaRecord + "\n"
                  + " Found:\n" + _existingClassroomMediaRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsClassroomProgressRecord = new HashMap<String, TableInfo.Column>(6);
        _columnsClassroomProgressRecord.put("upload_count", new TableInfo.Column("upload_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomProgressRecord.put("local_count", new TableInfo.Column("local_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // class_lesson_id is listed first but has key position 3, behind student_id and course_id.
        _columnsClassroomProgressRecord.put("class_lesson_id", new TableInfo.Column("class_lesson_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomProgressRecord.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomProgressRecord.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassroomProgressRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClassroomProgressRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClassroomProgressRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClassroomProgressRecord = new TableInfo("classroom_progress_record", _columnsClassroomProgressRecord, _foreignKeysClassroomProgressRecord, _indicesClassroomProgressRecord);
        final TableInfo _existingClassroomProgressRecord = TableInfo.read(_db, "classroom_progress_record");
        if (! _infoClassroomProgressRecord.equals(_existingClassroomProgressRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "classroom_progress_record(com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord).\n"
                  + " Expected:\n" + _infoClassroomProgressRecord + "\n"
                  + " Found:\n" + _existingClassroomProgressRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsVIDEORECORDLOCAL = new HashMap<String, TableInfo.Column>(9);
        // episodeId and the three name columns are nullable. The key columns are studentId at 1,
        // seriesId at 2 and seasonId at 3.
        _columnsVIDEORECORDLOCAL.put("episodeId", new TableInfo.Column("episodeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("seasonId", new TableInfo.Column("seasonId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("seasonName", new TableInfo.Column("seasonName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("seriesId", new TableInfo.Column("seriesId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("seriesName", new TableInfo.Column("seriesName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("positionMs", new TableInfo.Column("positionMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVIDEORECORDLOCAL.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVIDEORECORDLOCAL = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVIDEORECORDLOCAL = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVIDEORECORDLOCAL = new TableInfo("VIDEORECORDLOCAL", _columnsVIDEORECORDLOCAL, _foreignKeysVIDEORECORDLOCAL, _indicesVIDEORECORDLOCAL);
        final TableInfo _existingVIDEORECORDLOCAL = TableInfo.read(_db, "VIDEORECORDLOCAL");
        if (! _infoVIDEORECORDLOCAL.equals(_existingVIDEORECORDLOCAL)) {
          return new RoomOpenHelper.ValidationResult(false, "VIDEORECORDLOCAL(com.telrilio.parent.module.extension.db.VideoRecordLocal).\n"
                  + " Expected:\n" + _infoVIDEORECORDLOCAL + "\n"
                  + " Found:\n" + _existingVIDEORECORDLOCAL);
        }
        // The column map matches the twelve columns of the EXERCISE_BUNDLE CREATE statement, with
        // studentCourseId, homeworkItemId and taskId as key positions 1 to 3.
        final HashMap<String, TableInfo.Column> _columnsEXERCISEBUNDLE = new HashMap<String, TableInfo.Column>(12);
        _columnsEXERCISEBUNDLE.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("currentCount", new TableInfo.Column("currentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("countFlag", new TableInfo.Column("countFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("currentDuration", new TableInfo.Column("currentDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("durationFlag", new TableInfo.Column("durationFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("homeworkItemId", new TableInfo.Column("homeworkItemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("studentCourseId", new TableInfo.Column("studentCourseId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("topicList", new TableInfo.Column("topicList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("curIndex", new TableInfo.Column("curIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXERCISEBUNDLE.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEXERCISEBUNDLE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEXERCISEBUNDLE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEXERCISEBUNDLE = new TableInfo("EXERCISE_BUNDLE", _columnsEXERCISEBUNDLE, _foreignKeysEXERCISEBUNDLE, _indicesEXERCISEBUNDLE);
        final TableInfo _existingEXERCISEBUNDLE = TableInfo.read(_db, "EXERCISE_BUNDLE");
        if (! _infoEXERCISEBUNDLE.equals(_existingEXERCISEBUNDLE)) {
          return new RoomOpenHelper.ValidationResult(false, "EXERCISE_BUNDLE(com.telrilio.parent.module.exercise.db.ExerciseBundle).\n"
                  + " Expected:\n" + _infoEXERCISEBUNDLE + "\n"
                  + " Found:\n" + _existingEXERCISEBUNDLE);
        }
        final HashMap<String, TableInfo.Column> _columnsTaskDownloadRecord = new HashMap<String, TableInfo.Column>(11);
        // Unlike the other tables, this one keeps required text columns for two url and key pairs.
        // Each has notNull true.
        _columnsTaskDownloadRecord.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("teacher_video_url", new TableInfo.Column("teacher_video_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("teacher_video_key", new TableInfo.Column("teacher_video_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("teaching_video_url", new TableInfo.Column("teaching_video_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("teaching_video_key", new TableInfo.Column("teaching_video_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("homework_id", new TableInfo.Column("homework_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("task_id", new TableInfo.Column("task_id", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("task_type", new TableInfo.Column("task_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskDownloadRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskDownloadRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskDownloadRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskDownloadRecord = new TableInfo("task_download_record", _columnsTaskDownloadRecord, _foreignKeysTaskDownloadRecord, _indicesTaskDownloadRecord);
        final TableInfo _existingTaskDownloadRecord = TableInfo.read(_db, "task_download_record");
        if (! _infoTaskDownloadRecord.equals(_existingTaskDownloadRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "task_download_record(com.telrilio.parent.study.databases.download.TaskDownloadRecord).\n"
                  + " Expected:\n" + _infoTaskDownloadRecord + "\n"
                  + " Found:\n" + _existingTaskDownloadRecord);
        }
        // Reached only after all nine tables matched, so Room goes on to open the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations in this database.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "82f68fc6bb71301caa313d1dd81bbae5", "29f70073f4d6fb2e834d930334b78959");
    // The database file name comes from the Room configuration, and the RoomOpenHelper above is
    // installed as the callback that creates, migrates and opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration builds the helper. The file itself is opened later, when
    // a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // This schema has no full-text shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the tables the tracker watches. A table left out here would never notify observers
    // when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "task_progress_record","task_media_record","picbook_follow_result","picbook_history","classroom_media_record","classroom_progress_record","VIDEORECORDLOCAL","EXERCISE_BUNDLE","task_download_record");
  }

  @Override
  public void clearAllTables() {
    // Deleting every table can block, so the call is rejected on the main thread unless the
    // builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign key checks need API 21 or later. On older devices enforcement is switched
    // off instead.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Turning foreign keys off has no effect inside a transaction, so this runs before
        // beginTransaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Delays foreign key checks until commit, so the order of the DELETE statements below
        // can't break the picbook reference partway through.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The deletes remove rows but keep the tables and the master row, so the schema stays valid
      // afterwards.
      _db.execSQL("DELETE FROM `task_progress_record`");
      _db.execSQL("DELETE FROM `task_media_record`");
      _db.execSQL("DELETE FROM `picbook_follow_result`");
      _db.execSQL("DELETE FROM `picbook_history`");
      _db.execSQL("DELETE FROM `classroom_media_record`");
      _db.execSQL("DELETE FROM `classroom_progress_record`");
      _db.execSQL("DELETE FROM `VIDEORECORDLOCAL`");
      _db.execSQL("DELETE FROM `EXERCISE_BUNDLE`");
      _db.execSQL("DELETE FROM `task_download_record`");
      // Marks the transaction to commit. If any delete throws, this line is skipped and
      // endTransaction rolls all of them back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in the finally block, so it is always closed even when a delete
      // fails.
      super.endTransaction();
      // Turns enforcement back on for older devices, whether the deletes succeeded or not.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log back into the main file before the file is
      // compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped if an outer transaction is still
      // open, for example when clearAllTables is called from inside runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation reports. Room uses
    // this map to check that those converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TaskProgressRecordDao.class, TaskProgressRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaskMediaRecordDao.class, TaskMediaRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClassRoomMediaRecordDao.class, ClassRoomMediaRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClassroomProgressRecordDao.class, ClassroomProgressRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PicbookHistoryDao.class, PicbookHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaskDownloadDao.class, TaskDownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoRecordLocalDao.class, VideoRecordLocalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExerciseBundleDao.class, ExerciseBundleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // This database defines no auto-migrations, so any version change depends on migrations added
    // to the builder, or on destructive migration.
    return Arrays.asList();
  }

  @Override
  public TaskProgressRecordDao getTaskProgressRecordDao() {
    // Double-checked locking. The fast path skips the lock once the field is set. For example, if
    // two threads both see null, one builds the DAO under the lock, and the other then finds it
    // set and returns the same instance.
    if (_taskProgressRecordDao != null) {
      return _taskProgressRecordDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and entering the lock.
        if(_taskProgressRecordDao == null) {
          _taskProgressRecordDao = new TaskProgressRecordDao_Impl(this);
        }
        return _taskProgressRecordDao;
      }
    }
  }

  @Override
  public TaskMediaRecordDao getTaskMediaRecordDao() {
    // The same lazy single-instance pattern, for the task media DAO.
    if (_taskMediaRecordDao != null) {
      return _taskMediaRecordDao;
    } else {
      synchronized(this) {
        if(_taskMediaRecordDao == null) {
          _taskMediaRecordDao = new TaskMediaRecordDao_Impl(this);
        }
        return _taskMediaRecordDao;
      }
    }
  }

  @Override
  public ClassRoomMediaRecordDao getClassRoomMediaRecordDao() {
    // The same lazy single-instance pattern, for the classroom media DAO.
    if (_classRoomMediaRecordDao != null) {
      return _classRoomMediaRecordDao;
    } else {
      synchronized(this) {
        if(_classRoomMediaRecordDao == null) {
          _classRoomMediaRecordDao = new ClassRoomMediaRecordDao_Impl(this);
        }
        return _classRoomMediaRecordDao;
      }
    }
  }

  @Override
  public ClassroomProgressRecordDao getClassroomProgressRecordDao() {
    // The same lazy single-instance pattern, for the classroom progress DAO.
    if (_classroomProgressRecordDao != null) {
      return _classroomProgressRecordDao;
    } else {
      synchronized(this) {
        if(_classroomProgressRecordDao == null) {
          _classroomProgressRecordDao = new ClassroomProgressRecordDao_Impl(this);
        }
        return _classroomProgressRecordDao;
      }
    }
  }

  @Override
  public PicbookHistoryDao getPicbookHistoryDao() {
    // The same lazy single-instance pattern, for the picbook history DAO.
    if (_picbookHistoryDao != null) {
      return _picbookHistoryDao;
    } else {
      synchronized(this) {
        if(_picbookHistoryDao == null) {
          _picbookHistoryDao = new PicbookHistoryDao_Impl(this);
        }
        return _picbookHistoryDao;
      }
    }
  }

  @Override
  public TaskDownloadDao getTalkDownloadRecordDao() {
    // Returns the single TaskDownloadDao instance, built on the first call and shared after that.
    if (_taskDownloadDao != null) {
      return _taskDownloadDao;
    } else {
      synchronized(this) {
        if(_taskDownloadDao == null) {
          _taskDownloadDao = new TaskDownloadDao_Impl(this);
        }
        return _taskDownloadDao;
      }
    }
  }

  @Override
  public VideoRecordLocalDao videoRecordDao() {
    // The same lazy pattern, for the video record DAO kept in _videoRecordLocalDao.
    if (_videoRecordLocalDao != null) {
      return _videoRecordLocalDao;
    } else {
      synchronized(this) {
        if(_videoRecordLocalDao == null) {
          _videoRecordLocalDao = new VideoRecordLocalDao_Impl(this);
        }
        return _videoRecordLocalDao;
      }
    }
  }

  @Override
  public ExerciseBundleDao exerciseBundleDao() {
    // The same lazy pattern, for the exercise bundle DAO. Every DAO is bound to this database
    // instance and shares its helper and tracker.
    if (_exerciseBundleDao != null) {
      return _exerciseBundleDao;
    } else {
      synchronized(this) {
        if(_exerciseBundleDao == null) {
          _exerciseBundleDao = new ExerciseBundleDao_Impl(this);
        }
        return _exerciseBundleDao;
      }
    }
  }
}
