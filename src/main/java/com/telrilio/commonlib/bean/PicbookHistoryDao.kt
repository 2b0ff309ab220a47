/*
 * Gives the Room queries that save, load and delete reading histories and their results, using
 * suspend functions.
 */
package com.telrilio.commonlib.bean

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Keep
@Dao
interface PicbookHistoryDao {

    /**
     * With REPLACE, a row that clashes on id or on the unique triple is removed before the insert.
     * The returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdatePicbookHistory(picbookHistory: PicbookHistory): Long

    /**
     * Results whose id is null get new ids. Results with an existing id overwrite that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdatePicbookFollowResult(picbookFollowResult: List<PicbookFollowResultBean>)

    @Transaction
    @Query("SELECT * from t_picbook_history WHERE homeworkItemId = :homeworkItemID and studentID = :studentId and bookID = :bookID")
    suspend fun getHistoryByHomeworkItemIdAndStudentId(
        homeworkItemID: Int,
        bookID: Int,
        studentId: Int
    ): List<PicbookHistoryAndResult>

    /**
     * Deletion matches on the primary key id.
     */
    @Delete
    suspend fun delete(picbookHistory: PicbookHistory)
}
