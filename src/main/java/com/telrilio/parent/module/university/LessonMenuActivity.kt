/*
 * Shows the lessons of one course so the user can pick one, and returns the pick to the caller as
 * a LessonParameter under "lesson". The incoming "lastLesson" sets the title, the highlighted row
 * and the starting class and course. Picking another class through SwitchClassActivity stores it
 * in mLastSelectClass, which then takes precedence over the intent's values in the fetch, the menu
 * launch and the result. Lessons are fetched on create, after a class change and on swipe refresh,
 * and each success replaces the adapter's list.
 */
package com.telrilio.parent.module.university

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.LessonParameter
import com.telrilio.parent.module.university.bean.UniversityClassBean
import com.telrilio.parent.module.university.bean.UniversityLesson
import com.telrilio.parent.module.university.model.UniversityModel
import com.melmemex.utils.SimpleDivider
import com.melmemex.widget.SwipeLayout
import com.trello.rxlifecycle2.android.ActivityEvent

class LessonMenuActivity : BaseActivity() {

    /**
     * May be null: then the title is empty, no row is marked, and fetchLessonList sends no request
     * until a class with a course id is picked.
     */
    val mIntentSelectLesson by lazy<LessonParameter?> { intent.getParcelableExtra("lastLesson") }
    /**
     * Lazy, so the intent is read only on first use, and the adapter gets the current lesson id to
     * mark that row.
     */
    val mAdapter by lazy { LessonMenuAdapter(mIntentSelectLesson?.lessonId) }
    /**
     * Set only from the switch-class result; once set, its fields win in every `?:` chain here,
     * and the intent's values are only the fallback.
     */
    var mLastSelectClass: UniversityClassBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.university_activity_lesson_menu)
        findViewById<BoldTextView>(R.id.tv_title).text = mIntentSelectLesson?.courseName
        initView()
        fetchLessonList()
    }

    private fun initView() {
        // RecyclerView
        findViewById<RecyclerView>(R.id.university_lesson_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.university_lesson_rv).adapter = mAdapter
        findViewById<RecyclerView>(R.id.university_lesson_rv).addItemDecoration(SimpleDivider(ConvertUtils.dp2px(10f), true, true))
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = (adapter.data.getOrNull(position) as? UniversityLesson)
            // Tapping the already current lesson, or one whose id is null when the intent had
            // none, finishes without a result, so the caller sees the default cancelled result.
            if (data?.lessonId != mIntentSelectLesson?.lessonId) {
                // Example: the intent had class 3 and course 7, the user switched to class 5 and
                // course 9 and taps lesson 12, so the result carries classId 5, courseId 9 and
                // lessonId 12; -1 or "" fills any value that both sources lack.
                setResult(
                        RESULT_OK,
                        Intent().putExtra(
                                "lesson",
                                LessonParameter(
                                        classId = mLastSelectClass?.classId ?: mIntentSelectLesson?.classId ?: -1,
                                        className = mLastSelectClass?.className ?: mIntentSelectLesson?.className.orEmpty(),
                                        courseName = mLastSelectClass?.courseName ?: mIntentSelectLesson?.courseName.orEmpty(),
                                        courseId = mLastSelectClass?.courseId ?: mIntentSelectLesson?.courseId ?: -1,
                                        lessonName = data?.lessonName.orEmpty(),
                                        lessonId = data?.lessonId ?: -1)))
            }
            finish()
        }
        // back
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { finish() }
        // menu
        val launch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult?.resultCode == RESULT_OK) {
                // Only an OK result carrying a "class" parcelable is used; the title is reset even
                // when the same class is picked again.
                activityResult.data?.extras?.getParcelable<UniversityClassBean>("class")?.let {
                    // Elvis binds tighter than !=, so the picked class is compared with the
                    // effective current id; for example, current 3 and picked 3 skips the refetch.
                    if (mLastSelectClass?.classId ?: mIntentSelectLesson?.classId != it.classId) {
                        mLastSelectClass = it
                        // The old class's lessons go at once, so a failed fetch cannot pair them
                        // with the new class.
                        mAdapter.setList(null)
                        fetchLessonList()
                    }
                    findViewById<BoldTextView>(R.id.tv_title).text = mLastSelectClass?.courseName
                }
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_menu).setOnClickListener {
            val intent = Intent(this@LessonMenuActivity, SwitchClassActivity::class.java)
            // Sends the effective class id, which is null if neither source has one.
            intent.putExtra("classId", mLastSelectClass?.classId ?: mIntentSelectLesson?.classId)
            launch.launch(intent)
        }
        // refresh
        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener { fetchLessonList() }
    }

    private fun fetchLessonList() {
        // The picked class's course wins over the intent's course.
        val courseId = mLastSelectClass?.courseId ?: mIntentSelectLesson?.courseId ?: return
        // Bound to DESTROY so the callbacks below do not run against a finished activity's views.
        UniversityModel.getLessonsByCourse(courseId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<UniversityLesson>>() {

                override fun onSuccess(data: List<UniversityLesson>) {
                    // Replaces the whole list rather than appending to it.
                    mAdapter.setList(data)
                }

                override fun onLoadFinish() {
                    // Stops the pull-to-refresh spinner when the request ends.
                    findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                }

                // failures are silently ignored here
                override fun onFail(e: Throwable) {
                }
            })
    }
}
