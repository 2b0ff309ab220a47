/*
 * Runs a download screen in two phases within this one activity. While the download runs, it uses
 * a translucent theme and shows a progress bar with a close button. After swichPageAfterDownloaded
 * it recreates itself with the app theme instead. The phase flag crosses the recreation through
 * the saved-instance bundle: onSaveInstanceState writes it and onCreate reads it back. Task
 * parameters are taken from the launching intent through TaskParamProvider.
 */
package com.telrilio.parent.interceptor

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.Downloader
import com.telrilio.parent.study.common.TaskParamProvider

class CourserwareDownloadActivity:BaseActivity(),TaskParamProvider {

    var mHomeworkTaskParam:HomeworkTaskParam?=null
    var mTaskInfoListParam:ArrayList<TaskInfo>?=null

    /**
     * Bundle key under which the phase flag survives recreate().
     */
    val KEY_RESTOREAPPTHEME ="key_restoreapptheme"
    var mRestoreAppTheme:Boolean=false

    /**
     * Set only when onCreate runs in the post-download phase, where no loading layout is inflated.
     */
    var isAfterDownloadedOnCreate:Boolean =false

    override fun onCreate(savedInstanceState: Bundle?) {
        // A null bundle, as on first launch, means the download phase.
        mRestoreAppTheme = savedInstanceState?.getBoolean(KEY_RESTOREAPPTHEME) ?:false

        // Translucent while downloading; the app theme once recreated after the download
        if(mRestoreAppTheme){
            setTheme(R.style.MyAppTheme)
        }else{
            setTheme(R.style.ActivityTranslucent)
        }

        // setTheme has to run before super.onCreate so the chosen theme applies to the window's
        // views.
        super.onCreate(savedInstanceState)

        mHomeworkTaskParam = getHomeworkTaskParam(intent)
        mTaskInfoListParam = getHomeworkTaskList(intent)

        if(!mRestoreAppTheme ) {
            setContentView(R.layout.activity_download_loading)

            findViewById<ImageView>(R.id.iv_download_close)?.let {
                it.setOnClickListener { _ ->
                    Downloader.get()?.stop()
                    finish()
                }
            }
        }else{
            isAfterDownloadedOnCreate = true
        }
    }

    /**
     * The same value drives both views, e.g. 42 sets the bar to 42 and formats download_percent
     * with 42; ?.let skips any view that is not found.
     */
    fun updateDownloadProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.pb_download_loading)?.let {
            it.progress=progress
        }

        findViewById<BoldTextView>(R.id.tv_download_percent)?.let {
            it.text=getString(R.string.download_percent,progress)
        }
    }

    fun setActivityTranslate(){
        val lp = window.attributes
        // An alpha of 1f makes the window fully opaque.
        lp.alpha = 1f
        window.attributes = lp
    }

    fun swichPageAfterDownloaded(){
        // The flag is set before recreate() so onSaveInstanceState stores true for the next
        // onCreate.
        mRestoreAppTheme =true
        recreate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RESTOREAPPTHEME ,mRestoreAppTheme )
        // Task data is written under these keys, while onCreate reads it from the intent.
        outState.putParcelable("TaskParam", getHomeworkTaskParam(intent))
        outState.putParcelableArrayList("homeworkTaskList", getHomeworkTaskList(intent))
    }

    override fun isFullScreenTheme(): Boolean

    = true
}
