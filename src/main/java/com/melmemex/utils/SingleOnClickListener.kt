/*
 * Stops a click handler from running again for repeated taps. Each accepted click sets a busy flag
 * and a timestamp, posts three chained 4 ms main-thread callbacks that clear the flag, and then
 * runs the wrapped listener or onClick2. Clicks that arrive while the flag is set, and less than
 * 5000 ms after the timestamp, are dropped. Listeners built with global true share one flag and
 * timestamp through the companion's bean, so a click on one view also blocks the others.
 */
package com.melmemex.utils

import android.os.Handler
import android.os.Looper
import android.view.View

open class SingleOnClickListener(private val onClickListener: View.OnClickListener?, private val customizeInterceptorClickBean: InterceptorClickBean? = null) : View.OnClickListener, InterceptorClickBean {

    constructor(l: View.OnClickListener, global: Boolean = false) : this(l, if (global) globalInterceptorBean else null)

    /**
     * When a bean is supplied, reads come from it and writes go to both the bean and the backing
     * field.
     */
    override var interceptor: Boolean = false
        get() = customizeInterceptorClickBean?.interceptor ?: field
        set(value) {
            customizeInterceptorClickBean?.interceptor = value
            field = value
        }
    override var interceptorTime: Long = 0
        get() = customizeInterceptorClickBean?.interceptorTime ?: field
        set(value) {
            customizeInterceptorClickBean?.interceptorTime = value
            field = value
        }

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onClick(v: View?) {
        // Example: a click at t=0 sets the flag, so a tap at t=5 ms is dropped, but a tap after
        // the clearing callbacks have run goes through. A flag still set after 5000 ms no longer
        // blocks.
        if (interceptor && System.currentTimeMillis() - interceptorTime < InterceptorMaxTime) {
            //拦截
            return
        }
        interceptor = true
        interceptorTime = System.currentTimeMillis()
        handler.postDelayed({
            handler.postDelayed({
                handler.postDelayed({
                    interceptor = false
                }, 4)
            }, 4)
        }, 4)
        // The flag is set before the listener runs, so a click fired from inside the listener is
        // dropped.
        if (onClickListener != null) {
            onClickListener.onClick(v)
        } else {
            onClick2()
        }
    }

    open fun onClick2() {
        //nothing
    }

    companion object {

        const val InterceptorMaxTime: Int = 5000

        val globalInterceptorBean by lazy {
            object : InterceptorClickBean {
                override var interceptor: Boolean = false
                override var interceptorTime: Long = 0
            }
        }

        fun View.setSingleOnClickListener(l: (View) -> Unit) {
            setSingleOnClickListener(l, false)
        }

        fun View.setSingleOnClickListener(l: (View) -> Unit, global: Boolean) {
            setSingleOnClickListener(View.OnClickListener { l(it) }, global)
        }

        fun View.setSingleOnClickListener(l: View.OnClickListener, global: Boolean = false) {
            setOnClickListener(SingleOnClickListener(l, global))
        }
    }

}
