/*
 * Animates a ViewPager2 with user input turned off, scrolling it vertically through pages that all
 * show the same rounded image. A self-reposting Runnable moves one page per tick until page 15,
 * then notifies the listener. startTurning sets the image and listener, refreshes the adapter and
 * cancels any pending tick. If the last run reached page 15, it also rewinds to page 0 and a 100
 * ms interval before posting the first tick. stopTurning only removes pending ticks, so a run
 * stopped early resumes from its current page and interval.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.telrilio.parent.R
import com.telrilio.parent.utils.loadRound

class VerticalBanner @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var viewPager2: ViewPager2
    private var mIntervalMillis: Long = 0
    private var currentPage: Int = 0
    /**
     * Becomes empty when startTurning receives null. Every page reads it at bind time.
     */
    var mUrl: String = ""
    var mOnTurnFinishListener: OnTurnFinishListener? = null

    // Turns one page per tick, slowing down after page 5 and stopping at page 15
    var task: Runnable = object : Runnable {
        override fun run() {
            // Ticks 1–4 wait 100 ms each. From page 5 each tick adds 20 ms, reaching 320 ms at
            // page 15. The next tick stops and notifies. currentPage and mIntervalMillis are never
            // reset here; startTurning resets them once a run has finished.
            if (currentPage == 15) {
                stopTurning()
                mOnTurnFinishListener?.onTurnFinished()
                return
            } else {
                currentPage++
            }
            if (currentPage >= 5) {
                mIntervalMillis += 20
            }
            viewPager2.setCurrentItem(currentPage, true)
            // Each tick schedules the next one on this view, so only removeCallbacks ends the
            // chain early.
            postDelayed(this, mIntervalMillis)
        }
    }

    private inner class ViewPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_vertical_banner, parent, false)
            // An anonymous holder is enough because binding looks up the image view each time.
            return object : RecyclerView.ViewHolder(inflate) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.apply {
                findViewById<ImageView>(R.id.iv_pic).loadRound(mUrl, null, R.dimen.comm_corner_button)
            }
        }

        override fun getItemCount(): Int {
            // The page count is effectively unbounded, so setCurrentItem always has a target page,
            // and every position binds the same image.
            return Int.MAX_VALUE
        }
    }

    init {
        viewPager2 = ViewPager2(context).apply {
            // -1 is MATCH_PARENT for both width and height.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            isUserInputEnabled = false
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = ViewPagerAdapter()
        }
        addView(viewPager2)
        // This is the delay before the first tick and the base for the later 20 ms increments.
        mIntervalMillis = 100
    }

    fun startTurning(imagePath: String?, onTurnFinishListener: OnTurnFinishListener) {
        mUrl = imagePath ?: ""
        mOnTurnFinishListener = onTurnFinishListener
        viewPager2.adapter?.notifyDataSetChanged()
        // Cancelling first keeps two tick chains from running when startTurning is called during a
        // run.
        stopTurning()
        if (currentPage == 15) {
            currentPage = 0
            mIntervalMillis = 100
            // Passing false jumps back without animating through pages 15 to 0.
            viewPager2.setCurrentItem(0, false)
        }
        task.also {
            postDelayed(it, mIntervalMillis)
        }
    }

    fun stopTurning() {
        task.also {
            removeCallbacks(it)
        }
    }

    interface OnTurnFinishListener {
        fun onTurnFinished()
    }
}
