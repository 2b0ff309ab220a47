/*
 * Shows the coin mall screen: two ShoppingMallFragment pages in a ViewPager2 under tabs, a
 * collapsing app bar, and a header with the coin balance and the earned and used totals. onCreate
 * registers for EventBus, inflates the layout, then wires the views, builds the pages and loads
 * the coin summary, in that order because the listeners and adapter need the inflated views. The
 * own-filter checkbox pushes its state into every page, and each ProductExchangeEvent reloads the
 * summary so the header and the record screen get fresh totals.
 */
package com.telrilio.parent.module.shoppingmall

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.base.BasicFragmentPagerAdapter
import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.ProductExchangeEvent
import com.telrilio.parent.module.shoppingmall.model.ShoppingMallModel
import com.trello.rxlifecycle2.android.ActivityEvent

import kotlinx.android.synthetic.main.activity_shoppingmall.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.abs

class ShoppingMallActivity : BaseActivity() {
    /**
     * Latest coin summary, null until the first successful load; handed to the exchange record
     * screen as it stands, even while still null.
     */
    var mCoinSummaryInfo: CoinSummaryInfo? = null
    val titles: MutableList<String> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShoppingMallActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_shoppingmall)
        initView()
        initTabLayout()
        getCoinSummaryInfo()
    }

    private fun initView() {
        iv_back.setOnClickListener { onBackPressed() }

        tv_history.setOnClickListener {
            CoinExchangeRecordActivity.start(this, mCoinSummaryInfo)
        }
        // Forwards the checkbox state to every page; the cast holds because initTabLayout adds
        // only ShoppingMallFragment instances.
        cb_own_filter.setOnCheckedChangeListener { buttonView, isChecked ->
            for (fragment in fragments) {
                fragment as ShoppingMallFragment
                fragment.filterOwnState(isChecked)
            }
        }
    }

    /**
     * titles and fragments are parallel lists, so each title must be added together with its page
     * for the tab at position n to label page n.
     */
    private fun initTabLayout() {
        titles.add("虚拟商城")
        fragments.add(ShoppingMallFragment.newInstance("虚拟"))

        titles.add("实物商城")
        fragments.add(ShoppingMallFragment.newInstance("实物"))

        viewpager2_mall.adapter = BasicFragmentPagerAdapter(this, fragments)
        // With two pages, a limit of one keeps the other page alive, so both pages receive filter
        // changes and events.
        viewpager2_mall.offscreenPageLimit = 1
        TabLayoutMediator(tab_mall, viewpager2_mall, { tab, position ->
            tab.text = titles[position]
        }).attach()

        listenAppBarLayout()
    }

    private fun listenAppBarLayout() {
        val params = tv_mask.layoutParams as ConstraintLayout.LayoutParams
        val maxMargin = ConvertUtils.dp2px(190f)
        appbarLayout_rank.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            Log.d(TAG, "listenAppBarLayout: verticalOffset=$verticalOffset appBarLayout.totalScrollRange=${appBarLayout.totalScrollRange}")
            // verticalOffset runs from 0 when fully expanded down to -totalScrollRange when fully
            // collapsed; the tab strip turns white only at full collapse and is transparent
            // otherwise.
            when {
                verticalOffset == 0 -> {//完全展开状态
                    tab_mall.setBackgroundColor(Color.TRANSPARENT)
                }
                abs(verticalOffset) >= appBarLayout.totalScrollRange -> {//完全收起状态
                    tab_mall.setBackgroundColor(Color.WHITE)
                }
                else -> {//中间状态
                    tab_mall.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            //设置mask view margin bottom
            params.bottomMargin = maxMargin + abs(verticalOffset)
            // The mask's bottom margin grows by the scrolled distance: at an offset of -120 px it
            // becomes dp2px(190) plus 120. The same params object is reused on every callback, so
            // it is reassigned to make the view lay out again.
            tv_mask.layoutParams = params
        })
    }

    /**
     * The request is dropped when the activity is destroyed; any field missing from the response
     * shows as 0.
     */
    private fun getCoinSummaryInfo() {
        ShoppingMallModel.getCoinSummary()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<CoinSummaryInfo>() {
                    override fun onSuccess(t: CoinSummaryInfo?) {
                        mCoinSummaryInfo = t
                        (findViewById<TextView>(R.id.tv_account))?.text = (t?.coinQuantity ?: 0).toString()
                        (findViewById<TextView>(R.id.tv_obtain))?.text = (t?.totalCoin ?: 0).toString()
                        (findViewById<TextView>(R.id.tv_used))?.text = (t?.useCoin ?: 0).toString()
                    }
                })
    }

    /**
     * Sent after a product exchange, so the header totals are reloaded.
     */
    @Subscribe
    fun onReceiveEvent(event: ProductExchangeEvent) {
        getCoinSummaryInfo()
    }
}
