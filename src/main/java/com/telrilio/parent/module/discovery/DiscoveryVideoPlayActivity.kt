/*
 * Plays one discovery video by id and lists up to three groups of other videos below it in a
 * RecyclerView. The video id and a page type (6, 7 or 8) come from the launch intent or a restored
 * Bundle. fetchData then sends one detail request and three list requests, and each success
 * callback updates either the player or the shared adapter. Type 8 takes its own path: it shows
 * the like/share controls, keeps the StarVideoInfoBean as mutable state for liking and sharing,
 * and reports a play after loading. Playback runs through the shared ExoPlayerHelper, which is
 * attached in onCreate, paused in onPause and released on a non-fullscreen back press.
 */
package com.telrilio.parent.module.discovery

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.share.AppShareDialog
import com.telrilio.commonlib.share.ShareManager
import com.telrilio.parent.R
import com.telrilio.parent.event.DiscoveryVideoWatched
import com.telrilio.parent.module.discovery.adapter.DiscoveryAdapter
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoInfoBean
import com.telrilio.parent.module.discovery.bean.StarVideoInfoBean
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.module.discovery.model.DiscoveryModel
import com.telrilio.parent.module.extension.ExtensionTeachIdeaActivity
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.exoplayer.ExoPlayerHelper
import com.telrilio.parent.widget.exoplayer.MyPlayerView
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.antiShakeClick
import com.melmemex.utils.switchVisible
import com.melmemex.widget.recycler.OnChildClickListener
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_video_play_discovery.*

import org.greenrobot.eventbus.EventBus

class DiscoveryVideoPlayActivity : BaseActivity() {

    /**
     * Stays 0 until it is set; handleIntent and the Bundle restore both fall back to -1 when the
     * extra is absent.
     */
    private var mVideoId: Int = 0
    /**
     * Decides which detail endpoint is called, which of the three list requests is narrowed by
     * mVideoId, and whether the like/share controls appear. start() and handleIntent both default
     * it to 6.
     */
    private var mPageType: Int = 6
    /**
     * Filled only by the type-8 detail response. Until then, like, share and view-count code fall
     * back: a like click requests a like, and a share click does nothing.
     */
    var mStarVideoInfoBean:StarVideoInfoBean? =null
    private val mDiscoveryVideoDetailAdapter by lazy {
        DiscoveryAdapter()
    }
    private val appShareDialog by lazy {
        AppShareDialog.newInstance()
    }

