/*
 * Spins a view endlessly at constant speed, one full 0 to 360 degree turn every 20000 ms, through
 * an ObjectAnimator on its rotation property. start() resumes after pause() from the current angle
 * instead of restarting.
 */
package com.telrilio.parent.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class AlbumRotateAnimation(val view: View) {

    private var rotateAnimation: ObjectAnimator? = null

    init {
        rotateAnimation =
        ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f);
        rotateAnimation?.repeatCount = ValueAnimator.INFINITE;
        rotateAnimation?.repeatMode = ValueAnimator.RESTART;
        rotateAnimation?.interpolator = LinearInterpolator();
        rotateAnimation?.duration = 20000;
    }


    /**
     * Resumes if paused and starts only if idle, so repeated calls while spinning leave the
     * animation alone.
     */
    fun start(){
        if (rotateAnimation!!.isPaused) {
            rotateAnimation?.resume();
        } else if (!rotateAnimation!!.isRunning) {
            rotateAnimation?.start();
        }
    }


    fun pause(){
        rotateAnimation?.pause()
    }


    /**
     * After cancel the animator is no longer running, so a later start() begins again from 0
     * degrees.
     */
    fun release(){
        rotateAnimation?.cancel()
    }

}
