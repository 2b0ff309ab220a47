/*
 * Provides the transparent style and no-title type for BaseDialogFragment. Each onStart stretches
 * the dialog window to match its parent in both directions; when there is no dialog or window, the
 * call is skipped.
 */
package com.telrilio.commonlib.widget.dialogfragment

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melmemex.app.BaseDialogFragment
import com.telrilio.commonlib.R

/**
 * Dialog over the whole screen on a transparent background.
 */
abstract class FullScreenDialogFragment : BaseDialogFragment() {

    override fun getStyleId(): Int = R.style.dialog_fullscreen_transparent

    override fun getStyleType(): Int = DialogFragment.STYLE_NO_TITLE

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
