/*
 * Lets the user pick a class from a list fetched from the server and returns the choice to the
 * caller. The previous class id arrives as the "classId" extra and is handed to the adapter.
 * Tapping a row finishes with RESULT_OK and the chosen bean under "class". Pull-to-refresh repeats
 * the same fetch, and onLoadFinish stops the refresh spinner.
 */
package com.telrilio.parent.module.university

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.UniversityClassBean
import com.telrilio.parent.module.university.model.UniversityModel
import com.melmemex.utils.SimpleDivider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.university_activity_class_switch.*

class SwitchClassActivity : BaseActivity() {
    // Falls back to -1 when the caller passes no "classId".
    val mLastClassId: Int by lazy { intent.getIntExtra("classId", -1) }
    val mAdapter by lazy { ClassSwitchAdapter(mLastClassId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.university_activity_class_switch)
        setCenterTitle("切换班级")

        initView()

        fetchClassList()
    }

    private fun initView() {
        university_class_rv.layoutManager = LinearLayoutManager(this)
        university_class_rv.addItemDecoration(SimpleDivider(applicationContext.resources.getDimension(R.dimen.divider_change_student).toInt(), true, true))
        university_class_rv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data.getOrNull(position) as? UniversityClassBean
            setResult(Activity.RESULT_OK, Intent().putExtra("class", bean))
            finish()
        }

        swipeLayout.setOnRefreshListener { fetchClassList() }
    }

    private fun fetchClassList() {
        UniversityModel.getClassList()
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<UniversityClassBean>>() {
                override fun onSuccess(datas: List<UniversityClassBean>) {
                    // Replaces the whole list instead of appending, so repeated refreshes do not
                    // duplicate rows.
                    mAdapter.setList(datas)
                }

                override fun onLoadFinish() {
                    swipeLayout.isRefreshing = false
                }

                override fun onFail(e: Throwable) {
                    // failures are ignored; the current list stays as it is
                }
            })
    }
}
