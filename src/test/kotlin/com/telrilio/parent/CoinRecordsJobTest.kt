/*
 * Drives one physical-product exchange through the mall tab and then checks the coin records
 * screen against it. The test logs in, opens the second mall tab, finds the product list on the
 * page at adapter position 1, and buys the pencils from their detail screen. It waits for the
 * success toast before closing that screen, then checks the not-owned filter and the stock. Next
 * it waits for the mall fragment's coin summary to reach the new balance and opens the history
 * screen. That screen's header and rows must agree: 120 earned minus 80 spent leaves 40.
 */
package com.telrilio.parent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.row
import com.telrilio.parent.ScreenSteps.rows
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.ScreenSteps.waitText
import com.telrilio.parent.module.shoppingmall.CoinExchangeRecordActivity
import com.telrilio.parent.module.shoppingmall.MallFragment
import com.telrilio.parent.module.shoppingmall.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 28: after a physical exchange, the mall's 兑换记录 shows the balance, earned, spent and each record. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class CoinRecordsJobTest {
    @Test
    fun recordsOfEarnedAndSpentCoins() {
        val main = logIn()
        tap(main.findViewById(R.id.tab_view_discovery))
        main.findViewById<TabLayout>(R.id.tab_mall).getTabAt(1)!!.view.performClick()
        waitText(main, "铅笔套装")
        // ViewPager2 keeps its pages as children of an inner RecyclerView. The page is picked by
        // adapter position 1, the tab just clicked, rather than by child index, because
        // neighbouring pages can also be laid out and the child order need not match the tabs.
        val list = main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager2_mall).let { pager ->
            val pages = pager.getChildAt(0) as RecyclerView
            (0 until pages.childCount).map { pages.getChildAt(it) }.first { pages.getChildAdapterPosition(it) == 1 }
                .findViewById<RecyclerView>(R.id.recyclerView)
        }
        tap(row(list, "铅笔套装").findViewById(R.id.tv_detail))
        val detail = next() as ProductDetailActivity
        tap(detail.findViewById(R.id.btn_product_exchange))
        // Polling with frames(50) lets the exchange request and its answer run. The detail screen
        // is finished only once this exact success text has come.
        waitUntil { frames(50); ShadowToast.getTextOfLatestToast() == "兑换成功！请联系校区老师领取哦" }
        detail.finish()
        // Bought once, it leaves the not-owned list; the whole list shows its stock down by one.
        waitUntil { frames(50); "铅笔套装" !in viewTexts(list) }
        tap(main.findViewById(R.id.cb_own_filter))
        // The row is matched on both texts at once, so a row that still shows the old stock does
        // not pass.
        waitUntil { frames(50); rows(list).any { viewTexts(it).containsAll(listOf("铅笔套装", "库存：9")) } }

        // The fragment is found by type among those attached to the activity. single() throws if
        // there is none or more than one.
        val mall = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MallFragment>().single()
        // This keeps the records screen from opening before the balance after spending 80 has been
        // loaded into the fragment's summary.
        waitUntil { mall.mCoinSummaryInfo?.coinQuantity == 40 }
        tap(main.findViewById(R.id.tv_history))
        val records = next() as CoinExchangeRecordActivity
        // The records load after the screen opens, so the test waits for the exchange title before
        // it reads any row.
        waitText(records, "兑换：铅笔套装")
        // Balance, earned and spent: 120 earned minus 80 spent leaves 40.
        assertEquals(listOf("40", "120", "80"), listOf(R.id.tv_coin_balance, R.id.tv_coin_obtain, R.id.tv_coin_used)
            .map { records.findViewById<TextView>(it).text.toString() })
        // Only rows that have a coin view are kept, so other row types in the list stay out of the
        // comparisons.
        val rows = rows(records.findViewById(R.id.recyclerView)).filter { it.findViewById<View>(R.id.tv_coin) != null }
        // The 80-coin exchange is listed before the 120-coin grant it was paid from.
        assertEquals(listOf("-80", "+120"), rows.map { it.findViewById<TextView>(R.id.tv_coin).text.toString() })
        assertEquals(listOf("兑换：铅笔套装", "开学礼金币"), rows.map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        // Only the physical exchange carries the pick-up note.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.tv_alter).visibility })
    }
}
