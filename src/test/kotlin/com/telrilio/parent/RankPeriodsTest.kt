package com.telrilio.parent

import android.widget.TextView
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.rows
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.module.rank.RankActivity
import com.telrilio.parent.module.rank.RankMainActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.time.DayOfWeek
import java.time.LocalDate

/** The day board counts today's study only, the week board every day since Monday; equal minutes share a rank. */
@RunWith(AppTestRunner::class)
class RankPeriodsTest {
    private fun board(r: RankActivity) = listOf(R.id.tv_name_rank_first, R.id.tv_name_rank_first_score, R.id.tv_name_rank_second,
        R.id.tv_name_rank_second_score, R.id.tv_name_rank_third, R.id.tv_name_rank_third_score, R.id.tv_no_me, R.id.tv_data_me)
        .map { r.findViewById<TextView>(it).text.toString() }

    private fun waitBoard(r: RankActivity, expected: List<String>) {
        runCatching { waitUntil { frames(50); board(r) == expected } }
        assertEquals(expected, board(r))
    }

    @Test
    fun dayAndWeekBoards() {
        // 王小明 (the child) and 张悦 studied 10 minutes yesterday, 李可 25 minutes today.
        val main = logIn()
        tap(main.findViewById(R.id.tab_view_mine))
        tap(main.findViewById(R.id.tv_task_list))
        val ranks = next() as RankMainActivity
        frames()
        tap(rows(ranks.findViewById(R.id.recyclerView))[0])
        val r = next() as RankActivity
        val today = listOf("李可", "学习时长：25", "虚位以待", "", "虚位以待", "", "未上榜", "0")
        waitBoard(r, today)

        val times = (r.findViewById<MagicIndicator>(R.id.rank_time_filter_indicator).navigator as CommonNavigator).titleContainer
        tap(times.getChildAt(1))
        val yesterdayThisWeek = LocalDate.now().dayOfWeek != DayOfWeek.MONDAY
        waitBoard(r, if (!yesterdayThisWeek) today
            else listOf("李可", "学习时长：25", "王小明", "学习时长：10", "张悦", "学习时长：10", "2", "10"))
    }
}
