/*
 * Dialog that lists classes for the user to pick from. newInstance packs the selected class, the
 * list and a display flag into arguments. onViewCreated reads them back, builds a
 * ChooseClassAdapter inside a MaxHeightRecyclerView and scrolls near the selection. A tap reports
 * the class to the listener, dismisses the dialog and saves the choice through SystemProfileUtils.
 */
package com.telrilio.commonlib.widget.chooseclass

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.telrilio.commonlib.R
import com.telrilio.commonlib.bean.InstClass
import com.telrilio.commonlib.util.SystemProfileUtils
import com.telrilio.commonlib.widget.MaxHeightRecyclerView
import com.telrilio.commonlib.widget.dialogfragment.CommonDialogFragment

class ChooseClassDialog : CommonDialogFragment() {
    private var onChooseClassListener: OnChooseClassListener? = null

    fun setOnChooseClassListener(listener: OnChooseClassListener?) { onChooseClassListener = listener }
    private lateinit var chooseClassAdapter: ChooseClassAdapter

    override fun getLayoutId(): Int {
        return R.layout.comm_dialog_choose_class
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host context that implements the listener replaces any listener set earlier through
        // the setter.
        if (context is OnChooseClassListener) {
            onChooseClassListener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These keys must match the ones written in newInstance.
        val list: ArrayList<InstClass>? = arguments?.getParcelableArrayList("classTaskList")
        val selectClass: InstClass? = arguments?.getParcelable("selectClass")
        // getBoolean returns false when the key is missing, so the elvis fallback only matters
        // when arguments is null.
        var needShowCourseName: Boolean? = arguments?.getBoolean("needShowCourseName")
        chooseClassAdapter = ChooseClassAdapter(needShowCourseName ?: false)
        chooseClassAdapter.selectClass=selectClass
        chooseClassAdapter.setData(list)
        // Order per tap: notify the listener, dismiss with state loss allowed, then persist the
        // chosen class.
        chooseClassAdapter.setOnItemClickListener { _, _, position ->
            val instClass = chooseClassAdapter.getItem(position)
            onChooseClassListener?.onChooseClass(instClass)
            dismissAllowingStateLoss()
            SystemProfileUtils.saveLastClassTask(instClass)
        }
        requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView).adapter =
            chooseClassAdapter
        requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        // This is -1 when the list is null or holds no equal item; for example, a selection at
        // index 5 requests position 3, while indices 0 to 2 need no scroll.
        val indexOf = list?.indexOf(selectClass) ?: -1
        if (indexOf >= 3) {
            requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView)
                .scrollToPosition(indexOf - 2)
        }
    }

    override fun onDestroyView() {
        // Drops the listener reference when the view is torn down.
        onChooseClassListener = null
        super.onDestroyView()
    }

    interface OnChooseClassListener {
        fun onChooseClass(instClass: InstClass)
    }

    companion object {
        const val TAG: String = "ChooseClassDialog"

        fun newInstance(
            select: InstClass?,
            classList: ArrayList<InstClass>,
            needShowCourseName: Boolean = true
        ): ChooseClassDialog {
            val fragment = ChooseClassDialog()
            val bundle = Bundle()
            bundle.putParcelable("selectClass", select)
            bundle.putParcelableArrayList("classTaskList", classList)
            bundle.putBoolean("needShowCourseName", needShowCourseName)
            fragment.arguments = bundle
            return fragment
        }
    }
}
