/*
 * Shows the user's coin history as a paged list with pull-to-refresh. A caller opens it through
 * start, optionally passing a coin summary that feeds the list header. onCreate hands paging to
 * the LoadMoreRecycler, whose load-more listener calls getRecordData with a page number. Each page
 * comes from ShoppingMallModel, and the recycler turns the result into rows, an empty state or an
 * error state.
 */
package com.telrilio.parent.module.shoppingmall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.module.shoppingmall.bean.CoinExchangeResult
import com.telrilio.parent.module.shoppingmall.model.ShoppingMallModel
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.EmptyIcon
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent

class CoinExchangeRecordActivity : BaseActivity() {


    companion object {
        const val COIN_SUMMARY = "coin_summary"
        fun start(context: Context, summary: CoinSummaryInfo?) {
            val intent = Intent(context, CoinExchangeRecordActivity::class.java)
            intent.putExtra(COIN_SUMMARY, summary)
            context.startActivity(intent)
        }
    }


    /**
     * Null when start was given null or the extra is not a CoinSummaryInfo; the header then shows
     * "0" for balance, obtained and used coins.
     */
    val mCoinSummaryInfo: CoinSummaryInfo? by lazy {
        intent.getParcelableExtra(COIN_SUMMARY) as? CoinSummaryInfo
    }

    val mRecordAdapter: CoinExchangeRecordAdapter by lazy {
        CoinExchangeRecordAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic)
        setCenterTitle("金币记录")

        // The recycler drives paging by calling this listener with a page number, and
        // getRecordData treats page 1 as the first page.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).setCanLoadMore(true)
        findViewById<LoadMoreRecycler>(R.id.recyclerView).adapter = mRecordAdapter
        findViewById<LoadMoreRecycler>(R.id.recyclerView).setLoadMoreListener { page -> getRecordData(page) }

        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh reloads through the same load-more listener; the spinner is cleared in
                // onLoadFinish, not here.
                findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage(false)
            }
        })

        findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
    }

    private fun getRecordData(page: Int) {
        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so late
        // responses do not update a destroyed view tree.
        ShoppingMallModel.getCoinExchangeRecord(page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<CoinExchangeResult>() {
                    override fun onSuccess(coinExchangeResult: CoinExchangeResult?) {

                        // The header is built only for a non-empty first page, so an empty history
                        // shows only the empty icon; each refresh inflates a new header and
                        // replaces the previous one on the adapter.
                        if (page == 1 && coinExchangeResult?.records?.isNotEmpty() == true) {
                            val headView = LayoutInflater.from(this@CoinExchangeRecordActivity)
                                    .inflate(R.layout.header_coin_exchange_list, findViewById<LoadMoreRecycler>(R.id.recyclerView), false)
                            headView.findViewById<AppCompatTextView>(R.id.tv_coin_balance).text = mCoinSummaryInfo?.coinQuantity?.toString() ?: "0"
                            headView.findViewById<AppCompatTextView>(R.id.tv_coin_obtain).text = mCoinSummaryInfo?.totalCoin?.toString() ?: "0"
                            headView.findViewById<AppCompatTextView>(R.id.tv_coin_used).text = mCoinSummaryInfo?.useCoin?.toString() ?: "0"
                            mRecordAdapter.headView = headView
                        }


                        findViewById<LoadMoreRecycler>(R.id.recyclerView).handleSuccess(coinExchangeResult?.records, EmptyIcon(ic = R.drawable.ic_empty_coin, text = "暂无金币记录"))
                    }

                    override fun onFail(e: Throwable) {
                        findViewById<LoadMoreRecycler>(R.id.recyclerView).handleError()
                    }

                    override fun onLoadFinish() {
                        findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                    }
                })
    }
}
