/*
 * Shows one of four empty-state cards, or hides the whole layout. Each show call sets its own
 * icon, summary and background, and decides whether the jump button is visible. Only the two
 * sign-in states attach a click listener, and that listener opens the web browser route through
 * ARouter. Names and links come from UserManager.currentChild, so they follow whichever child is
 * current when the code runs.
 */
package com.telrilio.parent.study.module.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.R
import com.melmemex.utils.switchVisible

class StudyEmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun hideEmptyView() {
        switchVisible(this, false)
    }

    fun showNoExercise() {
        switchVisible(this, true)
        // Only this state uses the shadowed white background. Every other show method clears it
        // with setBackground(null), so switching to another state always removes it.
        setBackgroundResource(R.drawable.study_class_bg_white_with_shadow)
        findViewById<ImageView>(R.id.study_iv_empty_container_icon)
                .setImageResource(R.drawable.study_ic_big_no_exercise)
        findViewById<TextView>(R.id.study_tv_empty_container_summary)
                .text = "亲爱的家长，老师还没有学习推荐哦,\n快去问问吧！"
        switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), false)

    }


    fun showNoClz() {
        switchVisible(this, true)
        setBackground(null)
        findViewById<ImageView>(R.id.study_iv_empty_container_icon).setImageResource(R.drawable.study_ic_big_no_class)
        findViewById<TextView>(R.id.study_tv_empty_container_summary).text = "亲爱的家长，老师还没有给你分班哦，\n快去问问吧！"
        switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), false)
    }

    fun showSignInNoClz() {
        switchVisible(this, true)
        setBackground( null)
        findViewById<ImageView>(R.id.study_iv_empty_container_icon).setImageResource(R.drawable.study_ic_big_no_class)
        findViewById<TextView>(R.id.study_tv_empty_container_summary).text =
                "亲爱的家长，" + getOrganizationName() + "为您\n准备了一个精彩活动，快去问问吧！"
        switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), true)
        findViewById<TextView>(R.id.study_tv_empty_container_jump).setOnClickListener {
            // The page URL is built when the button is tapped, not when the state is shown. It is
            // CommonApp.mWebUrl, then /omo/activityList, then the user token as a query parameter.
            ARouter.getInstance().build("/webBrowser/main")
                    .withString("page_url", CommonApp.mWebUrl + "/omo/activityList?token=" + UserManager.token)
                    .navigation()
        }
    }

    fun showNoSignIn() {
        switchVisible(this, true)
        setBackground(null)
        findViewById<ImageView>(R.id.study_iv_empty_container_icon)
                .setImageResource(R.drawable.study_ic_big_organ_website_without_activity)
        findViewById<TextView>(R.id.study_tv_empty_container_summary)
                .text = "亲爱的家长，" + getOrganizationName() + "知道多少呢？点击下方按钮了解更多！"
        switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), true)
        findViewById<TextView>(R.id.study_tv_empty_container_jump).setOnClickListener {
            // getOrganizationWebSite is called on tap, so the link follows the child that is
            // current at that moment. It is an empty string when there is no current child.
            ARouter.getInstance().build("/webBrowser/main")
                    .withString("page_url", getOrganizationWebSite())
                    .navigation()
        }
    }

    // Prefers the institution alias, falling back to the organization name
    private fun getOrganizationName(): String {
        val name1 = UserManager.currentChild?.organizationName ?: ""
        val name2 = UserManager.currentChild?.instAlisaName ?: ""
        // Example: alias "North" with name "Central" gives "North". An empty alias gives
        // "Central". With no current child the result is an empty string, and the summary then has
        // nothing between its two text fragments.
        return if (name2.isNotEmpty()) name2 else name1

    }

    private fun getOrganizationWebSite(): String {
        return UserManager.currentChild?.websiteUrl ?: ""
    }
}
