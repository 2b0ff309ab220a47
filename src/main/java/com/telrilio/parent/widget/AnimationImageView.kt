/*
 * Image button that swaps drawables for pressed, disabled and playing states and plays audio
 * through SimplePlayer. play() shows the playing drawable and starts any animation drawable
 * ViewUtils finds on the view. It then loads the list into the player, registers a callback
 * wrapping the caller's PlayCallBack, and prepares playback. Completion, error and pause all
 * return the view to its normal state through stopPlay. Resume shows the playing drawable again.
 * Every callback event except pause and resume is forwarded to the caller's callback.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBack
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.util.ViewUtils
import com.telrilio.parent.R

/**
 * 语音播报按钮
 */
class AnimationImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** 正常显示的图标 */
    var normalDrawable: Drawable? = null
    /** 不可点击显示的图标 */
    var disableDrawable: Drawable? = null
    /** 按下时显示的图标 */
    var pressedDrawable: Drawable? = null
    /** 播放中是显示的图标 */
    private var playingDrawable: Drawable? = null

    /**
     * Set true only by onPlayStart or onResume and cleared by stopPlay, so it stays false while
     * the player is still preparing after play().
     */
    var isPlaying = false

    private val TAG = "AnimationImageView"


    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AnimationImageView)
        normalDrawable = array.getDrawable(R.styleable.AnimationImageView_normalDrawable)
        disableDrawable = array.getDrawable(R.styleable.AnimationImageView_disableDrawable)
        pressedDrawable = array.getDrawable(R.styleable.AnimationImageView_pressedDrawable)
        playingDrawable = array.getDrawable(R.styleable.AnimationImageView_playingDrawable)

        // A missing pressed or disabled drawable falls back to normalDrawable.
        if (pressedDrawable == null) {
            pressedDrawable = normalDrawable
        }
        if (disableDrawable == null) {
            disableDrawable = normalDrawable
        }

        // Attributes are read before recycling; the view then starts out showing the normal
        // drawable.
        array.recycle()
        setImageDrawable(normalDrawable)

        // Returning false leaves the event unconsumed so click handling still runs; ACTION_MOVE
        // keeps the pressed image even once the finger leaves the view.
        setOnTouchListener { _, event ->

            when (event.action) {
                MotionEvent.ACTION_UP -> setImageDrawable(normalDrawable)
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> setImageDrawable(pressedDrawable)
                MotionEvent.ACTION_CANCEL -> setImageDrawable(normalDrawable)
            }
            false
        }
    }




    /**
     * 播放一段音频
     */
    fun play(media: Media,
             playCallBack: PlayCallBack? = null) {
        // A single clip is wrapped in a one-element list and played through the list overload.
        play(arrayListOf(media), playCallBack)
    }






    /**
     * 播放链表
     */
    fun play(audioList: List<Media>,
             playCallBack: PlayCallBack? = null) {
        // The playing image appears at once, before the player reports onPlayStart.
        setImageDrawable(playingDrawable)
        val animationDrawable = ViewUtils.getAnimationDrawable(this)
        animationDrawable?.start()
        SimplePlayer.getInstance(context).setDataSource(audioList)
                SimplePlayer.getInstance(context).setPlayCallBack(object : PlayCallBack {
                    override fun onComplete() {
                        Log.d(TAG, "onComplete")
                        stopPlay()
                        playCallBack?.onComplete()
                    }

                    override fun onPlayStart(position: Int, media: Media) {
                        Log.d(TAG, "onPlayStart")
                        isPlaying = true
                        playCallBack?.onPlayStart(position, media)
                    }

                    override fun onPlayEnd(position: Int, media: Media) {
                        Log.d(TAG, "onPlayEnd")
                        playCallBack?.onPlayEnd(position, media)
                    }

                    override fun onError(position: Int, exception: Exception) {
                        Log.d(TAG, "onError")
                        stopPlay()
                        playCallBack?.onError(position, exception)


                    }

                    // Pausing is shown as stopped: the normal image returns and isPlaying goes
                    // false until onResume.
                    override fun onPause(position: Int, media: Media) {
                        Log.d(TAG, "onPause")
                        stopPlay()
                    }

                    override fun onResume(position: Int, media: Media) {
                        Log.d(TAG, "onResume")
                        setImageDrawable(playingDrawable)
                        isPlaying = true
                        ViewUtils.getAnimationDrawable(this@AnimationImageView)?.start()
                    }
        })

        // The callback is registered before preparation begins, so it is in place for the first
        // playback events.
        SimplePlayer.getInstance(context).prepareDataSource(true)
    }



    /**
     * By default only the view is reset; pass true to also stop the player. The callbacks above
     * use the default.
     */
    fun stopPlay(includeStopPlayer: Boolean = false) {
        isPlaying = false

        ViewUtils.getAnimationDrawable(this)?.stop()
        setImageDrawable(normalDrawable)
        if(includeStopPlayer) {
            SimplePlayer.getInstance(context).stop(false)
        }

    }


    /**
     * Enabling always shows normalDrawable, even if audio is still playing.
     */
    fun toggleEnable(enable: Boolean){
        isEnabled = enable
        if(enable){
            setImageDrawable(normalDrawable)
        }else{
            setImageDrawable(disableDrawable)
        }
    }
}
