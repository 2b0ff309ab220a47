/*
 * Shows a dialog from its layout with cancel and confirm buttons, and passes each tap, together
 * with the dialog itself, to a single listener supplied by the caller; the buttons do nothing
 * else.
 */
package com.telrilio.parent.study.module.iShowTalk

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.telrilio.commonlib.widget.dialogfragment.CommonDialogFragment
import com.telrilio.parent.study.R

class ExitGuideDialog : CommonDialogFragment() {

    /**
     * Null until setOnClickListener is called, so taps before then are ignored.
     */
    private var mClickListener: OnClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.study_talk_dlg_jump_over
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners are bound here because the view exists only from this point.
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            mClickListener?.onCancelClick(this@ExitGuideDialog)
        }

        requireView().findViewById<Button>(R.id.btn_sure).setOnClickListener {
            mClickListener?.onConfirmClick(this@ExitGuideDialog)
        }
    }

    interface OnClickListener {
        fun onCancelClick(dialog: CommonDialogFragment)

        fun onConfirmClick(dialog: CommonDialogFragment)
    }

    fun setOnClickListener(listener: OnClickListener) {
        mClickListener = listener
    }
}
