/*
 * Binds each banner page to a rotating album view, and every page loads the same coverUrl. Only
 * the page whose Audio id equals mCurrentMediaId gets a sticker and spins, and only while
 * isPlaying is true. updateCurrentPosition stores both values and rebinds every page through
 * notifyDataSetChanged, so playback state is changed there rather than on the views.
 */
package com.telrilio.parent.study.listening

import android.util.Log

import com.telrilio.parent.study.R
import com.telrilio.parent.study.listening.bean.Audio
import com.telrilio.parent.study.listening.widget.RotateAlbumLayout
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class StudyListeningCoverImageAdapter(val coverUrl: String?, var mCurrentMediaId: String?, var isPlaying : Boolean = false) : BaseBannerAdapter<Audio>() {

    override fun bindData(holder: BaseViewHolder<Audio>, data: Audio?, position: Int, pageSize: Int) {
        val rotateLayout = holder.findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout)
        rotateLayout.loadAlbum(coverUrl)
        Log.d("StudyListening", "mCurrentMediaId=$mCurrentMediaId position=$position")

        if (mCurrentMediaId == data?.id){
            // The sticker cycles every three positions: for example, 0 shows the car, 4 the star
            // and 5 the chick.
            when(position%3){
                0 ->{
                    rotateLayout.loadStickerRes(R.drawable.study_listening_playing_rotation_car)
                }
                1 ->{
                    rotateLayout.loadStickerRes(R.drawable.study_listening_playing_rotation_star)
                }
                else ->{
                    rotateLayout.loadStickerRes(R.drawable.study_listening_playing_rotation_chick)
                }
            }
        }else{
            // Non-current pages clear the sticker, so a rebound view does not keep one from an
            // earlier item.
            rotateLayout.loadStickerRes(null)
        }

        if (mCurrentMediaId == data?.id){
            if (isPlaying){
                rotateLayout.startRotate()
            }else {
                rotateLayout.pauseRotate()
            }
        }else {
            rotateLayout.cancelRotate()
        }

    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.study_listening_cover_item
    }

    fun updateCurrentPosition(currentMediaId:String?,playing: Boolean){
        mCurrentMediaId = currentMediaId
        isPlaying = playing
        notifyDataSetChanged()
    }
}
