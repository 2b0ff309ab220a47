/*
 * Base bottom-sheet dialog fragment that subclasses tune through overridable hooks: a layout id, a
 * dialog height, a peek height and whether to hide the status bar. onCreateView inflates the
 * layout when its id is positive. onStart then finds the material sheet container, applies the
 * height, clears its background, and either sets the peek height or opens the sheet fully
 * expanded. show queues removal of this fragment from the manager before showing it again.
 */
package com.telrilio.commonlib.base

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melmemex.utils.SystemUIUtils

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    val TAG = "BaseBottomSheetDialogFragment"
    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A non-positive id, such as the default -1, falls back to the superclass view.
        return if (getLayoutId() > 0) inflater.inflate(getLayoutId(), container, false) else super.onCreateView(
            inflater, container, savedInstanceState
        )
    }

    protected open fun getLayoutId(): Int {
        return -1
    }


    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // The cast needs the dialog to be a BottomSheetDialog, which BottomSheetDialogFragment
        // creates by default.
        val bottomSheetDialog: BottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)
        val parent: FrameLayout? = bottomSheet as? FrameLayout
        var layoutParams: ViewGroup.LayoutParams? = null
        // Height is applied only when the hook returns more than 0, so the default 0 keeps the
        // sheet's own height. For example, returning getScreenHeight(context) * 2 / 3 on a 1920px
        // screen sets 1280px.
        if (getDialogHeight(context) > 0) {
            layoutParams = parent?.layoutParams
            if (layoutParams != null) {
                layoutParams.height = getDialogHeight(context)
            }
            parent?.layoutParams = layoutParams
        }
        // A transparent container leaves the inflated layout to supply the visible background.
        parent?.setBackgroundColor(Color.TRANSPARENT)

        parent?.let {
            val behavior = BottomSheetBehavior.from(parent)

            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                // Only logs the new state and the current peek height; the state is not acted on.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    val behavior = BottomSheetBehavior.from<FrameLayout?>(bottomSheet as FrameLayout)
                    Log.d(
                        TAG, "onStateChanged newState=$newState" +
                                " behavior.peek=${behavior.peekHeight}"
                    )

                }
            })
            val cusPeekHight = getPeekHeight()
            // A value of 0 or more becomes the collapsed height. The default -1 expands the sheet
            // and skips the collapsed state, so dragging down hides it instead of stopping at a
            // peek height.
            if (cusPeekHight > -1) {
                BottomSheetBehavior.from(parent).peekHeight = cusPeekHight
            } else {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                Log.d(
                    TAG, "behavior.state=${behavior.state}" +
                            " behavior.peekHeight=${behavior.peekHeight}"
                )
            }
        }
        // Hides the status bar again whenever system UI visibility changes, but only if the
        // subclass asks for it.
        dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener {
            if (needHideStatusbar())
                SystemUIUtils.hideStateBar(dialog?.window)
        }
    }

    /**
     * 设置dialog的高度
     */
    open fun getDialogHeight(context: Context?): Int {
        return 0
    }

    /*获取屏幕高度*/
    protected fun getScreenHeight(context: Context?): Int {
        var windowManager =
            context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        var point = Point()
        windowManager?.defaultDisplay?.getSize(point)
        return point.y
    }

    @Override
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Any exception from the removal or the show is printed and swallowed, so the dialog
            // then simply does not appear.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Peek height in pixels for the collapsed sheet; -1 means open fully expanded.
     */
    open fun getPeekHeight(): Int {
        return -1
    }

    /**
     * 弹窗代表的fragment是否需要隐藏状态栏
     */
    open fun needHideStatusbar(): Boolean {
        return false
    }
}
