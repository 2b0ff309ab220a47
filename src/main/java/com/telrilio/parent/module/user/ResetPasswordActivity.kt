/*
 * Screen where the user enters a new password twice and submits it with the phone number and
 * captcha passed in by start. Both input fields feed enableNextButton through text watchers and
 * the shared focus listener, so the reset button follows their lengths. A click validates the two
 * entries, then calls UserModel.resetPassword, with the result bound to the activity until
 * DESTROY. A boolean extra from the caller decides whether success opens MainActivity or just
 * closes this screen.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.util.SimpleTextWatcher
import com.telrilio.parent.R
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.model.UserModel
import com.melmemex.utils.KeyBoardUtils
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 修改密码界面
 *
 */
class ResetPasswordActivity : BaseActivity(), View.OnFocusChangeListener {
    /**
     * Copied from the "data" extra in onCreate; when true, success opens MainActivity instead of
     * calling finish.
     */
    var mNeedRelogin = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_reset_password)
        // Missing extras fall back to an empty string, so resetPassword always gets a non-null
        // phone and captcha.
        val mobile = intent.getStringExtra(KEY_DATA) ?: ""
        val captcha = intent.getStringExtra("captcha") ?: ""
        mNeedRelogin = intent.getBooleanExtra("data",false)
        val inputPhone = findViewById<AppCompatEditText>(R.id.et_password_login_account_fmt)
        // The activity is the focus listener for both fields, so any focus change on either one
        // re-runs enableNextButton.
        inputPhone.onFocusChangeListener = this
        findViewById<AppCompatEditText>(R.id.et_password_login_account_fmt)
            .addTextChangedListener(object: SimpleTextWatcher(){
                override fun afterTextChanged(s: Editable?) {
                    enableNextButton()
                }
            })

        val et_password_repeat = findViewById<AppCompatEditText>(R.id.et_password_repeat)
        et_password_repeat.onFocusChangeListener = this
        findViewById<AppCompatEditText>(R.id.et_password_repeat)
            .addTextChangedListener(object: SimpleTextWatcher(){
                override fun afterTextChanged(s: Editable?) {
                    enableNextButton()
                }
            })

        findViewById<AppCompatButton>(R.id.btn_reset).setOnClickListener {
            val newPsd = findViewById<AppCompatEditText>(R.id.et_password_login_account_fmt).text.toString()
            val psdRepeat = findViewById<AppCompatEditText>(R.id.et_password_repeat).text.toString()
            // Checks run in order: empty first, then mismatch, then length. Each failure shows a
            // toast and returns without sending a request.
            if (TextUtils.isEmpty(newPsd)){
                ToastUtil.toast(this, "请输入新密码")
                return@setOnClickListener
            }
            if (psdRepeat != newPsd){
                ToastUtil.toast(this, "密码不一致，请重新输入")
                return@setOnClickListener
            }

            // Accepts 6 to 16 characters. A length of 16 passes because 16 < 17, while a length of
            // 5 or 17 fails.
            if (!(6<=newPsd.length && newPsd.length <17)){
                ToastUtil.toast(this, "请输入6-16位密码")
                return@setOnClickListener
            }

            KeyBoardUtils.closeKeybord(this, findViewById<AppCompatEditText>(R.id.et_password_login_account_fmt))
            UserModel
                .resetPassword(mobile, newPsd, captcha)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>(){
                    // Runs only if the request succeeds before the activity reaches DESTROY,
                    // because bindUntilEvent ends the subscription at that point.
                    override fun onSuccess(t: Any?) {

                       if (mNeedRelogin){
                           ToastUtil.toast(this@ResetPasswordActivity, "密码修改成功")
                           MainActivity.start(this@ResetPasswordActivity)
                       }else{
                           ToastUtil.toast(this@ResetPasswordActivity, "密码重置成功")
                           finish()
                       }
                    }
                })
        }

        findViewById<AppCompatEditText>(R.id.et_password_login_account_fmt).requestFocus()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        enableNextButton()
    }

    private fun enableNextButton() {
        // The button is enabled only when both fields hold 6 to 18 characters. A missing view or
        // text gives a null length, which the in test treats as false.
        findViewById<AppCompatButton>(R.id.btn_reset)?.let { button ->
            val flag =
                (findViewById<AppCompatEditText>(R.id.et_password_login_account_fmt)?.text?.length in 6..18) &&
                        (findViewById<AppCompatEditText>(R.id.et_password_repeat)?.text?.length in 6..18)
            button.isEnabled = flag
        }
    }

    companion object{
        const val KEY_DATA = "phone"
        fun start(
            context: Context, mobile: String?,captcha:String?, needLogout:Boolean = false) {
            val intent = Intent(context, ResetPasswordActivity::class.java)
            intent.putExtra(KEY_DATA, mobile)
            intent.putExtra("captcha",captcha)
            intent.putExtra("data",needLogout)
            context.startActivity(intent)
        }
    }
}
