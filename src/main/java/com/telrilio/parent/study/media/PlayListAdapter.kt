/*
 * Builds play list rows. The PlayListType fixed at construction picks the holder class and layout.
 * Each bind passes the item, the current media and an enabled flag worked out from the disabled id
 * list. Callers set currentMedia and disableMediaIdList, then refresh the adapter so that every
 * row rebinds with the new state.
 */
package com.telrilio.parent.study.media

import android.view.ViewGroup
import com.telrilio.parent.study.R
import com.telrilio.parent.study.classroom.ClassroomVideoPlayListViewHolder
import com.telrilio.parent.study.listening.ListeningPlayListViewHolder
import com.telrilio.parent.study.video.VideoPlayListViewHolder
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

/**
 * @Description PlayListAdapter
 */
class PlayListAdapter(val type:PlayListType) : BaseRecyclerAdapter<BaseMedia, PlayListAdapter.BasePlayListViewHolder>() {
    var currentMedia:BaseMedia? = null
    var disableMediaIdList:List<String>? = null

    /**
     * viewType is ignored, and UNKNOWN falls back to the video holder and layout.
     */
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BasePlayListViewHolder {
         return when(type) {
            PlayListType.VIDEO -> VideoPlayListViewHolder(R.layout.study_video_item_playlist,parent)
            PlayListType.CLASSROOM -> ClassroomVideoPlayListViewHolder(R.layout.study_classroom_video_item_playlist,parent)
            PlayListType.LISTENING -> ListeningPlayListViewHolder(R.layout.study_item_listening_list_dialog,parent)
            else -> VideoPlayListViewHolder(R.layout.study_video_item_playlist,parent)
        }
    }

    override fun onViewHolderBind(holder: BasePlayListViewHolder?, position: Int) {
        val item = getItem(position)
        // An item whose id is in the disabled list stays enabled only if it is the current media;
        // with disabled ids a and b and current media b, rows a, b and c get false, true and true.
        val enable = if (disableMediaIdList?.any { it == item.mediaId } == true) {
            item.mediaId == (currentMedia?.mediaId ?: -100)
        }else true
        holder?.bind(item, position, currentMedia, enable)
    }

    open class BasePlayListViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<BaseMedia>(resId, parent) {
        open fun bind(item: BaseMedia, position: Int, currentMedia: BaseMedia?, isEnable:Boolean) {
            super.bind(item,position)
        }
    }
}
