/*
 * Defines one row per student, book and homework item, which is the parent of the follow-read
 * results.
 */
package com.telrilio.commonlib.bean

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique triple allows only one history per student, book and homework item.
 */
@Entity(
    tableName = "t_picbook_history",
    indices = [
        Index(
            value = ["studentID", "bookID", "homeworkItemId"],
            unique = true
        )
    ]
)
data class PicbookHistory(
    var homeworkItemId: Int = 0,
    var studentID: Int = 0,
    var bookID: Int = 0,
    var lastPage: Int = 0,
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
)
