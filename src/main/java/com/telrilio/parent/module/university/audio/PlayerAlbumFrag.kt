/*
 * Shows the current lesson's media: for a video task it binds the shared PlayManager player to
 * playerView, and for any other task it shows a circle-cropped cover image that can rotate. The
 * task arrives through the arguments set by newInstance. Rotation runs through the public start,
 * pause and stop methods, which do nothing until onViewCreated has built the animation for an
 * audio task.
 */
package com.telrilio.parent.module.university.audio

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.UniversityTask
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.widget.AlbumRotateAnimation
import kotlinx.android.synthetic.main.university_frag_player_album.*

class PlayerAlbumFrag : BaseFragment() {
    companion object {
        /**
         * The task is stored under key_task, the same key that the lazy mUniversityTask reads
         * back.
         */
        fun newInstance(universityTask: UniversityTask): PlayerAlbumFrag {
            val frag = PlayerAlbumFrag()
            val data = Bundle()
            data.putParcelable("key_task", universityTask)
            frag.arguments = data
            return frag
        }
    }

    // This is null when the fragment was created without newInstance arguments. A null task falls
    // into the audio branch below, because the VIDEO check fails.
    private val mUniversityTask: UniversityTask? by lazy {
        arguments?.getParcelable<UniversityTask>("key_task")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mUniversityTask?.resourceType == "VIDEO") {//视频
            playerView.visibility = View.VISIBLE
            university_civ_album.visibility = View.GONE
            playerView.player = PlayManager.getInstance(context).player

        } else {//音频
            playerView.visibility = View.GONE
            university_civ_album.visibility = View.VISIBLE
            // Only the audio branch creates the animation, so for video tasks rotateAnimation
            // stays null and the start, pause and stop calls do nothing.
            rotateAnimation =
                AlbumRotateAnimation(
                    university_civ_album as View
                )
            // The cover is circle-cropped, and the same round default drawable is shown while
            // loading and on failure. dontAnimate skips Glide's crossfade on the rotating view.
            Glide.with(this)
                .load(mUniversityTask?.lessonCoverUrl)
                .apply(
                    RequestOptions()
                        .transform(CircleCrop())
                        .placeholder(R.drawable.bg_player_default_circle)
                        .error(R.drawable.bg_player_default_circle)
                        .dontAnimate()
                )
                .into(university_civ_album)
        }

        // If audio is already playing when the view is created, the spin starts at once. For video
        // tasks this call does nothing.
        if (PlayManager.getInstance(context).isPlaying) {
            startRotateAnimation()
        }

        // Tapping the cover hands control to PlayManager.dispatch.
        university_civ_album?.setOnClickListener {
            PlayManager.getInstance(context).dispatch()
        }
    }


    // Binds the shared player for a video task only if it is not bound yet, so repeated calls do
    // not reassign it.
    fun resetPlayerDelay() {
        if (mUniversityTask?.resourceType == "VIDEO") {
            if(playerView.player==null) {
                playerView.visibility = View.VISIBLE
                university_civ_album.visibility = View.GONE
                playerView.player = PlayManager.getInstance(context).player
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.university_frag_player_album
    }

    override fun onDestroyView() {
        // Detach the shared player so it no longer holds listeners into this view.
        playerView?.player = null
        super.onDestroyView()
        // Releases the animation built in onViewCreated. A new one is created the next time the
        // view is built for an audio task.
        stopRotateAnimation()
    }

    private var rotateAnimation: AlbumRotateAnimation? = null

    fun startRotateAnimation() {
        rotateAnimation?.start()
    }

    fun pauseRotateAnimation() {
        rotateAnimation?.pause()
    }

    fun stopRotateAnimation() {
        rotateAnimation?.release()
    }

}
