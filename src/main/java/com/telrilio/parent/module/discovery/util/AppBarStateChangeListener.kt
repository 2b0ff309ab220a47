/*
 * AppBarLayout calls onOffsetChanged as it scrolls, and the abstract onStateChanged is the
 * subclass's only hook.
 */
package com.telrilio.parent.module.discovery.util

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns AppBarLayout offsets into EXPANDED / COLLAPSED / IDLE and reports each change once.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starts as IDLE, so a first offset partway through the scroll range produces no callback.
     */
    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // Offsets run from 0 down to minus totalScrollRange. With a range of 300, an offset of
            // -300 gives COLLAPSED and -150 gives IDLE. A null layout is never COLLAPSED.
            appBarLayout != null && abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)
}
