/*
 * Base activity that defers setup until the window first gains focus, calling onCreateOnLazyLoad
 * once per activity instance.
 */
package com.telrilio.parent.study.base

import com.telrilio.commonlib.base.BaseActivity

abstract class StudyBaseActivity : BaseActivity() {

    private var mFirstCreate = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && mFirstCreate) {
            // The flag is cleared before the call, so later focus gains never repeat the lazy
            // load.
            mFirstCreate = false
            onCreateOnLazyLoad()
        }
    }

    /**
     * 从 [onWindowFocusChanged] 首次获得焦点时调用
     */
    open fun onCreateOnLazyLoad() {

    }

}
