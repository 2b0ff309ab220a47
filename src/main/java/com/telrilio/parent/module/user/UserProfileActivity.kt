/*
 * Shows the current child's profile and edits its Chinese and English names, gender, birthday and
 * avatar. onCreate loads the child from UserManager, fills the views and wires each row to a
 * dialog or date picker. Each of these edits calls UserModel.modifyUserProfile on the io_main
 * schedulers, bound to the DESTROY event. On success it updates the view, refreshes the cached
 * child through UserManager.updateCurrentChild and stores the result in currentChild. An avatar
 * change first uploads the cropped photo through OssHelper and then sends the returned file key.
 * Name and avatar changes are posted on EventBus, and an incoming UpdateChildEvent replaces
 * currentChild and redraws the whole screen.
 */
package com.telrilio.parent.module.user

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.Gender
import com.telrilio.commonlib.user.GradeType
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.RetryWithDelay
import com.telrilio.commonlib.util.upload.UploadManager
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.parent.R
import com.telrilio.parent.event.ChangeAvatarEvent
import com.telrilio.parent.event.ChangeNameEvent
import com.telrilio.parent.event.UpdateChildEvent
import com.telrilio.parent.module.university.oss.OssHelper
import com.telrilio.parent.module.user.model.UserModel
import com.telrilio.parent.utils.ChineseInputFilter
import com.telrilio.parent.utils.EnglishInputFilter
import com.telrilio.parent.widget.DatePicker
import com.telrilio.parent.widget.HeadwearAvatar
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.photo.PhotoManager
import com.melmemex.utils.DataFormatUtil
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.util.Calendar

/**
 * 个人资料
 */
class UserProfileActivity : BaseActivity() {


    /**
     * Taking a photo and choosing one both check this whole set, so the camera and storage
     * permissions are asked for together.
     */
    private val photoPerms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * This is set in onCreate before onSaveInstanceState, onActivityResult or any photo action can
     * reach it.
     */
    private lateinit var photoManager: PhotoManager

    /**
     * It is internal so ChineseNameSubscriber can write it. It is replaced after each successful
     * edit and on UpdateChildEvent, and it is read by the birthday picker and the avatar crop
     * callback.
     */
    internal var currentChild: Child? = null
    private var uploadManager: UploadManager? = null
    /**
     * Both dialog references are kept so that their input callbacks can dismiss them and onDestroy
     * can close any dialog still open.
     */
    private var modifyChineseNameDialog: AlterDialog? = null
    private var modifyEnglishNameDialog: AlterDialog? = null

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, UserProfileActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here lets onReceiveEvent get UpdateChildEvent posts for as long as the
        // activity is alive.
        EventBus.getDefault().register(this)
        setContentViewWithCenterToolbar(R.layout.activity_user_profile)
        setCenterTitle("个人资料")

