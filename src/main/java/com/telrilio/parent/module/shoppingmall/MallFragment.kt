/*
 * Hosts a two-tab mall screen with a ViewPager2 of ShoppingMallFragment pages ("虚拟" and "实物") tied
 * to a TabLayout, a collapsing app bar, pull-to-refresh and an own-items filter checkbox.
 * initLogic registers with EventBus, wires the views, builds the tabs and then fetches the coin
 * summary; onDestroyView unregisters. The summary is cached in mCoinSummaryInfo and refetched on a
 * child change, a product exchange or a refresh, and it is handed to the exchange-record screen. A
 * child change and a refresh also reload the current tab's products from page 1, found by the
 * pager position in fragments.
 */
package com.telrilio.parent.module.shoppingmall

import android.graphics.Color
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.base.BasicFragmentPagerAdapter
import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.ProductExchangeEvent
import com.telrilio.parent.module.shoppingmall.model.ShoppingMallModel
import com.trello.rxlifecycle2.android.FragmentEvent
import com.melmemex.utils.addStatusBarView
import kotlinx.android.synthetic.main.fragment_mall.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

class MallFragment : BaseFragment() {


    /**
     * Last coin summary from the server, null until the first request succeeds; it is passed as
     * is, possibly null, to CoinExchangeRecordActivity.
     */
    var mCoinSummaryInfo: CoinSummaryInfo? = null
    //标签
    val titles: MutableList<String> = ArrayList()

    //子fragment
    val fragments: MutableList<Fragment> = ArrayList()


    /**
     * 选中的孩子发生了变化
     *
     * @param changeChildEvent 切换孩子的事件
     */
    @Subscribe
    fun onReceiveEvent(changeChildEvent: ChangeChildEvent) {
        // The pager's current item indexes fragments because the adapter is built from that same
        // list, so the cast holds only while it contains ShoppingMallFragment pages.
        getCoinSummaryInfo()
        (fragments[requireView().viewpager2_mall.currentItem] as ShoppingMallFragment).fetchProductData(
            1
        )
    }


    /**
     * An exchange changes the coin balance, so only the summary is reloaded, not the product
     * lists.
     */
    @Subscribe
    fun onReceiveEvent(productExchangeEvent: ProductExchangeEvent) {
        getCoinSummaryInfo()
    }

    override fun initLogic() {
        // Registered here and unregistered in onDestroyView, so the handlers run only while a view
        // exists, which their requireView() calls need.
        EventBus.getDefault().register(this)
        requireView().root_mall.addStatusBarView(-1)

        initView()
        initTabLayout()

        getCoinSummaryInfo()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    private fun initView() {
        requireView().tv_history.setOnClickListener {
            CoinExchangeRecordActivity.start(requireContext(), mCoinSummaryInfo)
        }

        // The toggle is pushed to every page, not only the visible one, so both tabs filter the
        // same way.
        requireView().cb_own_filter.setOnCheckedChangeListener { _, isChecked ->
            fragments.forEach {
                (it as ShoppingMallFragment).filterOwnState(isChecked)
            }
        }

        // Pull-to-refresh does the same reload as a child change.
        requireView().swipeRefresh.setOnRefreshListener {
            getCoinSummaryInfo()
            (fragments[requireView().viewpager2_mall.currentItem] as ShoppingMallFragment).fetchProductData(
                1
            )
        }


    }

    /**
     * Titles and fragments are appended in step, so titles[position] names the page at that pager
     * position; a second call would duplicate both lists.
     */
    private fun initTabLayout() {
        titles.add("虚拟商城")
        fragments.add(ShoppingMallFragment.newInstance("虚拟"))
        titles.add("实物商城")
        fragments.add(ShoppingMallFragment.newInstance("实物"))

        requireView().viewpager2_mall.adapter =
            BasicFragmentPagerAdapter(requireActivity(), fragments)
        // With only two pages, a limit of 1 keeps both pages alive.
        requireView().viewpager2_mall.offscreenPageLimit = 1
        TabLayoutMediator(
            requireView().tab_mall, requireView().viewpager2_mall
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = titles[position]
        }.attach()

        listenAppBarLayout()
    }

    /**
     * 给appBarLayout添加滑动
     */
    private fun listenAppBarLayout() {
        // The same params object is mutated and reassigned on each offset change.
        val lp = requireView().tv_mask.layoutParams as ConstraintLayout.LayoutParams
        val tempMargin = 190 * 1f
        // 190dp is converted to pixels once as the mask's base bottom margin.
        val dp2px = ConvertUtils.dp2px(tempMargin)
        requireView().appbarLayout_mall.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            Log.d(
                TAG,
                "listenAppBarLayout: verticalOffset=$verticalOffset appBarLayout.totalScrollRange=${appBarLayout.totalScrollRange}"
            )
            // verticalOffset is 0 when fully expanded and falls to -totalScrollRange when
            // collapsed; the tab strip turns white only in the collapsed state.
            if (verticalOffset == 0) {
                // 展开状态
                requireView().tab_mall.setBackgroundColor(Color.TRANSPARENT)
            } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                // 折叠状态
                requireView().tab_mall.setBackgroundColor(Color.WHITE)
            } else {
                //  中间状态
                requireView().tab_mall.setBackgroundColor(Color.TRANSPARENT)
            }

            // Refresh is allowed only at offset 0, so a downward swipe while collapsed expands the
            // app bar instead of refreshing.
            requireView().swipeRefresh.isEnabled = verticalOffset >= 0

            // The margin grows by the collapsed distance, e.g. 190dp at 3x density is 570px, and
            // an offset of -200 gives 770px.
            lp.bottomMargin = dp2px + abs(verticalOffset)
            requireView().tv_mask.layoutParams = lp
        }


    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_mall
    }

    /**
     * Bound to DESTROY_VIEW so the request is disposed with the view; on failure the cached value
     * is left unchanged.
     */
    private fun getCoinSummaryInfo() {
        ShoppingMallModel.getCoinSummary()
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : ApiSubscriber<CoinSummaryInfo>() {
                // A null result also overwrites the cached summary.
                override fun onSuccess(t: CoinSummaryInfo?) {
                    mCoinSummaryInfo = t
                }
            })
    }

}
