/*
 * Verifies an SMS code for a phone number and returns the outcome to the calling activity, either
 * by logging in or by checking a reset-password code. start launches the screen for a result and
 * puts the phone and request code into the intent. onCreate reads them back, starts the resend
 * countdown and waits for the code input to fill, then sends the code to doLogin or
 * vertify4ResetCaptcha according to mPageAction. Both paths set RESULT_OK with extras and finish
 * on success. Requests are bound to the DESTROY event, and onDestroy dismisses the
 * back-confirmation dialog and stops the countdown.
 */
package com.telrilio.parent.module.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserEntity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.user.saveLastLoginData
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.commonlib.widget.AuthCodeButton
import com.telrilio.parent.R
import com.telrilio.parent.module.user.model.UserModel
import com.longer.verifyedittext.IPhoneCode
import com.longer.verifyedittext.PhoneCode
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.KeyBoardUtils
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable

class CodeActivity : BaseActivity() {

    companion object {
        val REQUEST_CODE_LOGIN = 1001
        val REQUEST_CODE_RESET = 1002

        /**
         * The request code is passed twice: as the activity request code and as the
         * "login_extra_data" extra that picks the flow. Any value other than REQUEST_CODE_LOGIN
         * runs the reset path.
         */
        fun start(activity: Activity, phone: String, requestCode: Int) {
            val intent = Intent(activity, CodeActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("login_extra_data", requestCode)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    var confirmDialog: AlterDialog? = null
    /**
     * Set from the intent in onCreate and read when the code is complete; it falls back to
     * REQUEST_CODE_LOGIN when the extra is absent.
     */
    var mPageAction = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_login_code)

        // A missing phone extra becomes an empty string, which is then both displayed and sent in
        // the requests.
        val phone = intent.getStringExtra("phone") ?: ""
        mPageAction = intent.getIntExtra("login_extra_data", REQUEST_CODE_LOGIN)

        findViewById<TextView>(R.id.tv_phone_info).text = "验证码已发送至:$phone"
        // The countdown starts on open without sending anything here; only the resend click below
        // calls sendCode.
        findViewById<AuthCodeButton>(R.id.authCodeButton).start()
        findViewById<PhoneCode>(R.id.et_code).setOnVCodeCompleteListener(object : IPhoneCode.OnVCodeInputListener {
            override fun onCodeIncomplete(verificationCode: String?) {
            }

            // Runs once every cell of the code input is filled, so no request goes out for a
            // partial code.
            override fun onCodeComplete(verificationCode: String) {
                if (mPageAction == REQUEST_CODE_LOGIN) {
                    doLogin(phone, verificationCode)
                } else {
                    vertify4ResetCaptcha(phone, verificationCode)
                }
            }

        })

        findViewById<PhoneCode>(R.id.et_code).showKeyboard()
        findViewById<AuthCodeButton>(R.id.authCodeButton)
            .setOnAuthClickListener {
                // On resend, the countdown restarts only after sendCode succeeds, so a failed send
                // leaves the button usable.
                UserModel.sendCode(phone)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeWith(object : ApiSubscriber<Any>(getProgressDialog(false)) {
                        override fun onSuccess(data: Any) {
                            findViewById<AuthCodeButton>(R.id.authCodeButton).start()
                        }
                    })
            }
        findViewById<PhoneCode>(R.id.et_code).requestFocus()
    }

    private fun doLogin(phone: String, captcha: String) {
        val id = UserManager.currentChildId
        // The current child id is passed only when it is positive; zero or a negative id sends
        // null instead.
        val obs = UserModel.loginByCaptcha(phone, captcha, id.takeIf { it > 0 })
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            // Store the logged-in user, then load the selected child's info if there is one
            .flatMap {
                // A non-success response is turned into an APiException so that it reaches
                // onApiError instead of the login steps.
                if (!it.isSuccess) {
                    Observable.error(APiException(it.code, it.message))
                } else {
                    // The last login phone is saved before the children check, so it is stored
                    // even when the account has no children.
                    saveLastLoginData(phone, null)
                    // A null or empty children list shows a dialog whose button cancels and
                    // finishes the screen, and the stream also fails with the response's code and
                    // message.
                    if (it.result.childrenList?.isNotEmpty() != true) {
                        AlterDialog.Builder(this@CodeActivity).message("登录失败，您的账号数据错误，请联系机构修改").cancelable(false)
                            .closeButton(false).positiveText("确定").onPositive { dialog ->
                                dismissProgressDialog()
                                setResult(Activity.RESULT_CANCELED)
                                finish()
                            }.show()
                        return@flatMap Observable.error(APiException(it.code, it.message))
                    }
                    it.result.mobile = phone
                    // Only the first child marked selected is used, and the user entity is saved
                    // whether or not one is found.
                    val child = it.result.childrenList?.firstOrNull { e -> e.isSelected }
                    UserManager.saveUserEntity(it.result)
                    if (child != null) {
                        it.result.curChildInfo = child
                        // With a selected child, a second request fetches its details, and the
                        // emitted child becomes the result data.
                        UserModel.getCurrentChildInfo()
                    } else {
                        // Without a selected child, an HttpResult built from 200 alone is emitted
                        // and the stream completes, so no second request is made.
                        Observable.create {
                            it.onNext(HttpResult(200))
                            it.onComplete()
                        }
                    }
                }
            }.compose(RxSchedulerHelper.io_main())
        // On success the child, possibly null, goes back to the caller under "login_bundle" with
        // RESULT_OK.
        obs.subscribeWith(object : ApiSubscriber<Child?>(getProgressDialog(false)) {

            override fun onApiError(apiException: APiException?) {
                ToastUtil.toast(this@CodeActivity, apiException?.message)
            }

            override fun onSuccess(data: Child?) {
                Intent().let {
                    it.putExtra("login_bundle", data)
                    setResult(Activity.RESULT_OK, it)
                }
                finish()
            }

        })
    }

    private fun vertify4ResetCaptcha(phone: String, captcha: String) {
        // The reset path returns the phone and the verified captcha to the caller. Unlike login,
        // it passes no progress dialog to the subscriber.
        UserModel.vertifyResetpasswordCaptcha(phone, captcha)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeWith(object : ApiSubscriber<Any>() {
                override fun onSuccess(data: Any) {
                    Intent().let {
                        it.putExtra("phone", phone)
                        it.putExtra("captcha", captcha)
                        setResult(Activity.RESULT_OK, it)
                    }
                    finish()
                }
            })
    }

    private fun loginSubscriber(mobile: String) = object : ApiSubscriber<UserEntity>(getProgressDialog("正在登录...")) {

        override fun onSuccess(userEntity: UserEntity) {

        }

        override fun onFail(throwable: Throwable) {
            findViewById<PhoneCode>(R.id.et_code).clearText()

            KeyBoardUtils.openKeybord(
                this@CodeActivity,
                findViewById<PhoneCode>(R.id.et_code).editText
            )
        }

    }

    override fun onBackPressed() {
        // Back is intercepted: the keyboard hides and the screen leaves only on the positive
        // button, because the negative button has no handler and only closes the dialog.
        findViewById<PhoneCode>(R.id.et_code).hideKeyboard()
        confirmDialog = AlterDialog.Builder(this).centerTitle("提醒")
            .message("验证码的短信可能有延迟，确认返回吗？").positiveText("确定").negativeText("等待")
            .onPositive { super.onBackPressed() }
            .show()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is destroyed so that its window is not left
        // attached to a finished activity.
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }
        super.onDestroy()
        // The countdown is stopped last, after super.onDestroy.
        findViewById<AuthCodeButton>(R.id.authCodeButton).stop()
    }
}
