/*
 * Hosts the university home screen: it resolves which lesson to show, loads that lesson's tasks
 * into a list and opens a task screen chosen by the task's mode when an unlocked item is tapped.
 * The current lesson lives in mLastSelectLesson, which is read from and written to per-child local
 * storage; when none is stored, fetchDefaultParameter asks the server for a home lesson, stores it
 * and re-enters fetchData, which then calls fetchTasks. Changing child, picking a lesson in
 * LessonMenuActivity, pulling to refresh and resuming after a RefreshUniversityHomePageEvent all
 * route back through fetchData. The lessonChanged flag decides whether a failed load wipes the
 * list.
 */
package com.telrilio.parent.module.university

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.ext.loadImage
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.RefreshUniversityHomePageEvent
import com.telrilio.parent.module.exercise.sound.SingEngineManager
import com.telrilio.parent.module.university.audio.PlayActivity2
import com.telrilio.parent.module.university.bean.LessonParameter
import com.telrilio.parent.module.university.bean.UniversityTask
import com.telrilio.parent.module.university.model.UniversityModel
import com.telrilio.parent.module.university.roleplay.RolePlayActivity
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.addStatusBarView
import com.melmemex.widget.SwipeLayout
import com.trello.rxlifecycle2.android.FragmentEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@com.alibaba.android.arouter.facade.annotation.Route(path = com.telrilio.commonlib.constant.RouterUrl.UNIVERSITY_MAIN)
class UniversityMainFragment : BaseFragment() {

    companion object {
        const val EXTRA_KEY_AUDIOKEY = "extra_key_audioKey"
        const val EXTRA_KEY_RESOURCEKEY = "extra_key_resourceKey"
        const val EXTRA_KEY_TASK_ITEM = "key_task_item"
        const val EXTRA_KEY_TASK_ITEM_ID = "key_task_item_id"
        const val EXTRA_KEY_CLASSID = "extra_key_class_id"
        const val EXTRA_KEY_TASKRESOURCEID = "extra_key_taskResourceId"
        const val EXTRA_KEY_TASK = "key_task"
        const val EXTRA_KEY_PRECLASS_RESOURCE = "extra_key_preclass_resource"
    }

    /**
     * Set by RefreshUniversityHomePageEvent and consumed in onResume, so the reload waits until
     * the screen is visible again and runs once however many events arrived.
     */
    var mNeedRefresh: Boolean = false
    /**
     * Last loaded task bundle; item clicks index into its itemList by adapter position, so it has
     * to match the list the adapter shows.
     */
    var mUniversityTask: UniversityTask? = null
    val mAdapter: PartAdapter by lazy { PartAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.university_frag_main_new
    }

