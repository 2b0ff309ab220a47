/*
 * Provides the account-and-password login screen: it wires two input fields and a login button,
 * checks the input on click, then signs in through UserModel and routes to the main screen or to
 * child selection. Text watchers and focus changes on both fields all feed enableNextButton, which
 * keeps the button's enabled state in step with the field lengths. login chains the password
 * request, local saving of the user and an optional child-info fetch into one Rx stream bound to
 * the fragment's lifecycle. Fields are prefilled from getLastLoginData after the listeners are
 * attached, so the button state reflects the restored values.
 */
package com.telrilio.parent.module.user

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.textfield.TextInputEditText
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.user.getLastLoginData
import com.telrilio.commonlib.user.saveLastLoginData
import com.telrilio.commonlib.util.SimpleTextWatcher
import com.telrilio.commonlib.util.ViewUtils
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.model.UserModel
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.KeyBoardUtils
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable

class FragmentLoginAccount : BaseFragment(), View.OnFocusChangeListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_account
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the agreement span in tv_agreement clickable; tapping it opens the agreement page
        // in WebViewActivity.
        ViewUtils.setSpan(requireView().findViewById<View>(R.id.tv_agreement) as TextView, R.string.agreement) {
            WebViewActivity.start(this.context, "https://www.app.example/agreement.html")
        }

        // Both fields share this fragment as focus listener and a watcher that recomputes the
        // button state after every edit.
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).onFocusChangeListener = this
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    enableNextButton()
                }
            }
        )
        requireView().findViewById<TextInputEditText>(R.id.et_password_login_account_fmt).onFocusChangeListener = this
        requireView().findViewById<TextInputEditText>(R.id.et_password_login_account_fmt).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    enableNextButton()
                }
            }
        )
        requireView().findViewById<AppCompatTextView>(R.id.tv_forgot)?.setOnClickListener {
            Code4ResetpasswordActivity.start(this.context)
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).inputType =
            InputType.TYPE_CLASS_TEXT
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).typeface = Typeface.DEFAULT

        // Setting a password variation makes the TextView switch to a monospace typeface, so the
        // default face is set again right after the input type.
        requireView().findViewById<TextInputEditText>(R.id.et_password_login_account_fmt).inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<TextInputEditText>(R.id.et_password_login_account_fmt).typeface = Typeface.DEFAULT

        requireView().findViewById<BoldTextView>(R.id.btn_account_login)?.setOnClickListener(
            View.OnClickListener {
                // Checks run in order and stop at the first failure with a toast: empty phone,
                // phone not exactly 11 characters, empty password, then password outside 6..16
                // characters. For example, an 11-character phone with a 5-character password
                // passes the first three checks and stops at the last one.
                val phone = requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.toast(this.context, "请输入手机号")
                    return@OnClickListener
                }
                if (phone.length != 11) {
                    ToastUtil.toast(this.context, "请输入正确的手机号")
                    return@OnClickListener
                }

                val password = requireView().findViewById<TextInputEditText>(R.id.et_password_login_account_fmt).text.toString()
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.toast(this.context, "请输入密码")
                    return@OnClickListener
                }
                if (password.length !in 6..16) {
                    ToastUtil.toast(this.context, "请输入6-16位密码")
                    return@OnClickListener
                }

                KeyBoardUtils.closeKeybord(this.context, requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt))
                login(phone, password)
            }
        )
        // Restores the last saved account and password. The listeners are already attached, so
        // setText triggers enableNextButton. The cursor moves to the end of the account text, or
        // to 0 when there is none.
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).setText(getLastLoginData()?.account)
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).setSelection(requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).text?.length ?: 0)
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).requestFocus()
        requireView().findViewById<TextInputEditText>(R.id.et_password_login_account_fmt).setText(getLastLoginData()?.password)
    }

    /**
     * Any gain or loss of focus on either field re-evaluates the button, whichever view it is.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        enableNextButton()
    }

    /**
     * Enabled only when the phone text is exactly 11 characters and the password length is within
     * 6..18. A missing text fails its check and disables the button.
     */
    private fun enableNextButton() {
        requireView().findViewById<BoldTextView>(R.id.btn_account_login)?.isEnabled =
            requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_account_fmt).text?.length == 11
                && requireView().findViewById<TextInputEditText>(R.id.et_password_login_account_fmt).text?.length in 6..18
    }

    private fun login(phone: String, password: String) {
        // A current child id of zero or below is sent as 0; for example, -1 becomes 0 and 7 stays
        // 7.
        val childId = UserManager.currentChildId.run { if (this > 0) this else null } ?: 0
        // The stream is bound to the fragment until DESTROY, so its callbacks stop once the
        // fragment is destroyed.
        UserModel.loginByPassword(phone, password, childId)
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
            .flatMap {
                    t ->
                if (!t.isSuccess) {
                    return@flatMap Observable.error(APiException(t.code, t.message))
                }

                // Credentials are saved only after a successful response and before the children
                // check, so they are kept even when the account has no children.
                saveLastLoginData(phone, password)

                // An account with no children gets a non-cancelable dialog and then fails the
                // stream; the dialog's confirm button dismisses the progress dialog.
                if (t.result.childrenList.isNullOrEmpty()) {
                    AlterDialog.Builder(this.context)
                        .message("登录失败，您的账号数据错误，请联系机构修改")
                        .cancelable(false)
                        .closeButton(false)
                        .positiveText("确定")
                        .onPositive {
                            dismissProgressDialog()
                        }.show()
                    return@flatMap Observable.error(APiException(t.code, t.message))
                }

                // The typed phone is stored on the result before UserManager saves it. The
                // selected child, if any, is then attached and its details are fetched.
                t.result.mobile = phone
                val info = t.result.childrenList?.find { it.isSelected }
                UserManager.saveUserEntity(t.result)
                if (info != null) {
                    t.result.curChildInfo = info
                    return@flatMap UserModel.getCurrentChildInfo()
                } else {
                    // No selected child: emit an empty result so the user is sent to choose one
                    return@flatMap Observable.create<HttpResult<Child?>> {
                            e ->
                        e.onNext(HttpResult(200))
                        e.onComplete()
                    }
                }
            }
            .compose(RxSchedulerHelper.io_main())
            .subscribe(object : ApiSubscriber<Child?>(getProgressDialog(false)) {
                override fun onSuccess(t: Child?) {
                    if (t == null) {
                        ChooseChildActivity.start(this@FragmentLoginAccount.context, true)
                    } else {
                        MainActivity.start(this@FragmentLoginAccount.context)
                    }
                    this@FragmentLoginAccount.context.finish()
                }

                override fun onFail(t: Throwable?) {
                    super.onFail(t)
                }
            })
    }
}
