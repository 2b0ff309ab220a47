/*
 * Binds role-play lines into left or right layouts, chosen by the item type codes in
 * RolePlayCategory. Only the row at curIndex is shown at full opacity, with a speaker icon that is
 * animated while isAudioPlaying is true and a score badge once the line has been tried. Callers
 * change curIndex and isAudioPlaying through notifyPlayingState, which rebinds every row, because
 * each row's look depends on both values.
 */
package com.telrilio.parent.module.university.roleplay

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.util.ViewUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.ResourceBean

/**
 * curIndex is the adapter position that is highlighted, and isAudioPlaying controls the speaker
 * animation for that row only.
 */
class RolePlayMultiAdapter(data: MutableList<ResourceBean>,
                          var curIndex : Int,
                           var isAudioPlaying : Boolean = false) : BaseMultiItemQuickAdapter<ResourceBean, BaseViewHolder>(data){


    init {
        addItemType(RolePlayCategory.ROLE_LEFT, R.layout.university_item_role_play_left)
        addItemType(RolePlayCategory.ROLE_RIGHT, R.layout.university_item_role_play_right)
    }

    override fun convert(holder: BaseViewHolder, item: ResourceBean) {
        val scoreTv = holder.getView<TextView>(R.id.university_role_play_score_tv)
        val ivHead = holder.getView<ImageView>(R.id.university_role_play_iv_avatar)
        val layoutAudio = holder.getView<FrameLayout>(R.id.university_layout_audio)
        val ivSpeaker = holder.getView<ImageView>(com.english.speakstreet.R.id.iv_speaker)
        // 是否是对白
        if (item.roleName.isNullOrBlank()){
            // 旁白
            scoreTv.visibility = View.GONE
            // Lines with a blank role name keep only their text; the avatar, the audio control and
            // the score are all hidden.
            ivHead.visibility = View.GONE
            layoutAudio.visibility =  View.GONE
        }else{
            ivHead.visibility = View.VISIBLE
            layoutAudio.visibility =  View.VISIBLE
            // 设置透明度
            if (curIndex == holder.layoutPosition){
                layoutAudio.alpha = 1.0f
                ivHead.alpha = 1.0f
                if (isAudioPlaying){
                    // The animated list is set before it is started. The stop branch below fetches
                    // the drawable after a static image has been set.
                    ivSpeaker.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_audio_option_speaker_anim_list))
                    val animationDrawable = ViewUtils.getAnimationDrawable(ivSpeaker)
                    animationDrawable?.start()
                }else{
                    ivSpeaker.setImageResource(R.drawable.ic_audio_option_speaker_disable)
                    val animationDrawable = ViewUtils.getAnimationDrawable(ivSpeaker)
                    animationDrawable?.stop()
                }

                // 格式化结果
                if (item.tryTimes ?: 0 > 0) {
                    scoreTv.visibility = View.VISIBLE
                    // The badge appears only after at least one try, and a null tryTimes counts as
                    // 0. A missing last record scores 0, which shows as the cry icon.
                    showResult(item.lastVoiceRecord?.voiceScore ?: 0, scoreTv)
                } else {
                    scoreTv.visibility = View.GONE
                }

            }else{
                // Rows that are not highlighted are dimmed to half opacity and never show a score,
                // even if the line has been tried.
                ivSpeaker.setImageResource(R.drawable.ic_audio_option_speaker_disable)
                layoutAudio.alpha = 0.5f
                ivHead.alpha = 0.5f
                scoreTv.visibility = View.GONE
            }
        }
    }


    /**
     * The bands are 0–59 cry icon with no text, 60–75 red, 76–85 yellow, and every other value
     * green. For example, 75 is red, 76 is yellow and 92 is green.
     */
    private fun showResult(score: Int , scoreTv : TextView) {
        scoreTv.visibility = View.VISIBLE
        when {
            score in 0..59 -> {
                scoreTv.text = ""
                scoreTv.setBackgroundResource(R.drawable.university_score_cry_icon)
            }
            score in 60..75 -> {
                scoreTv.text = score.toString()
                scoreTv.setBackgroundResource(R.drawable.university_score_red)
            }
            score in 76..85 -> {
                scoreTv.text = score.toString()
                scoreTv.setBackgroundResource(R.drawable.university_score_yellow)
            }
            else -> {
                scoreTv.text = score.toString()
                scoreTv.setBackgroundResource(R.drawable.university_score_green)
            }
        }
    }

    // 重新对curIndex高亮
    fun notifyByhighliht(index : Int = curIndex){
        // Rebinds with the audio marked as stopped, so the highlighted row keeps full opacity but
        // shows the static speaker icon.
        notifyPlayingState(false, index)
    }


    /**
     * For example, notifyPlayingState(true, 3) animates the speaker on row 3 and dims every other
     * role row. notifyDataSetChanged is needed because the old and the new highlighted rows both
     * change.
     */
    fun notifyPlayingState(isPlaying : Boolean , index: Int = curIndex) {
        isAudioPlaying = isPlaying
        curIndex = index
        notifyDataSetChanged()
    }

}
