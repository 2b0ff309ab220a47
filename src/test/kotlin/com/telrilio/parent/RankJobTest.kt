package com.telrilio.parent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.ScreenSteps.dialog
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.row
import com.telrilio.parent.ScreenSteps.rows
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.module.rank.RankActivity
import com.telrilio.parent.module.rank.RankFragment
import com.telrilio.parent.module.rank.RankMainActivity
import com.telrilio.parent.module.rank.widget.RankClipPagerTitleView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Job 26: Me → 排行榜 → 练习时长: course levels, day and week, country/school/class, my rank and
 * the top three as the backend ranks the study durations it stored; equal minutes share a rank.
 */
@RunWith(AppTestRunner::class)
class RankJobTest {
    /**
     * The app's background work (its requests and their hand-over to the main thread), counted from when it is
     * scheduled to its end: "未上榜" is also what a page shows while its answer is on the way, and an answer that
     * came late would overwrite the next board.
     */
    private val inFlight = AtomicInteger()
    private val pool = Executors.newCachedThreadPool()
    private val io = Schedulers.from { r -> inFlight.incrementAndGet(); pool.execute { try { r.run() } finally { inFlight.decrementAndGet() } } }

    init {
        RxJavaPlugins.setIoSchedulerHandler { io }
    }

    @After
    fun releaseIo() {
        RxJavaPlugins.setIoSchedulerHandler(null)
        pool.shutdown()
    }

    private fun tabs(r: RankActivity, id: Int) = (r.findViewById<MagicIndicator>(id).navigator as CommonNavigator).titleContainer

    private fun text(r: RankActivity, id: Int) = r.findViewById<TextView>(id).text.toString()

    /** Top three names and scores, then my rank, name and minutes. */
    private fun board(r: RankActivity) = listOf(R.id.tv_name_rank_first, R.id.tv_name_rank_first_score, R.id.tv_name_rank_second,
        R.id.tv_name_rank_second_score, R.id.tv_name_rank_third, R.id.tv_no_me, R.id.tv_data_me).map { text(r, it) }

    /** Waits for the board, once every answer has reached the screen; a null entry is not compared. */
    private fun waitBoard(r: RankActivity, vararg expected: String?) {
        fun seen() = board(r).mapIndexed { i, text -> text.takeIf { expected[i] != null } }
        runCatching { waitUntil { val quiet = inFlight.get() == 0; frames(50); quiet && seen() == expected.toList() } }
        assertEquals(expected.toList(), seen())
    }

    private fun pageList(r: RankActivity, position: Int): RecyclerView = r.supportFragmentManager.fragments.filterIsInstance<RankFragment>()
        .first { it.requireArguments().getInt("rank_page_position") == position }.requireView().findViewById(R.id.recyclerView)

    @Test
    fun boardsFollowStoredStudyTime() {
        val main = logIn("13700000000")
        tap(main.findViewById(R.id.tab_view_mine))
        tap(main.findViewById(R.id.tv_task_list))
        val ranks = next() as RankMainActivity
        frames()
        tap(rows(ranks.findViewById(R.id.recyclerView))[0])
        val r = next() as RankActivity
        assertEquals("练习时长排行榜", text(r, R.id.rank_tv_title))
        // Level 1 today, whole country: only 李可 (25 min) has studied.
        waitBoard(r, "李可", "学习时长：25", "虚位以待", "", "虚位以待", "未上榜", "0")
        val levels = tabs(r, R.id.rank_tab_category)
        assertEquals(listOf("Level 1", "Level 2", "本班"), (0 until levels.childCount).map { (levels.getChildAt(it) as RankClipPagerTitleView).text })
        assertEquals("全国", text(r, R.id.rank_area_filter))

        // The child studies 25 minutes of the lesson's listening on another device; the week board ranks both
        // with 25 minutes first (third may be whoever studied earlier this week), and so does the day board.
        MeDriver.call("POST", "task/item/upload-duration", """{"duration":1500,"taskItemId":804}""")
        val times = tabs(r, R.id.rank_time_filter_indicator)
        tap(times.getChildAt(1))
        waitBoard(r, "李可", "学习时长：25", "赵小天", "学习时长：25", null, "1", "25")
        assertTrue(backend.log().any { it.contains("/list-country?timeType=WEEK") })
        tap(times.getChildAt(0))
        waitBoard(r, "李可", "学习时长：25", "赵小天", "学习时长：25", "虚位以待", "1", "25")

        // Level 2: 陈晨 alone, the child (level 1) is not on it; the school board of level 2 is empty.
        tap(levels.getChildAt(1))
        waitBoard(r, "陈晨", "学习时长：5", "虚位以待", "", "虚位以待", "未上榜", "0")
        tap(r.findViewById(R.id.ll_rank_area_container))
        val areas = dialog(r, "ChooseRankAreaDialog")
        frames()
        tap(row(areas.requireView().findViewById(R.id.rank_area_recyclerView), "全校"))
        assertEquals("全校", text(r, R.id.rank_area_filter))
        waitBoard(r, "虚位以待", "", "虚位以待", "", "虚位以待", "未上榜", "0")

        // The class board: the chooser opens over the first class; the other class ranks 赵小天 over 陈晨.
        tap(levels.getChildAt(2))
        val classes = dialog(r, "ChooseClassDialog")
        frames()
        assertEquals(View.GONE, r.findViewById<View>(R.id.ll_rank_area_container).visibility)
        waitBoard(r, "李可", "学习时长：25", "赵小天", "学习时长：25", "虚位以待", "1", "25")
        tap(row(classes.requireView().findViewById(R.id.comm_recyclerView), "L2 周日下午班"))
        waitBoard(r, "赵小天", "学习时长：25", "陈晨", "学习时长：5", "虚位以待", "1", "25")
    }
}
