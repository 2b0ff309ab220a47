/*
 * Hosts two login pages, password and verification code, behind a tab bar, and routes the user
 * onward after a successful login. onCreate builds the fragment list first, then one tab per
 * fragment with a custom title view, then the pager adapter over the same list. The tab listener
 * keeps tab styling and the visible page in step. Results from the code-entry screens arrive in
 * onActivityResult, which either finishes into the main or child-selection screen or moves on to
 * password reset.
 */
package com.telrilio.parent.module.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.blankj.utilcode.util.AppUtils
import com.google.android.material.tabs.TabLayout
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserEntity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.user.saveLastLoginData
import com.telrilio.parent.R
import com.telrilio.parent.common.SwitchEnvHelper
import com.telrilio.parent.module.common.MainActivity
import com.melmemex.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_login.*
import org.lzh.framework.updatepluginlib.UpdateBuilder

class LoginActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            // The new-task flag lets callers start this screen from a non-Activity context.
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    val mFragments = mutableListOf<Fragment>()
    /**
     * Titles are looked up by tab index, so their order must match mFragments.
     */
    val mTabTitles = mutableListOf<String>("密码登录", "验证码登录")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Starts an update check each time the screen is created.
        UpdateBuilder.create().check()
        developFun()
        mFragments.apply {
            // Cleared before adding so the list holds exactly the two pages, even if onCreate runs
            // again.
            clear()
            add(FragmentLoginAccount())
            add(FragmentLoginPhone())
        }
        val size = mFragments.size
        // One tab per fragment: with size 2, the range 0..1 adds tabs 0 and 1, each given its
        // title view.
        for (i in 0..size - 1) {
            tabLayout.addTab(tabLayout.newTab())
            val tabAt = tabLayout.getTabAt(i)
            tabAt?.customView = makeTabView(i)
        }

        viewpager2_login.adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return mFragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    // Returns the pre-built instance at that position rather than creating a new
                    // fragment.
                    return mFragments.get(position)
                }
            }
        // Swiping is disabled, so pages change only through tab selection.
        viewpager2_login.isUserInputEnabled = false
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabSelectChange(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabSelectChange(tab, true)
                viewpager2_login.currentItem = tabLayout.selectedTabPosition
            }
        })
        // The first tab is selected as soon as it is added, before the listener exists, so its
        // selected style is applied here by hand.
        tabSelectChange(tabLayout.getTabAt(0), true)
    }

    /**
     * Selected tabs use the normal color at 19sp and others use the secondary color at 17sp; a tab
     * without a custom view is left unchanged.
     */
    private fun tabSelectChange(tab: TabLayout.Tab?, selected: Boolean) {
        val textView = tab?.customView?.findViewById<TextView>(R.id.tab_text)
        if (selected) {
            textView?.setTextColor(
                ContextCompat.getColor(
                    this@LoginActivity,
                    R.color.text_normal
                )
            )
            textView?.textSize = 19f
        } else {
            textView?.setTextColor(
                ContextCompat.getColor(
                    this@LoginActivity,
                    R.color.text_second
                )
            )
            textView?.textSize = 17f
        }
    }

    private fun makeTabView(position: Int): View {
        // Inflated with no parent; the tab_text view gets the title for this position.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_login_tab_item, null)
        val textView = view.findViewById<TextView>(R.id.tab_text)
        textView.text = mTabTitles[position]
        return view
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are acted on; cancelled or failed results leave the screen as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CodeActivity.REQUEST_CODE_LOGIN) {
                val loginBundle = data?.getParcelableExtra<Child>("login_bundle")
                // With no Child under "login_bundle", the user must pick a child; otherwise they
                // go straight to the main screen.
                if (loginBundle == null) {
                    ChooseChildActivity.start(this@LoginActivity, true)
                } else {
                    MainActivity.start(this@LoginActivity)
                }
                // Finished in both branches so that pressing back does not return to login.
                finish()
            } else if (requestCode == Code4ResetpasswordActivity.REQUEST_CODE_CAPTCHA) {
                // Phone and captcha may be null if the extras are missing and are passed through
                // unchanged; this activity stays open beneath the reset screen.
                val mWhenSend = data?.getStringExtra("phone")
                val captcha = data?.getStringExtra("captcha")
                ResetPasswordActivity.start(this@LoginActivity, mWhenSend, captcha)
            }
        }
    }


    private fun doWhenLoginSuccess(
        context: Context,
        userEntity: UserEntity?,
        password: String? = null
    ) {
        if (userEntity?.childrenList.isNullOrEmpty()) {
            ToastUtil.toast(context, "登录失败,您还没有绑定的孩子")
            return
        }
        userEntity?.childrenList?.find { it.isSelected }?.apply {
            userEntity.curChildInfo = this
        }
        UserManager.saveUserEntity(userEntity)
        saveLastLoginData(userEntity?.mobile, password)
        if (UserManager.getCurrentChild() != null) {
            MainActivity.start(context)
        } else {
            ChooseChildActivity.start(context, true)
        }
    }


    private fun onDevelopClick(
        envSwitcher: SwitchEnvHelper,
        activity: LoginActivity,
        it: View
    ) {
        envSwitcher.showSwithcer(activity, object : SwitchEnvHelper.SwitchCallback {
            override fun switchEnv(enviromentEntity: SwitchEnvHelper.EnviromentEntity) {
                activity.env_prompt.text = "当前环境: ${enviromentEntity.envName}"
                AppUtils.relaunchApp(true)
            }
        })
    }

    fun developFun() {

    }
}
