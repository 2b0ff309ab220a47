/*
 * Shows a paged, pull-to-refresh list of letters from UserModel; tapping one opens its HTML page
 * in WebViewActivity and posts a StudyLetterEvent. The LoadMoreRecycler drives paging:
 * getFirstPage, called on each resume and on swipe refresh, and its load-more callback both lead
 * to getData with a page number. getData passes the results to handleSuccess or handleError and
 * marks the end of the list on the adapter. onLoadFinish stops the swipe spinner.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.event.StudyLetterEvent
import com.telrilio.parent.module.user.bean.StudyLetterResult
import com.telrilio.parent.module.user.model.UserModel
import com.melmemex.utils.ButtonUtils
import com.melmemex.utils.SimpleDivider
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.EmptyIcon
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus

class StudyLetterActivity : BaseActivity() {

    companion object {
        /**
         * No extras are passed, because the screen loads all of its data itself through getData.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, StudyLetterActivity::class.java))
        }
    }

    /**
     * Assigned in onCreate before the recycler or the click listener use it.
     */
    private lateinit var mStudyLetterAdapter: StudyLetterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic)

        setCenterTitle("师生信")

        mStudyLetterAdapter = StudyLetterAdapter()

        // The item lookup runs before the double-click check, so a null item exits at once. A fast
        // repeat tap opens no page and posts no event.
        mStudyLetterAdapter.setOnItemClickListener { _, _, position ->
            val item = mStudyLetterAdapter.getItem(position) ?: return@setOnItemClickListener
            if (ButtonUtils.isFastDoubleClick())
                return@setOnItemClickListener
            WebViewActivity.start(
                this,
                Constant.StaticHtml.STUDY_LETTER(
                    item.instTeacherMsgId,
                    item.title ?: "",
                    UserManager.token
                )
            )

            // Posted only after a page has been launched.
            EventBus.getDefault().post(StudyLetterEvent())
        }

        findViewById<LoadMoreRecycler>(R.id.recyclerView).addItemDecoration(
            SimpleDivider(
                applicationContext.resources.getDimension(
                    R.dimen.divider_change_student
                ).toInt(), true, true
            )
        )
        // Load-more starts enabled. Only NoMoreLoad in getData switches paging off.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).setCanLoadMore(true)
        findViewById<LoadMoreRecycler>(R.id.recyclerView).adapter = mStudyLetterAdapter
        // The recycler supplies the page number, and getData sends it unchanged to the request.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).setLoadMoreListener({
            getData(it)
        })

        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            // Refresh calls getFirstPage(false), while onResume uses the default argument.
            override fun onRefresh() {
                // 刷新数据
                findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage(false)
            }
        }
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, which makes no load of its
        // own.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
    }

    private fun getData(page: Int) {
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback touches a dead activity's views.
        UserModel.getStudyLetterList(page)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<StudyLetterResult>() {
                override fun onSuccess(t: StudyLetterResult?) {
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleSuccess(t?.records, EmptyIcon(R.drawable.ic_empty_letter, "暂时没有收到消息~"))
                    val records = t?.records
                    if (records != null) {
                        // Fewer than a full page (10) means there is nothing more to load
                        when {
                            // With a page size of 10, page 1 with 7 records calls NoMoreLoad. Page
                            // 1 with 0 records does not, and handleSuccess shows the empty icon
                            // instead. On a later page, 0 or 9 records call NoMoreLoad, and
                            // exactly 10 on any page keeps paging on.
                            page == 1 -> {
                                if (records.size in 1 until 10) {
                                    mStudyLetterAdapter.NoMoreLoad()
                                }
                            }
                            records.size < 10 -> {
                                mStudyLetterAdapter.NoMoreLoad()
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleError()
                }

                override fun onLoadFinish() {
                    super.onLoadFinish()
                    // Clears the spinner whether or not the load was started by a swipe.
                    findViewById<SwipeLayout>(R.id.swipeLayout).setRefreshing(false)
                }
            })
    }
}
