/*
 * Supplies the style and no-title type that BaseDialogFragment asks for. In onStart the window is
 * sized from the two open getters and centred, so subclasses override the getters to give pixel
 * sizes or MATCH_PARENT.
 */
package com.telrilio.commonlib.widget.dialogfragment

import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melmemex.app.BaseDialogFragment
import com.telrilio.commonlib.R

/**
 * Centred dialog whose window takes getDialogWidth() x getDialogHeight() (wrap content by default).
 */
abstract class CommonDialogFragment : BaseDialogFragment() {

    override fun getStyleId(): Int = R.style.dialog_common_transparent

    override fun getStyleType(): Int = DialogFragment.STYLE_NO_TITLE

    open fun getDialogWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onStart() {
        super.onStart()
        // Runs on every start; a null dialog or window skips the sizing.
        dialog?.window?.run {
            setLayout(getDialogWidth(), getDialogHeight())
            setGravity(Gravity.CENTER)
        }
    }
}
