/*
 * Provides the phone-number login screen that requests a verification code. The field's watcher
 * and focus listener keep the send button enabled only for 11-character input, and a click checks
 * the number, hides the keyboard and calls sendCode. sendCode asks UserModel to send the code; on
 * success it opens CodeActivity with the phone and CodeActivity.REQUEST_CODE_LOGIN, and API errors
 * are shown in a dialog. The field is prefilled with the last saved account after the listeners
 * are attached.
 */
package com.telrilio.parent.module.user

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.getLastLoginData
import com.telrilio.commonlib.util.SimpleTextWatcher
import com.telrilio.commonlib.util.ViewUtils
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.parent.R
import com.telrilio.parent.module.user.model.UserModel
import com.melmemex.http.APiException
import com.melmemex.utils.KeyBoardUtils
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.FragmentEvent

class FragmentLoginPhone : BaseFragment(), View.OnFocusChangeListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_phone
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt).onFocusChangeListener = this
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    enableNextButton()
                }
            }
        )

        // Makes the agreement span clickable; tapping it opens the agreement page in
        // WebViewActivity.
        ViewUtils.setSpan(requireView().findViewById<View>(R.id.tv_agreement) as TextView, R.string.agreement) {
            WebViewActivity.start(this.context, "https://www.app.example/agreement.html")
        }

        // Plain text input with the default typeface, the same setup as the account screen's phone
        // field.
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt).inputType =
            InputType.TYPE_CLASS_TEXT
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt).typeface = Typeface.DEFAULT

        requireView().findViewById<AppCompatButton>(R.id.btn_sendCode).setOnClickListener {
            // Empty input and input not exactly 11 characters are rejected with a toast, in that
            // order; for example, a 10-character number stops at the length check.
            val phone = requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt).text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.toast(this.context, "请输入手机号")
                return@setOnClickListener
            }
            if (phone.length != 11) {
                ToastUtil.toast(this.context, "请输入正确的手机号")
                return@setOnClickListener
            }

            KeyBoardUtils.closeKeybord(this.context, requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt))
            sendCode(phone)
        }
        // setText runs after the watcher is attached, so the button state is updated for the
        // restored account.
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt).setText(getLastLoginData()?.account)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        enableNextButton()
    }

    /**
     * Enabled only at exactly 11 characters: 10 or 12 characters disable it, and a missing text
     * disables it too.
     */
    private fun enableNextButton() {
        requireView().findViewById<AppCompatButton>(R.id.btn_sendCode)?.isEnabled =
            requireView().findViewById<AppCompatEditText>(R.id.et_phone_login_phone_fmt).text?.length == 11
    }

    private fun sendCode(phone: String) {
        // Bound to the fragment until DESTROY; the dialog from getProgressDialog is passed to the
        // subscriber for the duration of the request.
        UserModel.sendCode(phone)
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ApiSubscriber<Any>(getProgressDialog(false)) {
                override fun onSuccess(t: Any?) {
                    CodeActivity.start(this@FragmentLoginPhone.context, phone, CodeActivity.REQUEST_CODE_LOGIN)
                }

                // API errors show the server message, or a fallback text when it is null, in a
                // non-cancelable dialog. Its confirm button dismisses the progress dialog, and the
                // screen stays as it is.
                override fun onApiError(apiException: APiException?) {
                    AlterDialog.Builder(this@FragmentLoginPhone.context)
                        .message(apiException?.message ?: "登陆异常")
                        .cancelable(false)
                        .closeButton(false)
                        .positiveText("确定")
                        .onPositive {
                            dismissProgressDialog()
                        }.show()
                }

                override fun onFail(t: Throwable?) {
                    super.onFail(t)
                }
            })
    }
}
