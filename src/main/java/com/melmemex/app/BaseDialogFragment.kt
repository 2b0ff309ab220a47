/*
 * Base dialog fragment whose subclasses supply a style type, a style id and a layout id. onAttach
 * keeps the host Activity for getContext, onCreate applies the style, and onCreateView inflates
 * the layout. The fragment is also a MainScope coroutine scope, and its running coroutines are
 * cancelled when the view is destroyed. show first removes this instance from the manager and
 * swallows any exception.
 */
package com.melmemex.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import com.trello.rxlifecycle2.components.support.RxDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

abstract class BaseDialogFragment : RxDialogFragment(), CoroutineScope by MainScope() {
    private var ensurecontext: Activity? = null
    interface OnClickConfirmListener {
        fun onClickConfirm(type: String)
    }

    interface OnClickCloseListener {
        fun onClickClose(type: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.ensurecontext = context as Activity
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, which comes before the dialog is built, so the style is in place when
        // the dialog is created.
        setStyle(getStyleType(), getStyleId())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of zero or less skips inflation and defers to the superclass.
        return if (getLayoutId() > 0) {
            inflater.inflate(getLayoutId(), container, false)
        } else super.onCreateView(inflater, container, savedInstanceState)
    }

    @StyleRes
    protected abstract fun getStyleId(): Int
    @LayoutRes
    protected abstract fun getLayoutId(): Int
    protected abstract fun getStyleType(): Int

    override fun getContext(): Activity {
        // The !! throws NullPointerException if this is called before onAttach.
        return this.ensurecontext!!
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removing this instance first avoids the IllegalStateException that show would raise
            // when the fragment is already added; any exception from either step is only printed.
            manager.beginTransaction()
                .remove(this)
                .commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 销毁视图时取消协程
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Only the running coroutines are cancelled; MainScope stays usable if the dialog is
        // shown again.
        coroutineContext.cancelChildren()
    }

}
