/*
 * Base for dialogs that span the screen width and sit at its bottom edge. A subclass picks the
 * height by overriding getHeight, which is wrap-content by default.
 */
package com.melmemex.app

import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melmemex.library.R

/**
 * Dialog fragment set at the bottom of the screen, full width, [getHeight] high.
 */
abstract class BaseBottomDialogFragment : BaseDialogFragment() {
    override fun getStyleId(): Int = R.style.dialog_common_transparent

    override fun getStyleType(): Int = DialogFragment.STYLE_NO_TITLE

    protected open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onStart() {
        super.onStart()
        // Done in onStart, after the dialog window exists; when the fragment has no dialog, the
        // chain stops at null and nothing is laid out.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getHeight())
        }
    }
}
