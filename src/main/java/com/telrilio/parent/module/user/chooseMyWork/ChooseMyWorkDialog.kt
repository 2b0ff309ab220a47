/*
 * Shows a list of work names in a dialog, highlights the preselected one, and reports the tapped
 * name to a listener before closing. newInstance puts the list and the current selection into the
 * arguments bundle. onCreate loads them into the adapter and wires the click handling.
 * onViewCreated attaches the adapter to the recycler and scrolls a far-down selection into view.
 * updateSelectWorkType can move the highlight later, and the listener is cleared in onDestroyView.
 */
package com.telrilio.parent.module.user.chooseMyWork

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration

import com.telrilio.commonlib.widget.MaxHeightRecyclerView
import com.telrilio.commonlib.widget.dialogfragment.CommonDialogFragment
import com.telrilio.parent.R

class ChooseMyWorkDialog : CommonDialogFragment() {
    private val chooseCourseAdapter: ChooseMyWorkAdapter by lazy { ChooseMyWorkAdapter() }

    var onChooseCourseListener: OnChooseCourseListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_course
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that implements the listener is picked up here. Otherwise, a listener assigned
        // from outside is left untouched.
        if (context is OnChooseCourseListener) {
            onChooseCourseListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val workList = arguments?.getStringArrayList("workList")
        val selectWork = arguments?.getString("selectWork")
        chooseCourseAdapter.selectWork = selectWork
        chooseCourseAdapter.setData(workList)
        // A tap forwards the row's text and then closes the dialog, even if state has already been
        // saved.
        chooseCourseAdapter.setOnItemClickListener { _,_, i ->
            val item = chooseCourseAdapter.getItem(i)
            onChooseCourseListener?.onChooseCourse(item!!)
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView).adapter =
            chooseCourseAdapter
        requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        //选择之后，滚动到选中的班级
        val selectIndex = chooseCourseAdapter.data?.indexOf(chooseCourseAdapter.selectWork) ?: -1
        // Scrolls only when the selection is at least the fourth row, aiming two rows above it.
        // For example, index 5 scrolls to position 3, while a missing selection (-1) does not
        // scroll.
        if (selectIndex>=3){
            requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView).scrollToPosition(selectIndex-2)
        }
    }

    fun updateSelectWorkType(workType: String) {
        // Redraws only when the selection actually changes.
        if (chooseCourseAdapter.selectWork != workType){
            chooseCourseAdapter.selectWork = workType
            chooseCourseAdapter.notifyDataSetChanged()
        }
    }

    interface OnChooseCourseListener {
        fun onChooseCourse(course: String)
    }

    override fun onDestroyView() {
        onChooseCourseListener = null
        super.onDestroyView()
    }
    companion object {
        const val TAG = "ChooseCourceDialog"
        fun newInstance(
            selectWork: String?,
            courseList: List<String>
        ) =
            ChooseMyWorkDialog().apply {
                arguments = Bundle().apply {
                    putString("selectWork", selectWork)
                    putStringArrayList("workList", ArrayList(courseList))
                }
            }

    }


}
