/*
 * Builds the read model that joins one history row to its follow-read result rows.
 */
package com.telrilio.commonlib.bean

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills the list with every result whose fk_picbook_history_id equals the history id.
 */
@Keep
data class PicbookHistoryAndResult(
    @Embedded val picbookHistory: PicbookHistory,
    @Relation(
        parentColumn = "id",
        entityColumn = "fk_picbook_history_id",
        entity = PicbookFollowResultBean::class
    ) val picbookFollowResult: MutableList<PicbookFollowResultBean>
)
