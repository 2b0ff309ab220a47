/*
 * Shows a list of options in a dialog and passes the tapped one to a listener. newInstance stores
 * the options in the arguments under "options", and onViewCreated reads them back, fills the
 * adapter, handles item clicks and scrolls toward the first checked option. The listener comes
 * from the setter or from a host context that implements OnChooseOptionListener, and it is cleared
 * in onDestroyView.
 */
package com.telrilio.parent.module.study.choosecourse

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.telrilio.commonlib.widget.MaxHeightRecyclerView
import com.telrilio.commonlib.widget.dialogfragment.CommonDialogFragment
import com.telrilio.parent.R

/**
 * 通用选择文本
 */
class CommonChooseDialog : CommonDialogFragment() {
    private val commonChooseAdapter: CommonChooseAdapter<BaseSelectOption> by lazy {
        CommonChooseAdapter<BaseSelectOption>()
    }
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setOnChooseCourseListener function, which has the same signature.
     */
    @set:JvmName("assignOnChooseCourseListener")
    var onChooseCourseListener: OnChooseOptionListener? = null

    fun setOnChooseCourseListener(listener: OnChooseOptionListener?) { onChooseCourseListener = listener }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs after any earlier setter call, so a host that implements the interface
        // replaces a listener set before the dialog was shown.
        if (context is OnChooseOptionListener) {
            onChooseCourseListener = context
        }
    }

    protected override fun getLayoutId(): Int {
        return R.layout.dialog_choose_course
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = this.arguments
        val options = arguments?.getSerializable("options") as List<BaseSelectOption>
        commonChooseAdapter.setData(options)
        // A tap passes that item to the listener and then closes the dialog.
        // dismissAllowingStateLoss still dismisses if the host state was already saved.
        commonChooseAdapter.setOnItemClickListener { _, _, position ->
            val option = commonChooseAdapter.getItem(position)
            onChooseCourseListener?.onChoose(option)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView)
            .setAdapter(commonChooseAdapter)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )

        // Stays -1 when no option is checked, which skips the scroll below. Only the first checked
        // option counts.
        var checkIndex = -1
        for (i in 0 until options.size) {
            if (options[i].isChecked) {
                checkIndex = i
                break
            }
        }
        // 选中项靠后时滚动，使其上方保留两项可见
        if (checkIndex >= 3) {
            // For example, a checked index of 5 scrolls to position 3, while indexes 0 to 2 cause
            // no scroll.
            requireView().findViewById<MaxHeightRecyclerView>(R.id.comm_recyclerView)
                .scrollToPosition(checkIndex - 2)
        }
    }

    override fun onDestroyView() {
        // Clearing the listener here means the dialog no longer refers to the host once its view
        // is gone.
        onChooseCourseListener = null
        super.onDestroyView()
    }

    interface OnChooseOptionListener {
        fun onChoose(option: BaseSelectOption)
    }

    companion object {
        const val TAG: String = "ChooseCourceDialog"
        fun newInstance(choiceOptions: ArrayList<BaseSelectOption>): CommonChooseDialog {
            val dialog = CommonChooseDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("options", choiceOptions)
            dialog.arguments = bundle
            return dialog
        }
    }
}
