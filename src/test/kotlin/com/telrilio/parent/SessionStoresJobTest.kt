package com.telrilio.parent

import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.common.AppDatabase
import com.tencent.mmkv.MMKV
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 59: the session and local stores under the other jobs. */
@RunWith(AppTestRunner::class)
class SessionStoresJobTest {
    /** Drops what a new process would not have: the session held in memory and the opened stores. */
    private fun forgetMemory() {
        UserManager::class.java.getDeclaredField("appUser").apply { isAccessible = true }.set(UserManager, null)
        (MMKV::class.java.getDeclaredField("OPENED").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun logInSurvivesARestartAndTheDatabaseKeepsRecords() {
        logIn()
        val token = UserManager.getToken()
        forgetMemory()
        launch()
        assertTrue(next() is com.telrilio.parent.module.common.MainActivity)
        assertEquals(token, UserManager.getToken())
        assertEquals(1001, UserManager.currentChildId)

        val db = AppDatabase.getInstance(app)
        val tables = db.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE type='table'").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertTrue(tables.containsAll(listOf("VIDEORECORDLOCAL", "task_progress_record", "EXERCISE_BUNDLE", "task_download_record")))
        db.videoRecordDao().insert(1001, 7, 8, 9, 4200L).subscribeOn(Schedulers.io()).blockingAwait()
        val back = db.videoRecordDao().findRecordBySeries(1001, 7).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(9, back.episodeId)
        assertEquals(4200L, back.positionMs)
    }
}
