/*
 * Plays a vertically paged list of short videos, one at a time. The adapter remembers which
 * ViewHolder was last bound to which position. play(position) stops currentViewHolder and starts
 * whichever holder is bound to that position, and onBindViewHolder asks a holder to play when it
 * is bound at that position. Each holder builds its own ExoPlayer in play(), reading through a
 * shared cache, and releases it in stop() or when its view leaves the window. Taps on any player
 * view go to one shared GestureDetector that acts on currentViewHolder. Like and share clicks are
 * reported through onItemClick.
 */
package com.telrilio.parent.module.growth

import android.animation.Animator
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.parent.R
import com.telrilio.parent.module.growth.bean.GrowthCircleVideoRecord
import com.telrilio.parent.module.growth.model.GrowthCircleModel
import com.telrilio.parent.utils.loadImage
import com.telrilio.parent.widget.CustomSeekBar
import com.telrilio.parent.widget.exoplayer.ExoPlayerHelper
import com.telrilio.player.AudioAttributesFactory
import com.melmemex.utils.SingleOnClickListener.Companion.setSingleOnClickListener

import kotlin.math.floor

import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * onItemClick gets the clicked view, the live datas list, the bound position, and the like
 * animation view for like clicks or null for share clicks.
 */
class GrowthCircleVideoDetailAdapter(val onItemClick: (View, ArrayList<GrowthCircleVideoRecord>, Int, View?) -> Unit) : RecyclerView.Adapter<GrowthCircleVideoDetailAdapter.ViewHolder>() {

    val datas = ArrayList<GrowthCircleVideoRecord>()
    /**
     * Maps each holder to the position it was last bound to; an entry changes only when that
     * holder is rebound, and resetData empties the map.
     */
    private val viewHolders = HashMap<ViewHolder, Int>()
    /**
     * -1 means no video has been asked for; otherwise a holder bound later at this position is
     * asked to play.
     */
    private var playPosition = -1
    var currentViewHolder: ViewHolder? = null
    /**
     * Staging buffer: items wait here until upPreData appends them to datas.
     */
    private val preData=ArrayList<GrowthCircleVideoRecord>()

    /**
     * Replaces all items and drops any staged ones. The rebind that follows refills viewHolders,
     * and because playPosition is kept, the holder bound at that position is asked to play.
     */
    fun resetData(list: List<GrowthCircleVideoRecord>) {
        preData.clear()
        datas.clear()
        datas.addAll(list)
        viewHolders.clear()
        notifyDataSetChanged()
    }

    fun preAddData(list: List<GrowthCircleVideoRecord>){
        preData.addAll(list)
    }

    /**
     * Appends the staged items and announces only the new range; nothing happens when the buffer
     * is empty.
     */
    fun upPreData(){
        if(preData.isNotEmpty()){
            this.datas.addAll(preData)
            // The start is computed after addAll, so it is the old size; e.g. 10 items plus 5
            // staged gives size 15, and the range is inserted at 10 with count 5. The buffer must
            // be cleared only after this line, because its size is read here.
            notifyItemRangeInserted(this.datas.size - preData.size, preData.size)
            preData.clear()
        }

    }

