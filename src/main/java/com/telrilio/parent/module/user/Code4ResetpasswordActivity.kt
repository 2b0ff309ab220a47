/*
 * First step of password reset: takes a phone number, requests a reset captcha for it and hands
 * off to CodeActivity. The send button is enabled only while the field holds exactly 11
 * characters, re-checked on every text and focus change. After the captcha request succeeds,
 * CodeActivity is started for REQUEST_CODE_RESET; when it returns RESULT_OK this screen forwards
 * the same result data to its caller and finishes.
 */
package com.telrilio.parent.module.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.getLastLoginData
import com.telrilio.commonlib.util.SimpleTextWatcher
import com.telrilio.parent.R
import com.telrilio.parent.module.user.model.UserModel
import com.melmemex.utils.KeyBoardUtils
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_resetpassword_sendcode.*

class Code4ResetpasswordActivity : BaseActivity(), View.OnFocusChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_resetpassword_sendcode)

        et_phone_reset_phone_act.onFocusChangeListener = this
        et_phone_reset_phone_act.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                enableNextButton()
            }
        })

        btn_sendCode.setOnClickListener {
            val phoneStr: String = et_phone_reset_phone_act.text.toString()
            if(TextUtils.isEmpty(phoneStr)){
                ToastUtil.toast(this,"请输入手机号")
                return@setOnClickListener
            }
            // Checks length only; the characters themselves are not validated here.
            if(phoneStr.length != 11){
                ToastUtil.toast(this,"请输入正确的手机号")
                return@setOnClickListener
            }
            KeyBoardUtils.closeKeybord(this,et_phone_reset_phone_act)
            sendCaptcha(phoneStr)
        }


        // Prefills the last login account and puts the cursor at its end; with no saved data the
        // field is left empty.
        et_phone_reset_phone_act.setText(getLastLoginData()?.account)
        et_phone_reset_phone_act.setSelection(et_phone_reset_phone_act.text?.length ?: 0)
        et_phone_reset_phone_act.requestFocus()

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        enableNextButton()
    }

    private fun enableNextButton() {
        if(btn_sendCode != null){
            // Exactly 11 characters enables the button; 10 or 12 disable it.
            btn_sendCode.isEnabled =  et_phone_reset_phone_act.text!=null && et_phone_reset_phone_act.text!!.length == 11
        }
    }

    private fun sendCaptcha(phone: String) {
        UserModel.sendResetpassowrdCaptchat(phone)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<Any?>(progressDialog = getProgressDialog(false)) {
                override fun onSuccess(t: Any?) {
                    // Reached only when the captcha request succeeds; a failure leaves the user on
                    // this screen.
                    CodeActivity.start(this@Code4ResetpasswordActivity,phone,CodeActivity.REQUEST_CODE_RESET)

                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or a cancelled CodeActivity leave this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == CodeActivity.REQUEST_CODE_RESET){
            setResult(Activity.RESULT_OK,data)
            finish()
        }

    }

    companion object {
        /**
         * Request code passed to startActivityForResult by start; callers compare against it in
         * their own onActivityResult.
         */
        val REQUEST_CODE_CAPTCHA = 1006


        fun start(activity: Activity) {
            val intent = Intent(activity, Code4ResetpasswordActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE_CAPTCHA)
        }
    }
}
