/*
 * Shows ranking areas in a dialog and reports the one the user taps. newInstance stores the
 * current area and the list in the arguments. onViewCreated reads them back, builds the adapter
 * with that selection and attaches it to the list. On a row tap, the dialog sends the raw item to
 * the listener and dismisses itself. The listener comes from the host context when it implements
 * the interface, or it can be assigned from outside, and it is cleared in onDestroyView.
 */
package com.telrilio.parent.module.rank.chooserankarea

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration

import com.telrilio.commonlib.widget.MaxHeightRecyclerView
import com.telrilio.commonlib.widget.dialogfragment.CommonDialogFragment
import com.telrilio.parent.R

/**
 * 选择排行榜领域的对话框
 */
class ChooseRankAreaDialog : CommonDialogFragment() {
    private lateinit var mChooseRankAreaAdapter: ChooseRankAreaAdapter
    var mOnChooseRankAreaListener: OnChooseRankAreaListener? = null

    companion object {
        const val TAG = "ChooseRankAreaDialog"

        /**
         * The keys written here must match the ones read in onViewCreated. Either value may be
         * null, and a null list simply leaves the adapter without data.
         */
        fun newInstance(selectRankArea: String?, rankAreaList: ArrayList<String>?): ChooseRankAreaDialog {
            val fragment = ChooseRankAreaDialog()
            val args = Bundle()
            args.putString("selectRankArea", selectRankArea)
            args.putStringArrayList("rankAreaList", rankAreaList)
            fragment.arguments = args
            return fragment
        }
    }

    interface OnChooseRankAreaListener {
        fun onChooseRankArea(selectRankArea: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves any listener already assigned from
        // outside unchanged.
        if (context is OnChooseRankAreaListener) {
            mOnChooseRankAreaListener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rankAreaList = arguments?.getStringArrayList("rankAreaList")
        val selectRankArea = arguments?.getString("selectRankArea")

        mChooseRankAreaAdapter = ChooseRankAreaAdapter().apply {
            //选中的排行榜领域
            this.selectRankArea = selectRankArea
            //设置列表数据
            setData(rankAreaList)
            //监听列表点击事件
            setOnItemClickListener { _, _, pos ->
                val selectRankArea = mChooseRankAreaAdapter.getItem(pos)
                // The raw area code is passed on, not the translated label. Without a listener,
                // the tap only closes the dialog.
                mOnChooseRankAreaListener?.onChooseRankArea(selectRankArea)
                // dismissAllowingStateLoss also works after the host has saved its state, where a
                // plain dismiss would throw.
                dismissAllowingStateLoss()
            }


        }
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rank_area_recyclerView).apply {
            adapter = mChooseRankAreaAdapter
        }
        //加分隔线
        requireView().findViewById<MaxHeightRecyclerView>(R.id.rank_area_recyclerView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rankAreaList?.indexOf(selectRankArea)
    }


    override fun onDestroyView() {
        // Clearing the listener here stops the dialog from holding a reference to the host after
        // its view is gone.
        mOnChooseRankAreaListener = null
        super.onDestroyView()
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_rank_area
    }
}