    /**
     * Stops the current holder first, so only the newly requested one plays.
     */
    fun play(position: Int) {
        this.currentViewHolder?.apply {
            this.stop()
            this@GrowthCircleVideoDetailAdapter.currentViewHolder = null
        }
        // Stored even when no holder is bound at this position yet, so onBindViewHolder can start
        // it when it is bound.
        playPosition = position
        val iterator = viewHolders.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val pos = entry.value
            // Every holder still mapped to this position is played, and the last one found becomes
            // currentViewHolder.
            if (pos == position) {
                val holder = entry.key
                holder.play()
                currentViewHolder = holder
            }
        }
    }


    private var gestureDetector: GestureDetector? = null

    /**
     * Built once on first use and kept, so every later tap uses the context from that first call.
     */
    private fun getGestureDetector(context: Context): GestureDetector {
        gestureDetector?.apply {
            return this
        }
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                currentViewHolder?.stopOrPlay()
                return super.onSingleTapConfirmed(e)
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                currentViewHolder?.showLike(e)
                return super.onDoubleTap(e)
            }
        }.apply {
            gestureDetector = GestureDetector(context, this)
            return gestureDetector!!
        }
    }


    /**
     * Each holder's PlayerView routes its touches to the shared detector. Returning true consumes
     * them, so the PlayerView's own touch handling never runs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_growth_circle_video_detail, parent, false)).apply {
            view.findViewById<PlayerView>(R.id.player_view).setOnTouchListener { v, event ->
                getGestureDetector(v.context).onTouchEvent(event)
                return@setOnTouchListener true
            }
        }
    }


    /**
     * Records the holder's new position and resets it through setData, which stops any playback
     * left from the item it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        viewHolders[holder] = position
        val itemBean = datas[position]
        holder.setData(itemBean)
        // A null studentId counts as -1, so the user block is hidden for null, zero or negative
        // ids.
        if((itemBean.studentId?:-1)>0){
            holder.itemView.findViewById<TextView>(R.id.tvName).setText(itemBean.studentRealName)
            holder.itemView.findViewById<ShapeableImageView>(R.id.ivHead).loadImage(itemBean.studentAvatarUrl)
            holder.itemView.findViewById<FrameLayout>(R.id.flUser).visibility=View.VISIBLE
        }else{
            holder.itemView.findViewById<FrameLayout>(R.id.flUser).visibility=View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText(itemBean.name)
        // The collapsed description is cleared here and rebuilt later by the layout listeners on
        // tvPlaceholder. requestLayout makes those listeners run again even if the text size did
        // not change.
        holder.itemView.findViewById<TextView>(R.id.tvDesc).setText("")
        holder.line1=""
        holder.itemView.findViewById<TextView>(R.id.tvMore).visibility=View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvCloseMore).visibility=View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvPlaceholder).setText(itemBean.intro)
        holder.itemView.findViewById<TextView>(R.id.tvPlaceholder).requestLayout()


        //点赞设置
        holder.itemView.findViewById<TextView>(R.id.tvLikeCount).setText(itemBean.likeCount.toString())
        // Frame 24 is the resting look of a liked item and frame 0 of an unliked one. The range
        // set with it is the segment that plays on the next toggle: 0–23 plays when liking, 24–47
        // plays when unliking.
        if (itemBean.likeFlag) {
            holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setMinAndMaxFrame(24, 47)
            holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setFrame(24)
        } else {
            holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setMinAndMaxFrame(0, 23)
            holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setFrame(0)
        }
        // Holders are rebound many times, so the previous listener is removed first; otherwise
        // each bind would add another one, and every one of them would fire.
        holder.likeListener?.let { holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).removeAnimatorListener(it) }
        // At start it notes which segment is running (frame of 24 or more means the unlike
        // segment). At the end it moves to the other segment's resting frame. For example, after
        // 0–23 plays, the view sits at frame 24 with range 24–47.
        holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).addAnimatorListener(object : Animator.AnimatorListener {
            var selected = false
            override fun onAnimationStart(animation: Animator?) {
                selected = holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).frame >= 24
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (selected) {
                    holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setMinAndMaxFrame(0, 23)
                    holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setFrame(0)
                } else {
                    holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setMinAndMaxFrame(24, 47)
                    holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setFrame(24)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        }.also { holder.likeListener = it })
        // Cancels any running animation, sets the segment from the flag as it was before the
        // toggle, adjusts the count by one, flips the flag and plays the animation. A liked item
        // therefore plays 24–47, and its count drops from e.g. 5 to 4.
        holder.itemView.findViewById<View>(R.id.vLike).setSingleOnClickListener {
            holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).cancelAnimation()
            if (itemBean.likeFlag) {
                holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setMinAndMaxFrame(24, 47)
                holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setFrame(24)
                itemBean.likeCount = itemBean.likeCount - 1
            } else {
                holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setMinAndMaxFrame(0, 23)
                holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).setFrame(0)
                itemBean.likeCount = itemBean.likeCount + 1
            }
            // Marks the record so whoever holds datas can tell the like state was changed locally.
            itemBean.likeFlagChange = true
            holder.itemView.findViewById<TextView>(R.id.tvLikeCount).setText(itemBean.likeCount.toString())
            itemBean.likeFlag = !itemBean.likeFlag
            holder.itemView.findViewById<LottieAnimationView>(R.id.animLike).playAnimation()
            onItemClick.invoke(it, datas, position, holder.itemView.findViewById<LottieAnimationView>(R.id.animLike))
        }

        holder.itemView.findViewById<View>(R.id.vShare).setSingleOnClickListener {
            onItemClick.invoke(it, datas, position, null)
        }

        // setData has just cleared isPlay, so after a rebind this check depends only on the
        // position. Any other current holder is stopped before this one is asked to play.
        if (position == playPosition && !holder.isPlay) {
            currentViewHolder?.apply {
                if (this != holder) {
                    this.stop()
                }
            }
            holder.play()
            currentViewHolder = holder
        }

    }

    override fun getItemCount(): Int = datas.size

    /**
     * Holds one item's views and, only while playing, that item's ExoPlayer.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val playerView: PlayerView
        private val imgCache: ImageView
        private val imgPlayState: ImageView  //静止时的按钮状态
        private val tvCurrentTimeView: TextView
        private val tvTotalTimeView: TextView
        private val llDescView:View
        private val llTimeView:View
        private val tvMoreView:TextView
        private val tvCloseMoreView:TextView
        private val tvPlaceholderView:TextView
        private val tvPlaceholderView2:TextView
        private val tvDescView:TextView
        /**
         * line1 and line2 are the first two wrapped lines of the intro; they build the collapsed
         * "line1\nline2..." text.
         */
        var line1 : String = ""
        var line2 : String = ""
        private val flLike:FrameLayout
        private val videoSeekBar: CustomSeekBar

        private var itemBean: GrowthCircleVideoRecord? = null
        /**
         * Playback position saved by stop() and used by onStart() to resume.
         */
        private var videoProgress = 0L   //进度
        /**
         * True from play() until stop(); pausing through stopOrPlay leaves it true.
         */
        var isPlay = false
        var likeListener: Animator.AnimatorListener? = null
        private var exoPlayer: ExoPlayer? = null

        init {
            playerView = view.findViewById(R.id.player_view)
            imgCache = view.findViewById(R.id.imgCache)
            imgPlayState = view.findViewById(R.id.imgPlayState)
            tvCurrentTimeView = view.findViewById(R.id.tvCurrentTime)
            tvTotalTimeView = view.findViewById(R.id.tvTotalTime)
            llDescView = view.findViewById(R.id.llDesc)
            llTimeView = view.findViewById(R.id.llTime)
            // The time labels are hidden until the user drags the seek bar.
            llTimeView.visibility=View.GONE
            tvMoreView = view.findViewById(R.id.tvMore)
            tvCloseMoreView = view.findViewById(R.id.tvCloseMore)
            tvPlaceholderView = view.findViewById(R.id.tvPlaceholder)
            tvPlaceholderView2 = view.findViewById<TextView>(R.id.tvPlaceholder2)
            tvDescView = view.findViewById<TextView>(R.id.tvDesc)
            tvMoreView.setSingleOnClickListener {
                tvDescView.setText(tvPlaceholderView.text)
                tvMoreView.visibility=View.GONE
                tvCloseMoreView.visibility=View.VISIBLE
            }
            tvCloseMoreView.setSingleOnClickListener {
                tvDescView.setText("$line1\n${line2}...")
                tvCloseMoreView.visibility=View.GONE
                tvMoreView.visibility=View.VISIBLE
            }
            // tvPlaceholder holds the full intro and is used to measure its lines. If the intro
            // wraps past two lines, the first line becomes line1 and the second line is copied
            // into tvPlaceholder2; the listener on tvPlaceholder2 then measures line2. Otherwise
            // the whole intro goes to tvDesc. For example, a four-line intro yields
            // "line1\nline2..." and shows the More button.
            tvPlaceholderView.addOnLayoutChangeListener { v, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                if(tvPlaceholderView.layout==null){
                    return@addOnLayoutChangeListener
                }
                if (tvPlaceholderView.layout.lineCount > 2) {
                    line1 = tvPlaceholderView.text.subSequence(0, tvPlaceholderView.layout.getLineEnd(0)).toString()
                    // Posted instead of set inside the callback, so tvPlaceholder2 is changed
                    // after the current layout pass has finished.
                    tvPlaceholderView.post {
                        tvPlaceholderView2.text = tvPlaceholderView.text.subSequence(tvPlaceholderView.layout.getLineStart(1), tvPlaceholderView.layout.getLineEnd(1))
                        tvPlaceholderView2.requestLayout()
                    }
                } else {
                    tvDescView.setText(tvPlaceholderView.text)
                }
            }
            // The line1 check makes this act only after tvPlaceholder has found more than two
            // lines. onBindViewHolder resets line1, so a stale tvPlaceholder2 from an earlier item
            // does nothing.
            tvPlaceholderView2.addOnLayoutChangeListener { v, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                if (line1.isNotEmpty() && tvPlaceholderView2.layout!=null && tvPlaceholderView2.layout.lineCount >= 1) {
                    line2 = tvPlaceholderView2.text.subSequence(0, tvPlaceholderView2.layout.getLineEnd(0)).toString()
                    tvDescView.setText("$line1\n${line2}...")
                    tvMoreView.visibility =View.VISIBLE
                }
            }

            // A holder scrolled off screen stops and releases its player as soon as its view is
            // detached.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View?) {
                    stop()
                }

                override fun onViewAttachedToWindow(v: View?) {
                }
            })
            flLike=view.findViewById(R.id.flLike)
            videoSeekBar = view.findViewById(R.id.videoSeekBar)
            // The thumb is invisible except while the user is dragging.
            videoSeekBar.thumb.alpha = 0
            videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Pauses the runnable's progress updates so they do not move the bar under the
                    // user's finger.
                    needRefresh = false
                    videoSeekBar.thumb.alpha = 255
                    llDescView.visibility=View.GONE
                    llTimeView.visibility=View.VISIBLE
                    // The bounds are copied to the new drawable because a newly loaded drawable
                    // has empty bounds until the next layout.
                    val bounds = videoSeekBar.progressDrawable.bounds
                    videoSeekBar.progressDrawable = videoSeekBar.resources.getDrawable(R.drawable.seekbar_player_drag, null)
                    videoSeekBar.progressDrawable.bounds = bounds
                }

                // Progress uses a 0–1000 scale. For example, 250 with a duration of 80,000 ms
                // gives 20,000 ms, shown as "0:20". A negative duration, such as ExoPlayer's
                // unknown-duration value, is shown as "--:--".
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        val duration = exoPlayer?.duration ?: return
                        tvCurrentTimeView.setText(parseVideoTime((videoSeekBar.progress / 1000f * duration).toLong()))
                        tvTotalTimeView.setText(parseVideoTime(duration))
                    }
                }

                // The seek happens only on release, using the same 0–1000 scale.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    needRefresh = true
                    videoSeekBar.thumb.alpha = 0
                    llTimeView.visibility=View.GONE
                    llDescView.visibility=View.VISIBLE
                    val bounds = videoSeekBar.progressDrawable.bounds
                    videoSeekBar.progressDrawable = videoSeekBar.resources.getDrawable(R.drawable.seekbar_player, null)
                    videoSeekBar.progressDrawable.bounds = bounds
                    exoPlayer?.apply {
                        val duration = this.duration
                        exoPlayer?.seekTo((seekBar.progress / 1000f * duration).toLong())
                    }
                }
            })
        }


        /**
         * Lazy, so the same listener instance is both added to and removed from each new player.
         */
        private val listener: Player.Listener by lazy {
            object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Loops the video: at the end, an attached holder that is still playing seeks
                    // to 0, and play-when-ready restarts playback.
                    if (playbackState == Player.STATE_ENDED) {
                        if (this@ViewHolder.isPlay && view.parent != null) {
                            exoPlayer?.seekTo(0)
                        }
                    }
                }

                /**
                 * Starts the 30 ms progress ticker while the video is playing and removes it when
                 * playback pauses or stops.
                 */
                override fun onIsPlayingChanged(isPlay: Boolean) {
                    if (isPlay) {
                        view.postDelayed(refreshRunnable, 30)
                    } else {
                        view.removeCallbacks(refreshRunnable)
                    }
                }

                /**
                 * setData disables seeking; it is enabled again once a frame has actually been
                 * drawn.
                 */
                override fun onRenderedFirstFrame() {
                    videoSeekBar.isEnabled = true
                }

                override fun onPlayerError(error: PlaybackException) {
                }
            }
        }

        /**
         * Cuts to whole seconds; minutes are not wrapped into hours. For example, 125,400 ms gives
         * 125 s, shown as "2:05".
         */
        fun parseVideoTime(position: Long): String {
            val all = floor(position / 1000.0).toInt()
            val minute = all / 60
            val second = all - minute * 60
            return if (position < 0) {
                "--:--"
            } else {
                String.format("%d:%02d", minute, second)
            }
        }


        private var needRefresh = true
        /**
         * Reposts itself every 30 ms before checking needRefresh, so ticking continues while the
         * user drags. Progress is scaled to 0–1000, e.g. 20,000 of 80,000 ms gives 250.
         */
        private val refreshRunnable: Runnable by lazy {
            object : Runnable {
                override fun run() {
                    // A holder whose view has lost its parent is stopped from here as well.
                    if (view.parent == null) {
                        stop()
                    }
                    view.postDelayed(this, 30)
                    if (!needRefresh) {
                        return
                    }
                    exoPlayer?.apply {
                        val currentPosition = this.currentPosition
                        val duration = this.duration
                        tvCurrentTimeView.setText(parseVideoTime(currentPosition))
                        tvTotalTimeView.setText(parseVideoTime(duration))

                        videoSeekBar.progress = (currentPosition * 1000f / duration).toInt()
                    }
                }
            }
        }


        /**
         * Stops first, so the old player cannot keep running for the new record. Seeking stays
         * disabled until the new video's first frame.
         */
        fun setData(itemBean: GrowthCircleVideoRecord) {
            stop()
            imgCache.setImageBitmap(null)
            imgPlayState.visibility = View.GONE
            videoSeekBar.isEnabled = false
            this.itemBean = itemBean
        }

        fun play() {
            imgPlayState.visibility = View.GONE
            imgCache.setImageBitmap(null)
            // Does nothing if a player already exists or the view is not attached. In that case
            // isPlay stays false and no play is counted.
            if (isPlay || view.parent == null) {
                return
            }
            isPlay = true
            // A new player is built on every start, because stop() releases the old one.
            val exoPlayer = ExoPlayer.Builder(view.context).build()
            exoPlayer.setAudioAttributes(AudioAttributesFactory.getAudioAttributes(1), true)
            // A missing record gives an empty URI.
            val url = this.itemBean?.videoUrl ?: ""
            val loadMediaSource = loadMediaSource(url)
            exoPlayer.setMediaSource(loadMediaSource)
            exoPlayer.addListener(listener)
            exoPlayer.prepare()
            exoPlayer.play()
            this.exoPlayer = exoPlayer
            playerView.player = exoPlayer
            // Each real start increments the local play count, flags it as changed and reports it
            // through GrowthCircleModel.videoPlay.
            itemBean?.apply {
                playCount = playCount + 1
                playCountChange = true
                //视频上报
                GrowthCircleModel.videoPlay(starVideoId.toString())
            }

        }

        /**
         * Streams over HTTP through the shared cache, so replaying a video can reuse cached data.
         * Redirects between http and https are followed.
         */
        private fun loadMediaSource(videoPath: String, userAgent: String = "growthCircleParent"): MediaSource {
            val dataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
            val dataSourceFactoryA = CacheDataSource.Factory().apply {
                this.setCache(ExoPlayerHelper.VideoCache.getSimpleCache())
                setUpstreamDataSourceFactory(dataSourceFactory)
            }
            return ProgressiveMediaSource.Factory(dataSourceFactoryA)
                .createMediaSource(MediaItem.fromUri(videoPath))
        }

        /**
         * Like overlays and the pause icon are cleared on every call; the rest runs only while
         * playing.
         */
        fun stop() {
            flLike.children.forEach {
                (it as? LottieAnimationView)?.cancelAnimation()
            }
            flLike.removeAllViews()
            imgPlayState.visibility = View.GONE
            if (!isPlay) return
            isPlay = false
            // Keeps the last frame on screen in imgCache, so a stopped item does not go blank.
            // This relies on the PlayerView's video surface being a TextureView.
            val bitmap = (playerView.videoSurfaceView as TextureView).bitmap
            imgCache.setImageBitmap(bitmap)
            // Saves the position, stops the ticker, detaches the listener, then releases the
            // player.
            exoPlayer?.apply {
                videoProgress = this.currentPosition
                view.removeCallbacks(refreshRunnable)
                removeListener(listener)
                stop()
                release()
            }
            exoPlayer = null
        }

        /**
         * Play must come first, because it creates the player that the seek needs. If the view is
         * not attached, no player exists and the seek is skipped.
         */
        fun onStart() {
            //继续播放
            play()
            exoPlayer?.seekTo(videoProgress)
        }

        fun onStop() {
            stop()
        }

        /**
         * Pauses or resumes the existing player without releasing it. The state icon is shown only
         * while paused.
         */
        fun stopOrPlay() {
            exoPlayer?.apply {
                if (this.isPlaying) {
                    this.pause()
                    imgPlayState.visibility = View.VISIBLE
                } else {
                    this.play()
                    imgPlayState.visibility = View.GONE
                }
            }
        }

        /**
         * A double tap only ever likes an item: the like click is sent only when the item is
         * currently not liked, so an already liked item stays liked.
         */
        fun showLike(e: MotionEvent?) {
            //进行点赞
            view.findViewById<View>(R.id.vLike)?.apply {
                if (itemBean?.likeFlag == false) {
                    this.callOnClick()
                }
            }

            // A null event still likes the item but draws no overlay.
            if (e == null) return
            //创建一个Lottie
            val iconWidth = UIUtil.dip2px(flLike.context, 250.0)
            val iconHeigth = UIUtil.dip2px(flLike.context, 360.0)
            val lottie = LottieAnimationView(flLike.context)
            lottie.imageAssetsFolder = "lottie/growth_circle/big_like/images"
            lottie.setAnimation("lottie/growth_circle/big_like/growth_like_big.json")
            lottie.playAnimation()
            lottie.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    flLike.removeView(lottie)
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}
            })
            val lottieParams = ViewGroup.MarginLayoutParams(iconWidth, iconHeigth)
            // Places the 250×360 dp animation so the tap point falls 56% across and 81% down it.
            // The view removes itself when its animation ends; stop() also clears it.
            lottieParams.setMargins((e.x - iconWidth * 0.56f).toInt(), (e.y - iconHeigth * 0.81f).toInt(), 0, 0)
            flLike.addView(lottie, lottieParams)
        }
    }

}
