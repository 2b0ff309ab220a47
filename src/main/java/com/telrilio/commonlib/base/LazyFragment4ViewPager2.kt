/*
 * Fragment base that calls onLazyLoad on the first onResume when the fragment is not hidden. It
 * calls it again only after the view has been destroyed and rebuilt.
 */
package com.telrilio.commonlib.base

import android.util.Log

/**
 * 在onResume()中首次执行懒加载，视图销毁后重置加载状态
 */
abstract class LazyFragment4ViewPager2 : BaseFragment() {
    private var isLoaded = false

    override fun onResume() {
        super.onResume()
        if (!isLoaded && !isHidden()) {
            onLazyLoad()
            Log.d(TAG, "onLazyLoad")
            isLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    /**
     * 当前Fragment被滑动至可见状态时，或者重走onResume()方法时回调该方法
     */
    abstract fun onLazyLoad()

}