        // The child read here fills the views at once. A null child leaves the layout's default
        // texts in place.
        currentChild = UserManager.getCurrentChild()
        updateUserInfo(currentChild)
        photoManager = PhotoManager(this, true)
        // The cropped file is uploaded together with whatever currentChild holds when the crop
        // finishes, not when the screen opened.
        photoManager.setCropPhotoListener { file, _ ->
            modifyHeadImage(file, currentChild)
        }
        // State is restored after the crop listener is set, so a capture that was pending before
        // the activity was recreated can still be delivered.
        photoManager.onRestoreInstanceState(savedInstanceState)
        //修改头像
        val chooses = arrayListOf("拍照", "相册")
        // The which index follows the order of chooses: 0 is the first entry (camera), 1 is the
        // second (gallery).
        findViewById<HeadwearAvatar>(R.id.layout_headImg).setOnClickListener({
            AlterDialog.Builder(this)
                    .list(chooses)
                    .listCallback { dialog, itemView, which, text ->
                        when (which) {
                            0 -> onTakePhoto()
                            1 -> onChoosePhoto()
                        }
                    }.show()
        })
        //修改中文名
        findViewById<LinearLayout>(R.id.layout_chinese_name).setOnClickListener({
            modifyChineseName()
        })
        //修改性别
        val genders = Gender.values()
        val genderList = arrayListOf<Gender>()
        // UNKNOW is left out of genderList, and the dialog rows are built from that same list in
        // the same order, so which can index genderList directly.
        genders.forEach { if (it != Gender.UNKNOW) genderList.add(it) }
        findViewById<LinearLayout>(R.id.layout_gender).setOnClickListener({
            AlterDialog.Builder(this)
                    .list(genderList.map { it.displayName })
                    .listCallback { _, _, which, _ ->
                        modifyGender(genderList[which])
                    }.show()
        })
        //修改英文名
        findViewById<LinearLayout>(R.id.layout_english_name).setOnClickListener({
            modifyEnglishName()
        })
        //修改生日
        findViewById<LinearLayout>(R.id.layout_birthday).setOnClickListener({
            var datePicker: DatePicker
            val birthday = currentChild?.birthdaySec
            // birthdaySec holds seconds; a null or non-positive value opens the picker at its
            // default date instead.
            if (birthday != null && birthday > 0L) {
                val instance = Calendar.getInstance()
                instance.timeInMillis = birthday * 1000L
                // Calendar.MONTH is zero-based, so 1 is added. For example, a stored March date
                // gives MONTH 2 and the picker gets 3.
                datePicker = DatePicker.newInstance(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH))
            } else {
                datePicker = DatePicker.newInstance()
            }
            datePicker.onDateChooseListener = object : DatePicker.OnDateChooseListener {
                override fun onDateChoose(year: Int, month: Int, day: Int) {
                    val calendar = Calendar.getInstance()
                    // This undoes the +1 above. For example, picking 2015/6/1 calls set(2015, 5,
                    // 1). Only year, month and day are set, so the current time of day stays, and
                    // dividing by 1000 turns milliseconds back into the seconds the server takes.
                    calendar.set(year, month - 1, day)
                    modifyBirthday(calendar.timeInMillis / 1000)
                }
            }
            datePicker.show(supportFragmentManager, "DatePickerDialogFragment")
        })
    }

    /**
     * Redraws every profile field from one child. It is used at startup and by onReceiveEvent.
     */
    private fun updateUserInfo(child: Child?) {
        if (child != null) {
            findViewById<AppCompatTextView>(R.id.tv_chinese_name).text = child.chineseName
            findViewById<AppCompatTextView>(R.id.tv_english_name).text = child.englishName
            findViewById<AppCompatTextView>(R.id.tv_gender).text = Gender.parse((child.gender)).displayName
            updateHeadImg(child)
            updateBirthday(child.birthdaySec)
        }
    }

    private fun updateHeadImg(child: Child?) {
        findViewById<HeadwearAvatar>(R.id.layout_headImg).setAvatarByChild(child)
    }

    private fun updateBirthday(birthday: Long?) {
        // The same seconds value is formatted as yyyy-MM-dd. A null or zero value sets null text,
        // which clears the field.
        val birthdayDate = if (birthday != null && birthday > 0) DataFormatUtil.formatUnixTime(birthday, "yyyy-MM-dd") else null
        findViewById<AppCompatTextView>(R.id.tv_birthday).text = birthdayDate
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets PhotoManager keep its pending capture or crop state across recreation; it is read
        // back in onCreate.
        photoManager.onSaveInstanceState(outState)
    }

    @Subscribe
    fun onReceiveEvent(updateChildEvent: UpdateChildEvent) {
        currentChild = updateChildEvent.child
        updateUserInfo(currentChild)
    }

    /**
     * 拍照
     */
    @AfterPermissionGranted(102)
    fun onTakePhoto() {
        if (EasyPermissions.hasPermissions(this, *photoPerms)) {
            photoManager.takePhoto()
        } else {
            val rationale = getString(R.string.permissions_photo, getString(R.string.app_name))
            EasyPermissions.requestPermissions(this, rationale, 102, *photoPerms)
        }
    }

    /**
     * 选择照片
     */
    @AfterPermissionGranted(103)
    fun onChoosePhoto() {
        if (EasyPermissions.hasPermissions(this, *photoPerms)) {
            photoManager.choosePhoto()
        } else {
            val rationale = getString(R.string.permissions_photo, getString(R.string.app_name))
            EasyPermissions.requestPermissions(this, rationale, 103, *photoPerms)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoManager turns camera and gallery results into a cropped file, which reaches the
        // crop listener set in onCreate.
        photoManager.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The new gender is saved on the server first; the screen and cache change only in onSuccess.
     */
    private fun modifyGender(gender: Gender) {
        UserModel.modifyUserProfile(gender = gender)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>(progressDialog = getProgressDialog(false)) {
                    override fun onSuccess(t: Any) {
                        findViewById<AppCompatTextView>(R.id.tv_gender).text = gender.displayName
                        val childInfo = UserManager.updateCurrentChild(gender = gender)
                        if (childInfo != null) {
                            currentChild = childInfo
                            // A gender change redraws the avatar and posts ChangeAvatarEvent, not
                            // ChangeNameEvent.
                            updateHeadImg(childInfo)
                            EventBus.getDefault().post(ChangeAvatarEvent(childInfo))
                        }
                        ToastUtil.toast(this@UserProfileActivity, "修改性别成功")
                    }
                })

    }

    private fun modifyGrade(gradeType: GradeType) {
        UserModel.modifyUserProfile(gradeType = gradeType)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>(progressDialog = getProgressDialog(false)) {
                    override fun onSuccess(t: Any) {
                        ToastUtil.toast(this@UserProfileActivity, "修改年级成功")
                    }
                })
    }

    /**
     * birthday is in seconds. Unlike the name and avatar edits, a birthday change posts no
     * EventBus event.
     */
    internal fun modifyBirthday(birthday: Long) {
        UserModel.modifyUserProfile(birthday = birthday)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>(progressDialog = getProgressDialog(false)) {
                    override fun onSuccess(t: Any) {
                        updateBirthday(birthday)
                        val childInfo = UserManager.updateCurrentChild(birthday = birthday)
                        if (childInfo != null) {
                            currentChild = childInfo
                        }
                        ToastUtil.toast(this@UserProfileActivity, "修改生日成功")
                    }
                })
    }

    private fun modifyHeadImage(file: File, childInfo: Child?) {
        // The upload chain does not use an ApiSubscriber, so the dialog is shown by hand here. The
        // error and completion callbacks below close it.
        getProgressDialog(false).show()

        // The last path segment of the cropped file becomes the upload's file name.
        val fileNmae = file.absolutePath.substringAfterLast('/')

        // Upload errors pass through RetryWithDelay before they reach the error callback.
        OssHelper.upload(this, fileNmae, file.absolutePath, onProgress = { })
                .retryWhen(RetryWithDelay(1, 2000))
                .compose(RxSchedulerHelper.io_main())
                .subscribe({
                    Log.d(TAG, "上传成功 $it")
                    //上传成功后修改用户资料
                    UserModel.modifyUserProfile(fileKey = it.result.fileKey)
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .compose(RxSchedulerHelper.io_main())
                            .subscribe(object : ApiSubscriber<Any>(progressDialog = getProgressDialog(true)) {
                                override fun onSuccess(t: Any) {
                                    ToastUtil.toast(this@UserProfileActivity, "修改头像成功")
                                    // The server is sent the fileKey, but the cached child stores
                                    // the fileUrl from the same upload result, so the avatar view
                                    // can load it.
                                    val child = UserManager.updateCurrentChild(avatarUrl = it.result.fileUrl)
                                    if (child != null) {
                                        currentChild = child
                                        updateHeadImg(child)
                                        EventBus.getDefault().post(ChangeAvatarEvent(child))
                                    }
                                }
                            })
                }, {
                    // Only upload failures land here. Failures of the profile request after it are
                    // handled by its own ApiSubscriber.
                    Log.d(TAG, "修改失败 ${it.message}")
                    ToastUtil.toast(this, "修改失败")
                    dismissProgressDialog()
                }, {
                    // This runs when the upload completes, closing the dialog shown at the start;
                    // the profile request manages its own progress dialog.
                    dismissProgressDialog()
                })
    }

    private fun modifyChineseName() {
        // The old name is read from the view, not from currentChild, and it is compared with the
        // input below to skip sending an unchanged name.
        val oldNickname = findViewById<AppCompatTextView>(R.id.tv_chinese_name).text
        modifyChineseNameDialog = AlterDialog.Builder(this)
                .centerTitle("修改中文名")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .maxLength(7)
                .inputFilter(ChineseInputFilter())
                .input(oldNickname.toString(), "请输入中文名", object : AlterDialog.InputCallback {
                    override fun onInput(dialog: AlterDialog, input: CharSequence?): Boolean {
                        // Empty input shows a toast and returns false before the dialog is
                        // dismissed, so no request is sent.
                        if (input == null || input.isEmpty()) {
                            ToastUtil.toast(this@UserProfileActivity, "姓名不能为空")
                            return false
                        }
                        // The dialog is closed before the request starts; the result is reported
                        // later by toast.
                        modifyChineseNameDialog?.dismiss()
                        val nickname = input.toString()
                        if (nickname != oldNickname) {
                            UserModel.modifyUserProfile(nickname = nickname)
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .compose(RxSchedulerHelper.io_main())
                                    .subscribe(ChineseNameSubscriber(this@UserProfileActivity, nickname, getProgressDialog(false)))
                        }
                        return true
                    }
                })
                .maxLength(7)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .show()
    }

    private fun modifyEnglishName() {
        val oldNickname = findViewById<AppCompatTextView>(R.id.tv_english_name).text
        modifyEnglishNameDialog = AlterDialog.Builder(this)
                .centerTitle("修改英文名")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputFilter(EnglishInputFilter())
                .maxLength(14)
                .input(oldNickname.toString(), "请输入英文名", object : AlterDialog.InputCallback {
                    // There is no empty check here; any input different from the old name is sent.
                    override fun onInput(dialog: AlterDialog, input: CharSequence?): Boolean {
                        modifyEnglishNameDialog?.dismiss()
                        val nickname = input.toString()
                        if (nickname != oldNickname) {
                            UserModel.modifyUserProfile(englishName = nickname)
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .compose(RxSchedulerHelper.io_main())
                                    .subscribe(object : ApiSubscriber<Any>(progressDialog = getProgressDialog(false)) {
                                        override fun onSuccess(t: Any) {
                                            ToastUtil.toast(this@UserProfileActivity, "修改英文名成功")
                                            val childInfo = UserManager.updateCurrentChild(englishName = nickname)
                                            if (childInfo != null) {
                                                currentChild = childInfo
                                                // Posts ChangeNameEvent, as the Chinese-name change
                                                // does, so listeners see the updated child.
                                                EventBus.getDefault().post(ChangeNameEvent(childInfo))
                                            }
                                            findViewById<AppCompatTextView>(R.id.tv_english_name).text = nickname
                                        }
                                    })
                        }
                        return true
                    }
                })
                .maxLength(10)
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs still on screen are closed with the activity, so they do not outlive its window.
        modifyChineseNameDialog?.dismiss()
        modifyEnglishNameDialog?.dismiss()
    }
}
