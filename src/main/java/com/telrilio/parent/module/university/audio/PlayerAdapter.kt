/*
 * Binds a fixed list of ResourceBean items to a RecyclerView, showing each item's name and
 * highlighting the row whose songId equals the songId of mPlayingItem. mPlayingItem is a public
 * var, and the adapter never calls a notify method itself, so callers must refresh the rows after
 * changing it.
 */
package com.telrilio.parent.module.university.audio

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.ResourceBean

class PlayerAdapter(
        var mContext: Context,
        private val mDatas: List<ResourceBean>,
        var mPlayingItem: ResourceBean? = null
) : RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val itemLayout = LayoutInflater.from(parent.context).inflate(R.layout.university_item_player_list, parent, false)
        return PlayerViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        val item = mDatas[position]
        holder.itemTv.text = item.name

        // Both branches set the background and the text color, so a recycled view never keeps the
        // previous row's styling.
        if (mPlayingItem?.songId == item.songId) {
            holder.itemTv.setBackgroundResource(R.drawable.university_bg_player_item_checked)
            holder.itemTv.setTextColor(mContext.resources.getColor(R.color.text_normal))
        } else {
            holder.itemTv.setBackgroundResource(R.drawable.university_bg_player_item_normal)
            holder.itemTv.setTextColor(Color.WHITE)
        }
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * The name TextView is looked up once per item view, not on every bind.
     */
    class PlayerViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var itemTv: TextView = itemView.findViewById<View>(R.id.university_item_song_tv_name) as TextView
    }
}
