/*
 * A framed play list panel that inflates the layout named in its XML attributes and sets the title
 * and list type from them. It routes close, play mode and item clicks to playListViewListener. The
 * PlayListContract updates and enablePlayListStatus write adapter state (data, currentMedia,
 * disabled ids) and trigger a rebind. The click handler reads that same state to decide whether to
 * notify the listener. The listener is looked up only at click time, so it can be set after
 * construction.
 */
package com.telrilio.parent.study.media

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.study.R
import com.telrilio.player.Media
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.ui.DefaultPlayModeDrawableProvider
import com.jiongbull.jlog.JLog
import com.melmemex.utils.ToastUtil

/**
 * @Description PlayListView
 */
class PlayListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), PlayListContract {
    private var playListNameTextView: TextView? = null
    private var btnClosePlayList: View? = null
    private var playModeLayout: View? = null
    private var playModeImageView: ImageView? = null
    private var playModeTextView: TextView? = null
    private var playListView: RecyclerView? = null
    /**
     * Assigned in init after inflation, so it is non-null for every public call.
     */
    private var playListAdapter:PlayListAdapter
    var playListViewListener: PlayListViewListener? = null

    /**
     * Created on the first updatePlayMode call.
     */
    val mPlayModeDrawableProvider by lazy { DefaultPlayModeDrawableProvider(context) }


    interface PlayListViewListener {
        fun onClosePlayListView()
        fun onClickChangePlayMode()
        fun onItemClickPlayListMedia(media:BaseMedia, isSameMedia:Boolean)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayListView)
        // Without playlist_layout_id the value defaults to 0 and construction throws.
        val layoutId = typedArray.getResourceId(R.styleable.PlayListView_playlist_layout_id, 0)
        val title = typedArray.getString(R.styleable.PlayListView_playlist_title)
        // A missing type attribute gives VIDEO; an unmatched value gives UNKNOWN, which the
        // adapter also treats as video.
        val type = typedArray.getInt(R.styleable.PlayListView_playlist_type, PlayListType.VIDEO.value)
        typedArray.recycle()
        if (layoutId <= 0) {
            throw IllegalArgumentException("must set attribute:playlist_layout_id in xml")
        }

        LayoutInflater.from(context).inflate(layoutId, this)

        // Each lookup returns null if the inflated layout lacks that id, and later calls then skip
        // that view.
        playListNameTextView = findViewById(R.id.study_tv_playList_name)
        btnClosePlayList = findViewById(R.id.study_btn_close_playList)
        playModeLayout = findViewById(R.id.study_layout_video_playMode)
        playModeImageView = findViewById(R.id.study_iv_video_playMode)
        playModeTextView = findViewById(R.id.study_tv_video_playMode)
        playListView = findViewById(R.id.study_list_video_playlist)
        updatePlayListTitle(title)

        btnClosePlayList?.setOnClickListener {
            playListViewListener?.onClosePlayListView()
        }

        playModeLayout?.setOnClickListener {
            playListViewListener?.onClickChangePlayMode()
        }

        playListAdapter = PlayListAdapter(PlayListType.parse(type))
        playListView?.setAdapter(playListAdapter)
        playListAdapter.setOnItemClickListener { _, _, position ->
            playListAdapter.getItem(position)?:return@setOnItemClickListener
            val item = playListAdapter.getItem(position)!!
            // Clicks on disabled ids only show a toast and never reach the listener.
            if(playListAdapter.disableMediaIdList?.any { it==item.mediaId } == true) {
                ToastUtil.toast(context, "还不可以切换成这个视频哦")
            } else {
                playListViewListener?.onItemClickPlayListMedia(
                    item,
                    playListAdapter.currentMedia == item
                )
            }
        }
    }

    /**
     * 更新播放列表title
     */
    override fun updatePlayListTitle(title: CharSequence?) {
        playListNameTextView?.text = title
    }

    /**
     * 更新播放列表
     */
    override fun updatePlayList(playList: List<BaseMedia>?) {
        playListAdapter.setData(playList)
        playListAdapter.notifyDataChanged()
    }

    /**
     * 更新播放模式
     */
    override fun updatePlayMode(playMode: PlayMode) {
        playModeTextView?.text = playMode.value
        playModeImageView?.setImageDrawable(mPlayModeDrawableProvider.getDrawable(playMode))
    }

    /**
     * 更新播放列表中当前项
     */
    override fun updatePlayListCurrentPlaying(media: Media?, needScroll:Boolean, position: Int) {
        // currentMedia becomes the list item with the same mediaId, or null if none matches, so
        // rows rebind with the new highlight and enabled flags.
        playListAdapter.currentMedia = playListAdapter.data.firstOrNull { it.mediaId==media?.mediaId }
        playListAdapter.notifyDataSetChanged()
        // Scrolling uses the caller's position, not the matched item, and -1 skips it.
        if(needScroll && position>-1) {
            playListView?.scrollToPosition(position)
        }
    }

    /**
     * 设置列表中不可切换的媒体id列表
     */
    fun enablePlayListStatus(disableMediaIdList:List<String>?) {
        playListAdapter.disableMediaIdList = disableMediaIdList
        // Logs the ids joined by commas, for example "a,b", then rebinds so that every row
        // recomputes its enabled flag.
        disableMediaIdList?.let { JLog.i("getDisablePlayMediaIdList", TextUtils.join(",", it)) }
        playListAdapter.notifyDataSetChanged()
    }
}
