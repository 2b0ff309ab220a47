/*
 * Logs in, opens the app's Room database, lists its tables from sqlite_master and checks that four
 * of them are present. It then writes one video record through the DAO and reads it back, checking
 * its episode and position.
 */
package com.telrilio.parent

import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.common.AppDatabase
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 59: the local stores under the other jobs (the saved log-in at the next start: StartUpJobTest). */
@RunWith(AppTestRunner::class)
class SessionStoresJobTest {
    @Test
    fun theDatabaseHoldsTheJobsTablesAndKeepsRecords() {
        logIn()
        val db = AppDatabase.getInstance(app)
        // The sequence stops at the first null, that is once the cursor is exhausted; use closes
        // the cursor afterwards.
        val tables = db.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE type='table'").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertTrue(tables.containsAll(listOf("VIDEORECORDLOCAL", "task_progress_record", "EXERCISE_BUNDLE", "task_download_record")))
        // The blocking calls wait for the insert to complete before the lookup by the first two
        // arguments, 1001 and 7, reads it back.
        db.videoRecordDao().insert(1001, 7, 8, 9, 4200L).subscribeOn(Schedulers.io()).blockingAwait()
        val back = db.videoRecordDao().findRecordBySeries(1001, 7).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(9, back.episodeId)
        assertEquals(4200L, back.positionMs)
    }
}
