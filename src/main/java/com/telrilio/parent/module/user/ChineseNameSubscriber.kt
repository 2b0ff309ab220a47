/*
 * Handles a successful Chinese-name change for UserProfileActivity. It shows a toast, saves the
 * name as the current child's real name through UserManager, gives the updated child back to the
 * activity and posts it as a ChangeNameEvent. Last, it writes the name into the activity's
 * Chinese-name view.
 */
package com.telrilio.parent.module.user

import androidx.appcompat.widget.AppCompatTextView
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.event.ChangeNameEvent
import com.melmemex.utils.ToastUtil
import com.melmemex.widget.ProgressDialog
import org.greenrobot.eventbus.EventBus

internal class ChineseNameSubscriber(private val activity: UserProfileActivity,
                                     private val modifyNickname: String,
                                     progressDialog: ProgressDialog)
    : ApiSubscriber<Any>(progressDialog = progressDialog) {

    override fun onSuccess(t: Any) {
        ToastUtil.toast(activity, "修改中文名成功")
        val childInfo = UserManager.updateCurrentChild(realName = modifyNickname)
        if (childInfo != null) {
            activity.currentChild = childInfo
            EventBus.getDefault().post(ChangeNameEvent(childInfo))
        }
        // This runs even when updateCurrentChild returns null, so the screen shows the new name
        // whatever the cached child state is.
        activity.findViewById<AppCompatTextView>(R.id.tv_chinese_name).text = modifyNickname
    }
}
