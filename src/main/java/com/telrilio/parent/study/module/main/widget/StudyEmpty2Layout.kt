/*
 * Switches this LinearLayout between hidden and one of three empty-state messages. Each message
 * pairs the same icon with its own summary text and a jump button. Every show call makes the
 * layout visible, rewrites the summary, shows the button and replaces its click listener, so the
 * most recent call decides what the button does. A tap either posts ChangeTabEvent(1) on the
 * default EventBus or navigates through ARouter to a Flutter route. The icon, summary and button
 * are found by id, so the three views must already be inflated into this layout before any show
 * call.
 */
package com.telrilio.parent.study.module.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.telrilio.commonlib.constant.ChangeTabEvent
import com.telrilio.parent.study.R
import com.melmemex.utils.switchVisible
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import org.greenrobot.eventbus.EventBus

class StudyEmpty2Layout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun hideEmptyView() {
        switchVisible(this, false)
    }


    /**
     * When neverHaveHomework is true, the button posts ChangeTabEvent(1), the same action as the
     * other show methods. When it is false, the button opens the Flutter task list instead. Both
     * branches set the same icon.
     */
    fun showNoLessonNoHomework(neverHaveHomework: Boolean) {
        switchVisible(this, true)
        //先学习
        if (neverHaveHomework){
            findViewById<ImageView>(R.id.study_iv_empty_container_icon)
                    .setImageResource(R.drawable.study_ic_big_others)
            findViewById<TextView>(R.id.study_tv_empty_container_summary)
                    .text = "亲爱的家长，老师还没有学习推荐哦，\n先去拓展学习吧！"
            switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), true)
            findViewById<TextView>(R.id.study_tv_empty_container_jump).text="去学习"
            findViewById<TextView>(R.id.study_tv_empty_container_jump).setOnClickListener {
                EventBus.getDefault().post(ChangeTabEvent(1))
            }
        }else{//再复习
            findViewById<ImageView>(R.id.study_iv_empty_container_icon)
                    .setImageResource(R.drawable.study_ic_big_others)
            findViewById<TextView>(R.id.study_tv_empty_container_summary)
                    .text = "亲爱的家长，老师还没有学习推荐哦，\n先去复习吧！"
            switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), true)
            findViewById<TextView>(R.id.study_tv_empty_container_jump).text="去复习"
            findViewById<TextView>(R.id.study_tv_empty_container_jump).setOnClickListener {
                // Opens the Flutter route /taskList/home with an opaque background, and asks for
                // the Flutter engine to be destroyed together with the activity.
                ARouter.getInstance().build("/flutter/task_list_main")
                        .withString("route", "/taskList/home")
                        .withString("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name)
                        .withBoolean("destroy_engine_with_activity", true)
                        .navigation()
            }
        }


    }


    fun showNoClz() {
        switchVisible(this, true)
        findViewById<ImageView>(R.id.study_iv_empty_container_icon).setImageResource(R.drawable.study_ic_big_others)
        findViewById<TextView>(R.id.study_tv_empty_container_summary).text = "亲爱的家长，老师还没有给你分班哦，\n先去拓展学习吧！"
        switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), true)
        findViewById<TextView>(R.id.study_tv_empty_container_jump).text="去学习"
        findViewById<TextView>(R.id.study_tv_empty_container_jump).setOnClickListener {
            EventBus.getDefault().post(ChangeTabEvent(1))
        }
    }

    /**
     * Uses the same button action as showNoClz; only the summary text differs.
     */
    fun showNoSignIn() {
        switchVisible(this, true)
        findViewById<ImageView>(R.id.study_iv_empty_container_icon)
                .setImageResource(R.drawable.study_ic_big_others)
        findViewById<TextView>(R.id.study_tv_empty_container_summary)
                .text ="亲爱的家长，您还未报名，先去拓展里学习呢"
        switchVisible(findViewById<TextView>(R.id.study_tv_empty_container_jump), true)
        findViewById<TextView>(R.id.study_tv_empty_container_jump).text="去学习"
        findViewById<TextView>(R.id.study_tv_empty_container_jump).setOnClickListener {
            EventBus.getDefault().post(ChangeTabEvent(1))
        }
    }
}
