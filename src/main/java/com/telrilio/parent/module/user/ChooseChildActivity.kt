/*
 * Shows the user's children in a load-more list and switches which one is active when an item is
 * tapped. getData loads the list, caches it in UserManager and, unless opened from login, takes
 * the entry flagged isSelected as both the highlighted item and mLastSelectChild. A tap on another
 * item highlights it at once, then selectChild posts the choice, stores the returned token and
 * fetches the full child info. On success the screen opens MainActivity (login flow) or broadcasts
 * ChangeChildEvent, then closes; on failure the highlight reverts to mLastSelectChild.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.model.UserModel
import com.telrilio.parent.utils.RecyclerViewScollerHelper
import com.melmemex.http.HttpResult
import com.melmemex.utils.ButtonUtils
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.ToastUtil
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_loadmore_recyclerview_only.*
import org.greenrobot.eventbus.EventBus

/**
 * <p/>
 * 切换孩子
 * <p/>
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = com.telrilio.commonlib.constant.RouterUrl.USER_CHILD_CHOOSE)
class ChooseChildActivity: BaseActivity() {

    companion object {

        /**
         * isFromLogin changes the title, skips the server-side initial selection, and makes a
         * successful switch open MainActivity instead of posting an event.
         */
        fun start(context: Context, isFromLogin: Boolean = false){
            val intent = Intent(context, ChooseChildActivity::class.java)
            intent.putExtra("isFromLogin",isFromLogin)
            context.startActivity(intent)
        }

    }

    lateinit var changeChildAdapter: ChangeChildAdapter
    /**
     * Selection confirmed by the server, used to restore the highlight when a switch fails; stays
     * null in the login flow because getData never sets it there.
     */
    var mLastSelectChild: Child? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isFromLogin = intent.getBooleanExtra("isFromLogin", false)

        setContentViewWithCenterToolbar(R.layout.layout_loadmore_recyclerview_only)
        setCenterTitle(if(isFromLogin) "请选择机构和学员" else "切换机构/学员")

        changeChildAdapter = ChangeChildAdapter()
        changeChildAdapter.setOnItemClickListener { _, _, position ->
            val item: Child = changeChildAdapter.getItem(position) ?: return@setOnItemClickListener
            if (ButtonUtils.isFastDoubleClick()) return@setOnItemClickListener
            // Relies on Child equality, so re-tapping the highlighted child only closes the screen
            // and sends no request.
            if (item == changeChildAdapter.selectChild) {//点击当前选中，则关闭页面
                finish()
                return@setOnItemClickListener
            } else {//否则，切换学员
                // The highlight changes before the request returns; onFail in selectChild undoes
                // it.
                changeChildAdapter.selectChild = item
                changeChildAdapter.notifyDataChanged()
                selectChild(item, isFromLogin)
            }
        }
        recyclerView.addItemDecoration(SimpleDivider(applicationContext.resources.getDimension(R.dimen.divider_change_student).toInt(), true, true))
        recyclerView.adapter = changeChildAdapter
        recyclerView.loadMoreListener = LoadMoreRecycler.LoadMoreListener {
            // From login no child is preselected, so the user must pick one explicitly.
            getData(!isFromLogin)
        }
        recyclerView.firstPage
    }

    private fun getData(needInitSelected: Boolean) {
        UserModel.childrenList
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<ArrayList<Child>?>() {
                    override fun onSuccess(list: ArrayList<Child>?) {
                        UserManager.updateChildren(list)
                        if (needInitSelected) {
                            // Takes the first child whose isSelected flag is set; null if none is,
                            // leaving nothing highlighted.
                            val child = list?.firstOrNull { it.isSelected }
                            changeChildAdapter.selectChild = child
                            mLastSelectChild = child
                        }
                        recyclerView.handleSuccess(list)
                        // indexOf yields -1 when mLastSelectChild is null or not in the loaded
                        // data.
                        RecyclerViewScollerHelper.smoothMoveToPosition(recyclerView, changeChildAdapter.data.indexOf(mLastSelectChild))
                    }

                    override fun onFail(e: Throwable) {
                        recyclerView.handleError()
                    }
                })
    }


    /**
     * 选中的学员
     *
     * @param item
     */
    private fun selectChild(item: Child, isFromLogin: Boolean) {
        UserModel.selectChild(item.id)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    if (it.isSuccess) {
                        // The token is stored before getCurrentChildInfo is issued; a null result
                        // or token skips the update.
                        it.result?.token?.apply {
                            UserManager.updateToken(this)
                        }
                        return@flatMap UserModel.getCurrentChildInfo()
                    } else {
                        return@flatMap Observable.error<HttpResult<Child>>(Throwable(it.message))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Child>(getProgressDialog(false)) {
                    override fun onSuccess(completeChildInfo: Child) {
                        if(isFromLogin){
                            MainActivity.start(this@ChooseChildActivity)
                        }else {
                            EventBus.getDefault().post(ChangeChildEvent(completeChildInfo))
                            ToastUtil.toast(this@ChooseChildActivity, "已切换到" + item.displayName)
                        }
                        // Both success paths close the screen.
                        finish()
                    }

                    override fun onFail(e: Throwable?) {
                        with(changeChildAdapter) {
                            // Restores the last confirmed child; in the login flow this is null,
                            // clearing the highlight.
                            selectChild = mLastSelectChild
                            notifyDataChanged()
                        }
                    }
                })

    }

}
