package com.telrilio.parent

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.row
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.ScreenSteps.waitText
import com.telrilio.parent.module.shoppingmall.ProductDetailActivity
import com.telrilio.parent.module.shoppingmall.ShoppingMallActivity
import com.telrilio.parent.module.user.ChangeHeadwearActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 27: the mall tab: products, owned filter, exchange refused and done; the frame is the child's; the mall page. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class CoinMallJobTest {
    /** The product list of the mall's current tab. */
    private fun products(a: Activity): RecyclerView {
        val pager = a.findViewById<ViewPager2>(R.id.viewpager2_mall)
        val pages = pager.getChildAt(0) as RecyclerView
        return (0 until pages.childCount).map { pages.getChildAt(it) }.first { pages.getChildAdapterPosition(it) == pager.currentItem }
            .findViewById(R.id.recyclerView)
    }

    private fun names(a: Activity) = viewTexts(products(a)).filter { it.endsWith("头像框") || it == "铅笔套装" || it == "绘本书包" }

    private fun exchange(a: Activity, product: String): ProductDetailActivity {
        tap(row(products(a), product).findViewById(R.id.tv_detail))
        val detail = next() as ProductDetailActivity
        waitText(detail, "库存 " + (if (product == "铅笔套装") 10 else 999))
        tap(detail.findViewById(R.id.btn_product_exchange))
        return detail
    }

    private fun toastAfter(step: () -> Unit): String {
        ShadowToast.reset()
        step()
        waitUntil { frames(50); ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** The toast the exchange of [product] ends in; its detail screen is left only once the toast has come. */
    private fun exchangeToast(a: Activity, product: String): String {
        lateinit var detail: ProductDetailActivity
        return toastAfter { detail = exchange(a, product) }.also { detail.finish() }
    }

    @Test
    fun exchangeSpendsCoinsAndAddsTheFrame() {
        val main = logIn()
        tap(main.findViewById(R.id.tab_view_discovery))
        // Virtual products not yet owned.
        waitText(main, "小皇冠头像框")
        assertEquals(listOf("小皇冠头像框", "兔耳朵头像框"), names(main))
        assertTrue("已兑换：15" in viewTexts(row(products(main), "小皇冠头像框")))

        assertEquals("金币不足，还差 80 金币", exchangeToast(main, "兔耳朵头像框"))
        assertEquals("兑换成功", exchangeToast(main, "小皇冠头像框"))
        // Owned now, so the not-owned list drops it; without the filter both show.
        waitUntil { frames(50); names(main) == listOf("兔耳朵头像框") }
        tap(main.findViewById<CheckBox>(R.id.cb_own_filter))
        waitUntil { frames(50); names(main) == listOf("小皇冠头像框", "兔耳朵头像框") }

        // Physical products: 70 coins left are not enough for the pencils.
        main.findViewById<TabLayout>(R.id.tab_mall).getTabAt(1)!!.view.performClick()
        waitText(main, "铅笔套装")
        assertEquals(listOf("铅笔套装", "绘本书包"), names(main))
        var pencils: ProductDetailActivity? = null
        assertEquals("金币不足，还差 10 金币", toastAfter { pencils = exchange(main, "铅笔套装") })
        waitUntil { pencils!!.findViewById<TextView>(R.id.tv_product_extro).text == "限购数量 2" }
        pencils!!.finish()

        // The frame is among the child's in Me → 换头饰, whose 更多 opens the mall page with the coins left.
        tap(main.findViewById(R.id.tab_view_mine))
        tap(main.findViewById(R.id.tv_change_headwear))
        val headwear = next() as ChangeHeadwearActivity
        waitText(headwear, "小皇冠")
        tap(headwear.findViewById(R.id.tv_headwear_more))
        val mall = next() as ShoppingMallActivity
        waitText(mall, "70")
        assertEquals(listOf("70", "120", "50"), listOf(R.id.tv_account, R.id.tv_obtain, R.id.tv_used).map { mall.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, mall.findViewById<View>(R.id.cb_own_filter).visibility)
        waitText(mall, "兔耳朵头像框")
    }
}