    /**
     * Initialised from storage for the child that is current when the fragment is built; the
     * setter persists every non-null value, while assigning null leaves the stored lesson
     * untouched.
     */
    var mLastSelectLesson: LessonParameter? = getLastLesson()
        set(value) {
            field = value
            value?.let {
                saveLastLesson(it)
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so the handlers, which reach
        // requireView through fetchData, only run while the view exists.
        EventBus.getDefault().register(this)
        initView()
        fetchData(true)
        SingEngineManager.get().init(requireContext())
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * 切换宝贝之后读取该宝贝的本地课程,重新请求
     */
    @Subscribe
    fun onReceiveEvent(changeChildEvent: ChangeChildEvent) {
        // Re-reads storage because the key depends on the child id; if the new child has nothing
        // stored this becomes null and fetchData falls back to the server default.
        mLastSelectLesson = getLastLesson()
        fetchData(true)
    }

    private fun fetchData(lessonChanged: Boolean = false) {
        requireView().findViewById<TextView>(R.id.university_tv_title).text =
            mLastSelectLesson?.courseName
        // Example: with no stored lesson, the first call goes to fetchDefaultParameter; its
        // success assigns a lesson and calls back here, now taking the fetchTasks branch with the
        // same flag.
        mLastSelectLesson?.let { fetchTasks(it.lessonId, lessonChanged) } ?: fetchDefaultParameter(
            lessonChanged
        )
    }

    override fun onResume() {
        super.onResume()
        // Cleared before reloading so a later onResume without a new event does not fetch again.
        if (mNeedRefresh) {
            mNeedRefresh = false
            fetchData()
        }
    }

    private fun initView() {
        requireView().findViewById<LinearLayout>(R.id.university_root_layout).addStatusBarView()
        mAdapter.setEmptyView(R.layout.fragment_empty_view_university)
        requireView().findViewById<RecyclerView>(R.id.university_task_rv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.university_task_rv).addItemDecoration(
            SimpleDivider(
            ConvertUtils.dp2px(0f),
            vertical = false,
            havePadding = true
        )
        )
        requireView().findViewById<RecyclerView>(R.id.university_task_rv).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val mTaskItem = mUniversityTask?.itemList?.getOrNull(position) ?: return@setOnItemClickListener
            // Locked items ignore taps, and modes not listed below fall into the else branch and
            // do nothing.
            if (mTaskItem.isUnLock) {
                when (mTaskItem.mode) {
                    "KNOWLEDGE_SUMMARIES", "PRACTICE_MIND_MAP" -> {
                        //知识脑图
                        mTaskItem.itemResourceList?.getOrNull(0)?.let {
                            PdfPreviewActivity.start(requireContext(), mTaskItem.taskItemId, it)
                        }
                    }
                    "PREP_MATERIAL_ACTIVATION" -> {
                        //课前激活
                        ClassPreTaskListAcivity.start(requireContext(), mTaskItem)
                    }
                    "PREP_MATERIAL_INPUT" -> {
                        //课前输入
                        ClassPreTaskListAcivity.start(requireContext(), mTaskItem)
                    }
                    "ROLE_PLAY" -> {
                        RolePlayActivity.start(requireContext(), mUniversityTask, mTaskItem)
                    }
                    "EXTENSIVE_PRACTICE" -> {
                        // The item was just taken from mUniversityTask, so the non-null assertion
                        // holds here.
                        PlayActivity2.start(requireContext(), mUniversityTask!!, mTaskItem)
                    }
                    "VIDEO_UPLOAD" -> {  //视频
                        VideoUploadActivity.start(requireContext(), mTaskItem)
                    }
                    "SHADOWING_EXERCISE" -> {
                        PlayActivity2.start(requireContext(), mUniversityTask!!, mTaskItem)
                    }
                    else -> return@setOnItemClickListener

                }
            }
        }
        val taskDetailLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it?.resultCode == Activity.RESULT_OK) {
                    val lesson = it.data?.extras?.getParcelable<LessonParameter>("lesson")
                    // A missing lesson or the lesson already shown is ignored; otherwise the
                    // setter stores it and tasks reload with lessonChanged true, so a failure
                    // clears the previous lesson's tasks.
                    if (lesson == null || lesson.lessonId == mLastSelectLesson?.lessonId) return@registerForActivityResult
                    mLastSelectLesson = lesson
                    fetchData(lessonChanged = true)
                }
            }
        requireView().findViewById<AppCompatImageView>(R.id.university_menu_iv).setOnClickListener {
            val intent = Intent(requireContext(), LessonMenuActivity::class.java)
            // The current lesson goes out under lastLesson, while the chosen one is read back from
            // the lesson extra in the result callback.
            intent.putExtra("lastLesson", mLastSelectLesson)
            taskDetailLauncher.launch(intent)
        }
        requireView().findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener {
            // Uses lessonChanged false, so a failed pull-to-refresh keeps the list already shown.
            fetchData()
        }
    }

    //获取默认参数
    private fun fetchDefaultParameter(lessonChanged: Boolean) {
        UniversityModel.getHomeLesson()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ApiSubscriber<LessonParameter>() {
                override fun onSuccess(data: LessonParameter?) {
                    // A null lesson from the server ends the chain here, which keeps fetchData
                    // from calling this method again in a loop.
                    data?.let {
                        mLastSelectLesson = data
                        fetchData(lessonChanged)
                    }
                }

                override fun onFail(e: Throwable) {
                    if (lessonChanged) {
                        // Emptying the adapter data and resetting the empty view shows the
                        // placeholder instead of tasks from another lesson or child.
                        mAdapter.data.clear()
                        mAdapter.setEmptyView(R.layout.fragment_empty_view_university)
                    }
                }

                override fun onLoadFinish() {
                }
            })
    }

    private fun fetchTasks(lessonId: Int, lessonChanged: Boolean) {
        UniversityModel.getTaskByLesson(lessonId)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ApiSubscriber<UniversityTask>() {
                override fun onSuccess(data: UniversityTask?) {
                    // Stored before the list is set so item clicks resolve against this same task
                    // bundle.
                    mUniversityTask = data
                    mAdapter.setList(data?.itemList)
                    requireView().findViewById<ImageView>(R.id.university_item_main_iv).loadImage(
                        data?.lessonBannerUrl,
                        R.mipmap.ic_launcher
                    )
                    requireView().findViewById<TextView>(R.id.university_item_main_tv_lesson).text =
                        data?.nameOfLesson
                    requireView().findViewById<TextView>(R.id.university_item_main_tv_intro_en).text =
                        data?.englishIntro
                    requireView().findViewById<TextView>(R.id.university_item_main_tv_intro_cn).text =
                        data?.chineseIntro
                }

                override fun onFail(e: Throwable) {
                    if (lessonChanged) {
                        mAdapter.data.clear()
                        mAdapter.setEmptyView(R.layout.fragment_empty_view_university)
                    }
                }

                override fun onLoadFinish() {
                    // Stops the swipe spinner once the task request finishes.
                    requireView().findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                }
            })
    }

    @Subscribe
    fun onEventReceived(event: RefreshUniversityHomePageEvent) {
        mNeedRefresh = true
    }
}
