/*
 * A dialog fragment showing an illustration, one message area, left and right buttons and an
 * optional share button. Callers chain the setters below to store text, listeners and a drawable
 * ID in fields. onViewCreated reads those fields once to fill the views, so values set after the
 * view exists do not change what is shown. The one exception is the button listeners, which are
 * looked up when a button is clicked.
 */
package com.telrilio.commonlib.widget.dialogfragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.melmemex.library.R
import com.telrilio.commonlib.R as CommonR

class IllustrationDialog : CommonDialogFragment() {

    /**
     * An empty string leaves the view with whatever text the layout gives it. The same rule
     * applies to the other text fields.
     */
    var messageText = ""
    var messageText2 = ""
    var leftBtnText = ""
    var rightBtnText = ""
    var onLeftClickListener: View.OnClickListener? = null
    var onRightClickListener: View.OnClickListener? = null
    var onShareClickListener: View.OnClickListener? = null
    /**
     * Null or a non-positive ID leaves the image view without a background.
     */
    var illustationResID: Int? = null

    override fun getStyleId() = R.style.dialog_common_transparent

    override fun getDialogWidth(): Int {
        // getDimension returns pixels as a float, and toInt truncates it.
        return requireContext().resources.getDimension(CommonR.dimen.comm_illustration_dialog_width).toInt()
    }

    override fun getLayoutId() = CommonR.layout.comm_dialog_illustration

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        if (messageText.isNotEmpty())
            requireView().findViewById<AppCompatTextView>(CommonR.id.tv_message_illustration_dialog).text =
                messageText
        // The second message goes on its own line under the first.
        if (messageText2.isNotEmpty())
            requireView().findViewById<AppCompatTextView>(CommonR.id.tv_message_illustration_dialog).run {
                // If the view already has text, from messageText or from the layout, the second
                // message is appended to it. For example, "A" and "B" give "A\nB". If the view has
                // no text, "B" alone is shown.
                text = if (text.isNullOrEmpty()) messageText2 else "$text\n$messageText2"
            }
        if (leftBtnText.isNotEmpty())
            requireView().findViewById<AppCompatButton>(CommonR.id.b_left_button_illustration_dialog).text =
                leftBtnText
        if (rightBtnText.isNotEmpty())
            requireView().findViewById<AppCompatButton>(CommonR.id.b_right_button_illustration_dialog).text =
                rightBtnText
        // Each lambda reads its listener field at click time, so a listener set or cleared later
        // still takes effect. A null listener makes the click do nothing.
        requireView().findViewById<AppCompatButton>(CommonR.id.b_left_button_illustration_dialog)
            .setOnClickListener { v -> onLeftClickListener?.onClick(v) }
        requireView().findViewById<AppCompatButton>(CommonR.id.b_right_button_illustration_dialog)
            .setOnClickListener { v -> onRightClickListener?.onClick(v)}
        requireView().findViewById<AppCompatTextView>(CommonR.id.b_share_illustration_dialog)
            .setOnClickListener { v -> onShareClickListener?.onClick(v)}
        illustationResID?.let {
            // A zero ID would fail getDrawable, so it is skipped here.
            if (it > 0) {
                ViewCompat.setBackground(
                    requireView().findViewById<AppCompatImageView>(CommonR.id.iv_illustration_illustration_dialog),
                    ContextCompat.getDrawable(requireContext(), it)
                )
            }
        }
        // The share button is only shown when a share listener has been set
        if (onShareClickListener != null) {
            // This is checked only once, so setting a share listener after view creation does not
            // reveal the button.
            requireView().findViewById<AppCompatTextView>(CommonR.id.b_share_illustration_dialog)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Each setter only stores its value and returns this for chaining, so it must run before the
     * view is created to affect the shown text or image.
     */
    fun setMessageText(text: String): IllustrationDialog {
        messageText = text
        return this
    }

    fun setMessageText_2(text: String): IllustrationDialog {
        messageText2 = text
        return this
    }

    fun setLeftButtonText(text: String): IllustrationDialog {
        leftBtnText = text
        return this
    }

    fun setRightButtonText(text: String): IllustrationDialog {
        rightBtnText = text
        return this
    }

    fun setLeftButtonClickListener(clickListener: View.OnClickListener? = null): IllustrationDialog {
        this.onLeftClickListener = clickListener
        return this
    }

    fun setRightButtonClickListener(clickListener: View.OnClickListener? = null): IllustrationDialog {
        this.onRightClickListener = clickListener
        return this
    }

    fun setShareButtonClickListener(clickListener: View.OnClickListener? = null): IllustrationDialog {
        this.onShareClickListener = clickListener
        return this
    }

    fun setIllustrationResource(resID: Int): IllustrationDialog {
        illustationResID = resID
        return this
    }
}
