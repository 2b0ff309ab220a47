/*
 * Implements a bottom navigation bar that inflates four LottieTabView tabs, tags each with its
 * child index, and takes their clicks in onLottieClick. That method compares the clicked tab's
 * index with the stored one and calls unselect and select, or reselect, on the listener. It then
 * switches the visible selection by view id. The currentTab setter and state restore both reuse
 * this click path, so they notify the listener too.
 */
package com.telrilio.parent.widget.bottomnav

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.children
import com.telrilio.parent.R

class BottomNavigationWithLottie @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), LottieTabView.OnLottieClickInterface {

    private val TAG: String by lazy { javaClass.name }

    /**
     * Index of the selected tab, matching the tag of a child in the tab container; starts at 0.
     */
    private var mCurrentTab = 0
    private var mListener: OnTabSelectListener? = null
    /**
     * Filled in child order during init, so position i holds the tab whose tag is i; the
     * currentTab setter searches it.
     */
    private var mLottieTabViews = mutableListOf<LottieTabView>()

    init {
        val view = LayoutInflater.from(this.context)
                .inflate(R.layout.layout_bottom_navigation_lottie, this)
        val rootView = view as RelativeLayout

        // Each tab's position in the container is stored as its tag
        findViewById<LinearLayout>(R.id.ll_bottom_navigation_item).children.forEachIndexed { index, view ->
            view.tag = index
            // The cast requires every child of the container to be a LottieTabView, otherwise init
            // throws ClassCastException.
            mLottieTabViews += view as LottieTabView
        }

        // Must run after inflation, since it looks up the four tabs by id; it marks the study tab
        // selected without calling any listener.
        initTabs()
    }

    /**
     * Passing null turns off callbacks, because onLottieClick calls the listener through safe
     * calls.
     */
    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        this.mListener = listener
    }

    private fun initTabs() {
        findViewById<LottieTabView>(R.id.tab_view_study).observeLottieClick(this)
        findViewById<LottieTabView>(R.id.tab_view_extension).observeLottieClick(this)
        findViewById<LottieTabView>(R.id.tab_view_discovery).observeLottieClick(this)
        findViewById<LottieTabView>(R.id.tab_view_mine).observeLottieClick(this)

        updateLottieViewState(findViewById(R.id.tab_view_study))
    }

    override fun onLottieClick(lottieTabView: LottieTabView) {
        // Example: with current 0, tapping tag 2 gives onTabUnselect(0), onTabSelect(2) and the
        // visual switch; tapping tag 2 again gives only onTabReselect(2).
        if (mCurrentTab != lottieTabView.tag as? Int) {
            mListener?.onTabUnselect(mCurrentTab)
            mCurrentTab = lottieTabView.tag as Int
            mListener?.onTabSelect(mCurrentTab)
            updateLottieViewState(lottieTabView)
        } else {
            mListener?.onTabReselect(mCurrentTab)
        }
    }

    /**
     * Chooses by view id, not tag; each branch selects one tab and unselects the other three, and
     * any other id changes nothing.
     */
    private fun updateLottieViewState(lottieTabView: LottieTabView) {
        when (lottieTabView.id) {
            R.id.tab_view_discovery -> {
                // 发现
                findViewById<LottieTabView>(R.id.tab_view_discovery).selected()
                findViewById<LottieTabView>(R.id.tab_view_study).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_extension).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_mine).unSelected()
            }
            R.id.tab_view_extension -> {
                // 拓展
                findViewById<LottieTabView>(R.id.tab_view_extension).selected()
                findViewById<LottieTabView>(R.id.tab_view_study).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_discovery).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_mine).unSelected()
            }
            R.id.tab_view_mine -> {
                // 我的
                findViewById<LottieTabView>(R.id.tab_view_mine).selected()
                findViewById<LottieTabView>(R.id.tab_view_study).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_extension).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_discovery).unSelected()
            }
            R.id.tab_view_study -> {
                // 学习
                findViewById<LottieTabView>(R.id.tab_view_study).selected()
                findViewById<LottieTabView>(R.id.tab_view_extension).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_discovery).unSelected()
                findViewById<LottieTabView>(R.id.tab_view_mine).unSelected()
            }
        }
    }

    var currentTab: Int
        get() = mCurrentTab
        set(currentTab) {
        // Acts like a user tap, so the listener is notified; a value with no matching tag makes
        // first throw NoSuchElementException.
        onLottieClick(mLottieTabViews.first { it.tag == currentTab })
    }

    override fun onSaveInstanceState(): Parcelable {
        super.onSaveInstanceState()
        val bundle = Bundle()
        // The superclass state is kept under "super_data" next to the tab index, so restore must
        // unwrap it.
        bundle.putParcelable("super_data", super.onSaveInstanceState())
        bundle.putInt("mCurrentTab", mCurrentTab)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var realState = state
        if (state is Bundle) {
            val bundle = state
            val currentTab = bundle.getInt("mCurrentTab")
            realState = bundle.getParcelable("super_data")
            // Re-runs the click path, so the listener gets select callbacks, or reselect when the
            // index equals the current one.
            this.currentTab = currentTab
        }
        super.onRestoreInstanceState(realState)
    }

}
