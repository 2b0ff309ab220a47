/*
 * Shows a bottom sheet listing the audios passed in the fragment arguments, marks the one the
 * music service is playing, and sends taps to MusicServiceManager.dispatch. Callers build it with
 * newInstance, which puts the list in a Bundle under ARGUMENTS_AUDIOS; onViewCreated reads it back
 * into a lazily created PlayListAdapter. While the sheet is shown, updatePlayListCurrentPlaying
 * and enablePlayListStatus push the playing item and the blocked media ids into that same adapter
 * and redraw every row. Tapping an item whose id is in the adapter's disabled list only shows a
 * toast.
 */
package com.telrilio.parent.study.listening

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseBottomSheetDialogFragment
import com.telrilio.commonlib.widget.MaxHeightRecyclerView
import com.telrilio.parent.study.R
import com.telrilio.parent.study.listening.bean.Audio
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.parent.study.media.BaseMedia
import com.telrilio.parent.study.media.PlayListAdapter
import com.telrilio.parent.study.media.PlayListType
import com.jiongbull.jlog.JLog
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.ToastUtil

/**
 * 底部弹出列表
 */
class ListeningBottomSheetDialog : BaseBottomSheetDialogFragment() {

    /**
     * Because it is lazy, onViewCreated and both update methods reach this one adapter instance.
     */
    private val playListAdapter by lazy {
        PlayListAdapter(PlayListType.LISTENING)
    }

    override fun getLayoutId(): Int {
        return R.layout.study_music_play_list_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playListAdapter.setData(arguments?.getParcelableArrayList(ARGUMENTS_AUDIOS))
        // Matches by mediaId against the service's current media; if the service, player or
        // current media is null the comparison is against null, so only an item whose own mediaId
        // is null could be marked.
        playListAdapter.currentMedia = playListAdapter.data?.find {
            it.mediaId == MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia?.mediaId
        }
        playListAdapter.setOnItemClickListener { _, _, position ->
            val item = playListAdapter.getItem(position) ?: return@setOnItemClickListener

            //禁止点击某个item
            val disablePlayMediaIdList = playListAdapter.disableMediaIdList
            // The == true check treats a null disabled list as nothing blocked.
            if (disablePlayMediaIdList?.contains(item.mediaId) == true) {
                ToastUtil.toast(context, getString(R.string.study_prompt_audio_forbid_change))
                return@setOnItemClickListener
            }

            playListAdapter.getItem(position)?.let {
                MusicServiceManager.dispatch(it)
            }
        }
        // The 10 dp divider spacing is converted to pixels before it is handed to SimpleDivider.
        requireView().findViewById<MaxHeightRecyclerView>(R.id.study_listening_dialog_recyclerView)
            .addItemDecoration(
                SimpleDivider(
                    ConvertUtils.dp2px(10f),
                    false,
                    false
                )
            )
        requireView().findViewById<MaxHeightRecyclerView>(R.id.study_listening_dialog_recyclerView)
            .adapter = playListAdapter
        requireView().findViewById<TextView>(R.id.study_listening_dialog_tv_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Looks up the row with the same mediaId within the adapter's own data, so a null media, or
     * one not in this list, leaves no row current; it then replaces the disabled ids and redraws
     * all rows.
     */
    fun updatePlayListCurrentPlaying(
        media: BaseMedia?,
        disableMediaIdList: List<String>?
    ) {
        playListAdapter.currentMedia = playListAdapter.data?.find {
            it.mediaId == media?.mediaId
        }
        playListAdapter.disableMediaIdList = disableMediaIdList
        playListAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces only the disabled ids and keeps the current row; ids a and b are logged as "a,b",
     * while a null list clears the blocking and logs nothing.
     */
    fun enablePlayListStatus(disableMediaIdList: List<String>?) {
        playListAdapter.disableMediaIdList = disableMediaIdList
        disableMediaIdList?.apply {
            JLog.i("getDisablePlayMediaIdList", TextUtils.join(",",this))
        }
        playListAdapter.notifyDataSetChanged()
    }

    companion object {

        const val TAG = "AudioListBottomSheetDialog"
        const val ARGUMENTS_AUDIOS = "arguments_audios"

        /**
         * A null list is stored as it is, so onViewCreated then passes null to setData.
         */
        fun newInstance(
            audioList: ArrayList<Audio>?
        ): ListeningBottomSheetDialog {
            val fragment = ListeningBottomSheetDialog()
            val arguments = Bundle().apply {
                putParcelableArrayList(ARGUMENTS_AUDIOS, audioList)
            }
            fragment.arguments = arguments

            return fragment
        }
    }
}