    /**
     * Holds the playback position restored from the Bundle, with -1 meaning none. The detail
     * callback seeks to it only when it is above 0, then resets it to -1, so a later reload
     * through onNewIntent starts from 0.
     */
    private var mLastPlayerPosition = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play_discovery)
        // On recreation the id and type come from the Bundle rather than the intent, so the same
        // video and page type are requested again.
        if (savedInstanceState != null) {
            mLastPlayerPosition = savedInstanceState.getLong(TAG_CURRENT_POSITION)
            mVideoId = savedInstanceState.getInt("discovery_videoid", -1)
            mPageType = savedInstanceState.getInt("discovery_type", 6)
        }else {
            handleIntent(intent)
        }
        // The player, adapter and click handlers are set up before fetchData, so they exist by the
        // time any response arrives.
        initVideoView()
        initRecyclerView()
        initView()
        fetchData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This instance is reused: the new id and type replace the old ones and all four requests
        // run again. Each list callback removes its own group type first, so groups are replaced,
        // not duplicated.
        handleIntent(intent)
        fetchData()
    }

    private fun handleIntent(intent:Intent?){
        mPageType = intent?.getIntExtra("discovery_type", 6) ?: 6
        Log.d(TAG, "handleIntent mPageType=$mPageType")
        mVideoId = intent?.getIntExtra("discovery_videoid", -1) ?: -1
    }

    /**
     * The four requests run independently, and each list callback appends its group at the end.
     * The order of the groups on screen therefore follows the order in which the responses arrive.
     */
    private fun fetchData() {
        getVideoDetail()
        getIdeaRandomList()
        getEffectRandomList()
        getStarRandomList()
    }

    private   fun  initVideoView(){
        // The player is told whether the device is already in landscape, so it starts in the
        // matching screen mode.
        playerView.init(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE,this)
        playerView.setOnVideoScreenChangeListener(object : MyPlayerView.VideoScreenChangeListener{
            override fun onVideoScreenChanged(isFullscreen: Boolean) {
                // The share and like overlays inside the player show only when it is fullscreen
                // and the page type is 8; they are hidden in every other case.
                if (isFullscreen){
                    if (mPageType==8){
                        playerView.findViewById<ImageView>(R.id.iv_exo_video_share).switchVisible(true)
                        playerView.findViewById<TextView>(R.id.tv_exo_video_praise).switchVisible(true)
                    }else{
                        playerView.findViewById<ImageView>(R.id.iv_exo_video_share).switchVisible(false)
                        playerView.findViewById<TextView>(R.id.tv_exo_video_praise).switchVisible(false)
                    }
                }else{
                    playerView.findViewById<ImageView>(R.id.iv_exo_video_share).switchVisible(false)
                    playerView.findViewById<TextView>(R.id.tv_exo_video_praise).switchVisible(false)
                }
            }
        })
        ExoPlayerHelper.attachPlayer(playerView)
    }

    private fun initRecyclerView() {
        // A non-DiscoveryEntity item returns false, so the click is left unhandled. Only tv_more
        // is acted on, and it opens ExtensionTeachIdeaActivity whichever group it belongs to.
        mDiscoveryVideoDetailAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDiscoveryVideoDetailAdapter.getItem(position) as? DiscoveryEntity
                    ?: return@setOnItemChildClickListener false
            when (view.id) {
                com.english.speakstreet.R.id.tv_more -> {
                    ExtensionTeachIdeaActivity.start(this)
                }
                else -> {
                }
            }
            true
        }
        mDiscoveryVideoDetailAdapter.setOnInnerChildClickListener(object : OnChildClickListener {
            override fun onChildClick(parent: ViewGroup?, v: View?, groupPosition: Int, childPosition: Int): Boolean {
                // groupPosition picks the group entity and childPosition picks the video in that
                // group's list. This activity is reopened with the child's id and the group's
                // type, so tapping a child in the type-7 group opens a type-7 page. Types 6 and 7
                // take discoveryVideoId; type 8 takes starVideoId.
                val item = mDiscoveryVideoDetailAdapter.getItem(groupPosition) as? DiscoveryEntity ?: return false
                if (item.type==6){
                    item.ideaVideoDatas?.let {
                        DiscoveryVideoPlayActivity.start(this@DiscoveryVideoPlayActivity,
                                it[childPosition].discoveryVideoId,item.type)
                    }
                }else if (item.type==7){
                    item.effectVideoDatas?.let {
                        DiscoveryVideoPlayActivity.start(this@DiscoveryVideoPlayActivity,
                                it[childPosition].discoveryVideoId,item.type)
                    }
                }else if (item.type==8){
                    item.starVideoDatas?.let {
                        DiscoveryVideoPlayActivity.start(this@DiscoveryVideoPlayActivity,
                                it[childPosition].starVideoId,item.type)
                    }
                }
                return true
            }
        })
        // The divider puts a 10dp gap between groups.
        rv_discovery_video_detail.init(LinearLayoutManager(this), mDiscoveryVideoDetailAdapter)
                .addItemDecoration(SimpleDivider(ConvertUtils.dp2px(10f)))
    }

    private fun initView() {
        tv_discovery_video_praise.antiShakeClick(500) {
            // The requested state is the inverse of the current likeFlag; with no bean or a null
            // flag, a like is requested.
            toggleLike(mStarVideoInfoBean?.likeFlag?.not() ?: true)
        }
        tv_discovery_video_share.setOnClickListener {
                    mStarVideoInfoBean?.shareUrl?.let { shareVideoProductUrl(it) }
        }
        playerView.findViewById<ImageView>(R.id.iv_exo_video_share).setOnClickListener {
            mStarVideoInfoBean?.shareUrl?.let { shareVideoProductUrl(it) }
        }
       playerView.findViewById<TextView>(R.id. tv_exo_video_praise).antiShakeClick(500) {
            toggleLike(mStarVideoInfoBean?.likeFlag?.not() ?: true)
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied every time window focus changes, so the status bar stays transparent and
        // hidden after focus returns.
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
        SystemUIUtils.hideStateBar(this)
    }

    override fun onPause() {
        super.onPause()
        // Playback is only paused here; the player is released in onExitPage, on the back-press
        // path.
        ExoPlayerHelper.pause()
    }

    private fun getVideoDetail() {
        if (mPageType==8){
            // Type 8 shows layout_communication and calls the star detail endpoint. Every other
            // type hides that layout and calls the discovery detail endpoint.
            layout_communication.setVisibility(View.VISIBLE)
            DiscoveryModel.getStarVideoDetail(mVideoId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : ApiSubscriber<StarVideoInfoBean>() {
                        override fun onSuccess(t: StarVideoInfoBean?) {
                            // Stored first, because setLikeStata and uploadTrigger below both read
                            // the field.
                            this@DiscoveryVideoPlayActivity.mStarVideoInfoBean = t
                            tv_discovery_video_title.setText(mStarVideoInfoBean?.name.toString())
                            tv_discovery_video_intro.setText(mStarVideoInfoBean?.intro.toString())
                            tv_discovery_video_viewcount.setText("观看次数${mStarVideoInfoBean?.playCount.toString()}")
                            playerView.findViewById<TextView>(R.id.tv_exo_video_title).setText(mStarVideoInfoBean?.name.toString())
                                setLikeStata()
                            val videoUrl =  t?.videoUrl ?: ""
                            // Resume example: after a restore with mLastPlayerPosition at 42000,
                            // the video loads at 42000 and the field becomes -1; a fresh start
                            // passes 0.
                            ExoPlayerHelper.loadVideo(videoUrl, false, 0f, if (mLastPlayerPosition > 0) mLastPlayerPosition else 0, true, null,null)
                            mLastPlayerPosition = -1L
                                // A play is reported only for type 8, and only after its detail
                                // has loaded.
                                uploadTrigger()
                        }

                    })
        }else {
            layout_communication.setVisibility(View.GONE)
            DiscoveryModel.getDiscoveryrVideoDetail(mVideoId).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : ApiSubscriber<DiscoveryVideoInfoBean>() {

                        override fun onSuccess(t: DiscoveryVideoInfoBean?) {
                            tv_discovery_video_title.setText(t?.name.toString())
                            tv_discovery_video_intro.setText(t?.intro.toString())
                            playerView.findViewById<TextView>(R.id.tv_exo_video_title).setText(t?.name.toString())
                            val videoUrl = t?.videoUrl ?: ""
                            ExoPlayerHelper.loadVideo(videoUrl, false, 0f, if (mLastPlayerPosition > 0) mLastPlayerPosition else 0, true, null,null)
                            mLastPlayerPosition = -1L
                        }
                    })
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The position is read from the shared helper and saved together with the id and type, so
        // recreation resumes the same video from the same point.
        val mCurrentVideoPosition = ExoPlayerHelper.currentPosition
        outState.putLong(TAG_CURRENT_POSITION, mCurrentVideoPosition)
        outState.putInt("discovery_videoid", mVideoId)
        outState.putInt("discovery_type", mPageType)
    }
    override fun onBackPressed() {
        // In fullscreen, back only asks the player view to handle it. The activity finishes and
        // releases the player only on a back press outside fullscreen.
        if (playerView.mIsFullscreen){
            playerView.onBackPressed(this)
        }else{
            super.onBackPressed()
            onExitPage()
        }
    }
    private fun onExitPage(){
       ExoPlayerHelper.release()
        playerView.release()
    }
    private fun getIdeaRandomList() {
        // Only the group whose type equals mPageType passes mVideoId to its request; the other two
        // groups request with 2 alone.
        when(mPageType){
            6 -> DiscoveryModel.getIdeaRandomList(2,mVideoId)
            else -> DiscoveryModel.getIdeaRandomList(2)
        }.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<DiscoveryVideoBean>>() {

                    override fun onSuccess(t: List<DiscoveryVideoBean>?) {
                        // Removing the old type-6 group first lets this callback run again without
                        // duplicating the group. A null or empty list leaves the group out
                        // entirely.
                        mDiscoveryVideoDetailAdapter.removeDataByType(6)
                        if (t.isNullOrEmpty().not()) {
                            // When this group matches the page type, it gets pageType 0 and the
                            // first title string. Otherwise it gets pageType 6 and the group's own
                            // title.
                            mDiscoveryVideoDetailAdapter.data.add(DiscoveryEntity(
                                     type = 6,
                                    title = if (mPageType==6) "相关推荐" else "教学理念",
                                    ideaVideoDatas = t as MutableList<DiscoveryVideoBean>,
                                    pageType = if (mPageType==6) 0 else 6)
                            )
                        }
                        mDiscoveryVideoDetailAdapter.notifyDataChanged()
                    }

                })
    }

    private fun getEffectRandomList() {
        when(mPageType){
            7 -> DiscoveryModel.getEffectRandomList(2,mVideoId)
            else -> DiscoveryModel.getEffectRandomList(2)
        }.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<DiscoveryVideoBean>>() {

                    override fun onSuccess(t: List<DiscoveryVideoBean>?) {
                        // Same replace-then-append pattern for type 7, using effectVideoDatas.
                        mDiscoveryVideoDetailAdapter.removeDataByType(7)
                        if (t.isNullOrEmpty().not()) {
                            mDiscoveryVideoDetailAdapter.data.add(DiscoveryEntity(
                                     type = 7,
                                    title = if (mPageType==7) "相关推荐" else "级别效果",
                                    effectVideoDatas = t as MutableList<DiscoveryVideoBean>,
                                    pageType = if (mPageType==7) 0 else 7)
                            )
                        }
                        mDiscoveryVideoDetailAdapter.notifyDataChanged()
                    }

                })
    }

    private fun getStarRandomList() {
        when(mPageType){
            8  -> DiscoveryModel.getStarRandomList(2,mVideoId)
            else -> DiscoveryModel.getStarRandomList(2)
        }.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<StarWorksVideoBean>>() {

                    override fun onSuccess(t: List<StarWorksVideoBean>?) {
                        // Same replace-then-append pattern for type 8, using starVideoDatas.
                        mDiscoveryVideoDetailAdapter.removeDataByType(8)
                        if (t.isNullOrEmpty().not()) {
                            mDiscoveryVideoDetailAdapter.data.add(DiscoveryEntity(
                                     type = 8,
                                    title = if (mPageType==8) "相关推荐" else "明星作品",
                                    starVideoDatas = t as MutableList<StarWorksVideoBean>,
                                    pageType = if (mPageType==8) 0 else 8)
                            )
                        }
                        mDiscoveryVideoDetailAdapter.notifyDataChanged()
                        // NoMoreLoad is called only in this star-list callback, not after the
                        // other two lists.
                        mDiscoveryVideoDetailAdapter.NoMoreLoad()
                    }

                })
    }

    /**
     * Chooses the like or cancel endpoint. The local flag and count change only on success, so a
     * failed request leaves the display as it was.
     */
    private fun toggleLike(like: Boolean) {
        (if (like)
             DiscoveryModel.videoLike(mVideoId)
        else
            DiscoveryModel.videoCancelLike(mVideoId)
                ).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>() {
                    override fun onSuccess(t: Any?) {
                            // Example: with likeCount 4, a successful like sets it to 5 and a
                            // cancel sets it to 3. setLikeStata then redraws the count.
                            this@DiscoveryVideoPlayActivity.mStarVideoInfoBean?.likeFlag = like
                        mStarVideoInfoBean?.let {
                            if (like) {
                                mStarVideoInfoBean?.apply {
                                    likeCount = mStarVideoInfoBean?.likeCount?.plus(1) ?: 1
                                }
                            } else {
                                mStarVideoInfoBean?.apply {
                                    likeCount = mStarVideoInfoBean?.likeCount?.minus(1) ?: 1
                                }
                            }
                        }
                        this@DiscoveryVideoPlayActivity.setLikeStata()
                    }
                })
    }


    /**
     * Mirrors likeCount and likeFlag onto both the page's praise text and the player's fullscreen
     * praise text. A null bean shows 0 with the disabled and normal icons.
     */
    fun setLikeStata() {
        tv_discovery_video_praise.text=(mStarVideoInfoBean?.likeCount?:0).toString()
        playerView.findViewById<TextView>(R.id.tv_exo_video_praise).setText((mStarVideoInfoBean?.likeCount?:0).toString())
        if (mStarVideoInfoBean?.likeFlag == true) {
            tv_discovery_video_praise.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_discovery_video_praise_enable),
                    null,
                    null,
                    null)
            playerView.findViewById<TextView>(R.id.tv_exo_video_praise)
                    .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this,R.drawable.ic_praise_video_fullscreen_active),
                    null,
                    null,
                    null)
        } else {
            tv_discovery_video_praise.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_discovery_video_praise_disable),
                    null,
                    null,
                    null)
            playerView.findViewById<TextView>(R.id.tv_exo_video_praise)
                    .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_praise_video_fullscreen_normal),
                    null,
                    null,
                    null)
        }
    }

    private fun uploadTrigger() {
        DiscoveryModel.triggerStarVideoPlay(mVideoId).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>() {
                    override fun onSuccess(t: Any?) {
                        // The displayed count is the bean's playCount plus one (for example, 9
                        // becomes 10). The same value is posted with mVideoId as
                        // DiscoveryVideoWatched on the default EventBus. The bean itself is not
                        // updated.
                        var playcount=(mStarVideoInfoBean?.playCount?:0)+1
                        tv_discovery_video_viewcount.text="观看次数"+playcount
                        EventBus.getDefault().post(DiscoveryVideoWatched(mVideoId,playcount))
                    }
                })
    }

    private fun shareVideoProductUrl(videoUrl:String) {
        // The listener is set again on each call, so the lazily created dialog shares the URL
        // passed this time. The bean's name and intro are shared with that URL, and nothing is
        // shared when the bean is null.
        appShareDialog.setOnShareListener(object : AppShareDialog.OnShareListener {
            override fun onShare(share_media: SHARE_MEDIA) {
                mStarVideoInfoBean?.let {
                    ShareManager.shareWebPage(this@DiscoveryVideoPlayActivity,
                            it.name, it.intro, videoUrl, null, null, share_media, "STAR_PRODUCT")
                }
            }
        })
        appShareDialog.show(supportFragmentManager, DiscoveryVideoPlayActivity.javaClass.name)

    }

    companion object {
        const val TAG_CURRENT_POSITION = "tag_current_position"

        /**
         * Puts the same two extras that handleIntent reads; type defaults to 6 when omitted.
         */
        fun start(context: Context, videoId: Int,type: Int=6) {
            val intent = Intent(context, DiscoveryVideoPlayActivity::class.java)
            intent.putExtra("discovery_videoid", videoId)
            intent.putExtra("discovery_type", type)
            context.startActivity(intent)
        }
    }
}
