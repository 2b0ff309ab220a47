/*
 * Lists the lesson's resources in a four-column grid and passes PlayerAdapter the item whose URL
 * matches PlayManager's current song. Taps go to an OnSelectListener, which is the host activity
 * when it implements the interface, or whatever is assigned to mCallback. The list arrives through
 * newInstance arguments, and setPlayingItem changes the marked item later.
 */
package com.telrilio.parent.module.university.audio

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.ResourceBean
import com.telrilio.parent.music.PlayManager
import kotlinx.android.synthetic.main.university_frag_player_list.*

/**
 * 显示列表
 */
class PlayerListFrag : BaseFragment() {


    var mCallback: OnSelectListener? = null

    companion object {
        val SONGS = "songs"
        fun newInstance(datas: List<ResourceBean>): PlayerListFrag {
            val fragment =
                PlayerListFrag()
            val bundle = Bundle()
            // The cast requires the caller's list to be an ArrayList at runtime. Any other List
            // type throws ClassCastException here.
            bundle.putParcelableArrayList(SONGS, datas as ArrayList<ResourceBean>)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mSongs: List<ResourceBean> by lazy {
        // Falls back to an empty list when no arguments were set. The grid then shows nothing, and
        // no item is matched as playing.
        arguments?.getParcelableArrayList<ResourceBean>(SONGS) ?: listOf()
    }
    private var mAdapter: PlayerAdapter? = null

    interface OnSelectListener {
        fun onSelect(position: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an activity that implements OnSelectListener is picked up. Otherwise mCallback
        // keeps any earlier value, and taps are dropped if it is null.
        if (context is OnSelectListener) {
            mCallback = context
        }
    }

    override fun initLogic() {
        // Matches by URL: the first resource whose resourceUrl equals the current song's songUrl
        // becomes the playing item, or null if none matches.
        val mPlayingItem = mSongs.firstOrNull {
            it.resourceUrl == PlayManager.getInstance(context).currentSong?.songUrl
        }
        mAdapter = PlayerAdapter(context,
            mSongs, mPlayingItem
        )

        university_fragment_list_recyclerView.run {
            setHasFixedSize(true)
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager =
                GridLayoutManager(context, 4)
            adapter = mAdapter
        }
        ItemClickSupport.addTo(university_fragment_list_recyclerView)
            .setOnItemClickListener { recyclerView, v, position ->
                if (position >= 0) {
                    mCallback?.onSelect(position)
                }
            }


    }

    // Rebinds every item so that both the old and the new playing item redraw. Before initLogic
    // builds the adapter, this does nothing.
    fun setPlayingItem(audio: ResourceBean?) {
        mAdapter?.mPlayingItem = audio
        mAdapter?.notifyDataSetChanged()
    }


    override fun getLayoutId(): Int {
        return R.layout.university_frag_player_list
    }
}
