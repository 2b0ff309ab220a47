/*
 * Shows a rotating round cover image pinned to the bottom-left of an activity's content frame and
 * removes it again. The singleton keeps one rotation animator and the last activity's class name,
 * so all activities share this state. showFloatView adds at most one tagged float view per content
 * frame and restarts the spin. dismissFloatView stops the spin and removes tagged views from each
 * given activity. By default, a click opens the listening task route through ARouter.
 */
package com.telrilio.parent.study.listening.music

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.view.children
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.commonlib.ext.loadImage
import com.telrilio.library_buildconfigprovider.PickResourceHelper
import com.telrilio.parent.study.R

object FloatMusicHelper {

    /**
     * Tag on the inflated root: showFloatView uses it to skip a second copy, and dismissFloatView
     * uses it to find views to remove.
     */
    const val TAG_FLOATROOTVIEW="floatrootview"
    /**
     * A single animator for every activity, so only the most recently shown cover keeps spinning.
     */
    var rotateAnimation: ObjectAnimator? = null
    /**
     * Activity class name from the last call; used with the animator state to return early.
     */
    var mLastActivityName: String? = null

    fun showFloatView(activity: Activity, coverUrl: String?,onClick:()->Unit={
        ARouter.getInstance().build("/study/task/listening").navigation()
    }) {
        // Same activity with a running animation: the float view is already shown
        if(mLastActivityName==activity.javaClass.canonicalName){
            // The same activity class with a running spin counts as already shown, so nothing is
            // inflated.
            if (rotateAnimation?.isRunning == true) return
        }
        mLastActivityName = activity.javaClass.canonicalName
        val rootView = activity.findViewById<FrameLayout>(android.R.id.content)
        val floatView = rootView.children.find { it.tag == TAG_FLOATROOTVIEW }
        // This content frame already has a float view.
        if (floatView != null) return

        // Inflating against rootView without attaching gives the view FrameLayout.LayoutParams,
        // which the cast below relies on.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.study_music_float_view, rootView, false) as ViewGroup
        view.tag = TAG_FLOATROOTVIEW
        val siv = view.findViewById<ShapeableImageView>(R.id.study_music_float_siv)
        siv.loadImage(coverUrl, PickResourceHelper.getLogo())

        val params = (view.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.BOTTOM
            // Left margin 16dp and bottom margin 70dp, converted to pixels.
            setMargins(ConvertUtils.dp2px(16f), 0, 0, ConvertUtils.dp2px(70f))
        }
        activity.addContentView(view, params)
        siv.setOnClickListener {
            onClick()
        }
        // Stops the spin on the previous activity's image before the animator is replaced.
        if (rotateAnimation?.isRunning == true)
            rotateAnimation?.cancel()

        // A linear 0→360° turn over 20 000 ms, repeated forever: one full turn every 20 seconds at
        // constant speed.
        rotateAnimation = ObjectAnimator.ofFloat(siv, "rotation", 0f, 360f)
        rotateAnimation?.repeatCount = ValueAnimator.INFINITE
        rotateAnimation?.repeatMode = ValueAnimator.RESTART
        rotateAnimation?.interpolator = LinearInterpolator()
        rotateAnimation?.duration = 20 * 1000L
        rotateAnimation?.start()
    }

    fun dismissFloatView(activities: List<Activity>) {
        rotateAnimation?.cancel()
        activities.forEach {
            val rootView = it.findViewById<FrameLayout>(android.R.id.content)
            rootView.children.forEach { child ->
                if (child.tag == TAG_FLOATROOTVIEW) rootView.removeView(child)
            }
        }
    }
}
