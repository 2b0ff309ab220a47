/*
 * Shows a three-page swipeable intro, and a button on the last page sends the user on to login,
 * child selection or the main screen depending on login state. onCreate sets the layout, then
 * builds the pages. The pages are inflated once into mViewGuideList, and the nested adapter
 * attaches and detaches those same View objects instead of creating new ones. The activity
 * finishes itself once it has routed the user.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.module.common.MainActivity
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils

/**
 * 引导页
 *
 */
class GuideActivity : BaseActivity() {
    /**
     * Holds the page views in display order; the adapter receives this same list, so its size sets
     * the page count.
     */
    val mViewGuideList = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        initView()
    }

    /**
     * Override of the base hook: content is laid out under a transparent status bar with dark-mode
     * status icons.
     */
    override fun initStateBar() {
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    private fun initView() {
        val view1 = layoutInflater.inflate(R.layout.v_guide_1, null)
        mViewGuideList.add(view1)
        val view2 = layoutInflater.inflate(R.layout.v_guide_2, null)
        mViewGuideList.add(view2)

        val view3 = layoutInflater.inflate(R.layout.v_guide_3, null)
        val activity = this
        view3.findViewById<TextView>(R.id.guide_tv_next)
                .setOnClickListener {
                    // Routing: logged in with a current child goes to MainActivity, logged in
                    // without one goes to child selection, and otherwise the user goes to login.
                    if (UserManager.isLogin) {
                        if (UserManager.getCurrentChild() != null) {
                            MainActivity.start(activity, true)
                        } else {
                            ChooseChildActivity.start(activity, true)
                        }
                    } else {
                        LoginActivity.start(activity)
                    }
                    // Finishing after every branch keeps the guide off the back stack.
                    activity.finish()
                }
        mViewGuideList.add(view3)

        val adapter = GuidePageAdapter(mViewGuideList)
        findViewById<ViewPager>(R.id.guide_viewpager).adapter = adapter
    }


    internal class GuidePageAdapter(
            var views: List<View>
    ) : PagerAdapter() {
        /**
         * Positions past the end of the list are ignored rather than indexed out of bounds.
         */
        override fun destroyItem(container: View, position: Int, obj: Any) {
            if (position >= views.size) {
                return
            }
            (container as ViewPager).removeView(views[position]) // 删除页卡
        }

        override fun getCount(): Int {
            return views.size // 返回页卡的数量
        }

        override fun instantiateItem(container: View, position: Int): Any {
            (container as ViewPager).addView(views[position])// 添加页卡
            return views[position]
        }

        /**
         * Reporting every item as gone makes the pager rebuild all pages whenever the data set
         * changes.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Pages are matched by identity because instantiateItem returns the View itself as the
         * key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * Any saved pager state is discarded, so pages are always rebuilt from the list.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) = Unit

    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }
}
