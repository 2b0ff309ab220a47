/*
 * Shows a task item's pre-class resources in a two-column grid and opens a PDF or video viewer for
 * the tapped resource. The task item arrives through the intent extra written by start. Both the
 * title and the adapter's data are read from it lazily, so the activity must be launched through
 * start or through an intent carrying the same extra.
 */
package com.telrilio.parent.module.university

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.utils.init
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.LoadMoreRecycler

class ClassPreTaskListAcivity: BaseActivity() {
    val taskItem: TaskItem? by lazy {
        intent?.getParcelableExtra<TaskItem>("key_task_item")
    }

    companion object {
        fun start(context: Context, taskItem: TaskItem) {
            val intent = Intent(context, ClassPreTaskListAcivity::class.java)
            intent.putExtra("key_task_item", taskItem)
            context.startActivity(intent)
        }
    }

    /**
     * With no task item, or a null resource list, the grid stays empty instead of failing.
     */
    private val mClassPreTaskListAdapter: ClassPreTaskListAdapter by lazy {
        val data =  taskItem?.itemResourceList?: emptyList()
        ClassPreTaskListAdapter(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_class_pre_task_list)
        setCenterTitle(taskItem?.modeName?: "课前准备")
        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<LoadMoreRecycler>(R.id.recyclerView).init(
            GridLayoutManager(this, 2),
            mClassPreTaskListAdapter
        ).addItemDecoration(
            BaseItemDecoration.Builder().setSpace(ConvertUtils.dp2px(12f)).setEdgeSpace(ConvertUtils.dp2px(12f)).setIncludeLast(false).build()
        )

        val acivity = this
        // Taps on resources whose type is neither PDF nor VIDEO do nothing, and a missing task
        // item passes -1 as the task id.
        mClassPreTaskListAdapter.setOnItemClickListener { _, _, position ->
            val item = mClassPreTaskListAdapter.getItem(position)?: return@setOnItemClickListener
            if (item.resourceType == "PDF") {
                PdfPreviewActivity.start(acivity, taskItem?.taskItemId ?: -1, item)
            } else if(item.resourceType == "VIDEO") {
                PreClassVideoPlayerActivity.start(acivity, taskItem?.taskItemId ?: -1, item)
            }
        }
    }

}
