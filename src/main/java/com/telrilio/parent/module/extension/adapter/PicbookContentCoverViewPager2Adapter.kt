/*
 * Serves a swipeable pager of picture-book pages, each showing a rounded cover image and the page
 * sentence. If the page has a last evaluation with words, the sentence is colored word by word by
 * score. By default every item is shown. After setManualItemCount, the visible count is capped,
 * and incrementManualItemCount reveals one more page at a time. Each holder remembers which
 * content id its cover was last requested for, so rebinding the same page skips a new image load.
 */
package com.telrilio.parent.module.extension.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telrilio.commonlib.bean.PicbookContentBean
import com.telrilio.commonlib.bean.PicbookFollowResultBean
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.PicbookContentActivity
import com.qiniu.android.utils.LogUtil

import java.util.ArrayList

class PicbookContentCoverViewPager2Adapter(
    private val mPicbookContent: ArrayList<PicbookContentBean>
) :
    RecyclerView.Adapter<PicbookContentCoverViewPager2Adapter.PicbookContentCoverViewPager2AdapterViewHolder>() {
    
    /**
     * Null means the page count is the full list size; once set, getItemCount returns this value
     * instead.
     */
    private var manualItemCount: Int? = null
    
    /**
     * Must be called before incrementManualItemCount, which does nothing while this is still null.
     */
    fun setManualItemCount(count: Int) {
        this.manualItemCount = count
    }
    
    /**
     * With a count of 3 and 5 items, the count becomes 4 and position 3 is reported as inserted.
     * It returns false, with nothing changed, when uncapped or when the count already equals the
     * list size.
     */
    fun incrementManualItemCount(): Boolean {
        val current = manualItemCount
        if (current != null && current < mPicbookContent.size) {
            manualItemCount = current + 1
            // The old count is the index of the newly exposed page, so only that one position is
            // announced.
            notifyItemInserted(current)
            return true
        }
        return false
    }
    
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PicbookContentCoverViewPager2AdapterViewHolder {
        return PicbookContentCoverViewPager2AdapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.viewpager_cover_picbook_content,
                    parent, false
                )
        )
    }
    
    override fun onBindViewHolder(
        holder: PicbookContentCoverViewPager2AdapterViewHolder,
        position: Int
    ) {
        val pagerBean = mPicbookContent[position]
        
        if (pagerBean.sentence.isNullOrBlank()) {
            LogUtil.w("绘本数据异常1 $pagerBean")
        }
        // The !! below holds because a non-empty word list implies a non-null result.
        if (pagerBean.lastEvaluationResult?.wordList.isNullOrEmpty()) {
            holder.tvSentence.text = pagerBean.sentence
        } else {
            setEvaluationResultText(
                holder.tvSentence,
                pagerBean.lastEvaluationResult!!,
                pagerBean.sentence ?: ""
            )
        }
        
        // 防止重复加载
        if (holder.id == null || holder.id != pagerBean.bookContentId) {
            // The id is recorded as soon as the request is issued, not when the image finishes
            // loading.
            Glide.with(holder.ivCover)
                .load(pagerBean.imageUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(50)))
                .into(holder.ivCover).also {
                    holder.id = pagerBean.bookContentId
                }
        }
    }
    
    override fun getItemCount(): Int {
        return manualItemCount ?: mPicbookContent.size
    }
    
    class PicbookContentCoverViewPager2AdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivCover: AppCompatImageView =
            itemView.findViewById(R.id.iv_cover_vp2_picbook_content_activity)
        var tvSentence: TextView =
            itemView.findViewById(R.id.tv_sentence_vp2_picbook_content_activity)
        /**
         * bookContentId of the page whose cover was last requested into this holder; null until
         * the first load.
         */
        var id: Int? = null
    }
    
    /**
     * 设置跟读结果
     */
    private fun setEvaluationResultText(
        textView: TextView,
        evaluationResult: PicbookFollowResultBean,
        defaultText: String
    ) {
        // Words are appended with a single space between them and none after the last. Scores of
        // 90 and 60 give two words: the first GREEN, the second BLACK.
        val utils = SpanUtils.with(textView)
        evaluationResult.wordList!!.forEachIndexed { index, detail ->
            utils.append(detail.char)
                .setForegroundColor(if (detail.score >= 80) PicbookContentActivity.GREEN else PicbookContentActivity.BLACK)
            if (index < (evaluationResult.wordList!!.size - 1)) {
                utils.append(" ")
            }
        }
        // create() writes the built spans into textView, which the blank check below then reads.
        utils.create()
        // If the spans produced only whitespace, the plain sentence is used instead and the result
        // is logged.
        if (textView.text.trim().isBlank()) {
            textView.text = defaultText
            LogUtil.w("绘本数据异常2 $evaluationResult")
        }
    }
}
