/*
 * An abstract audio-player screen that reads a task and task item from the launching intent, picks
 * a play rule and a resource list from the item's mode, and hands them to the shared PlayManager
 * instance. onCreate fixes the order: rule and data go to the player first, then the toolbar,
 * fragments and views are built, both callbacks are registered, and only then is the first
 * resource loaded and the task countdown started. Playback reports flow back through the
 * PlayerCallback and ProgressCallback methods, which update the seek bar, time labels, play
 * button, album and list fragments, A-B markers and countdown. User actions (buttons, seek-bar
 * drags, list selection, dialogs) go to PlayManager, and onDestroy unregisters both callbacks and
 * releases it.
 */
package com.telrilio.parent.module.university.audio

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.commonlib.base.BasicFragmentPagerAdapter
import com.telrilio.commonlib.util.TimeUtil
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.ResourceBean
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.module.university.bean.UniversityTask
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.music.Rule
import com.telrilio.parent.music.Rulers
import com.telrilio.parent.music.Song
import com.telrilio.parent.music.interfaces.PlayerCallback
import com.telrilio.parent.music.interfaces.ProgressCallback
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.ToastUtil
import kotlinx.android.synthetic.main.university_activity_player.*
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

/**
 * onClick handles every control by view id; playback, speed, mode, A-B cut and timer actions all
 * go through the same PlayManager instance.
 */
abstract class BasePlayActivity : BaseTaskActivity(), PlayerListFrag.OnSelectListener, PlayerCallback, ProgressCallback, View.OnClickListener {
    companion object {
        /**
         * Dialog type for showListDialog; it chooses the title, the string array shown and what
         * the OK button does.
         */
        private val TYPESPEED = 1
        private val TYPESHUTDOWN = 2
    }

    /**
     * 上个页面传递过来的任务信息
     */
    protected val mUniversityTask: UniversityTask? by lazy {
        // Null when the intent lacks "key_task"; onCreate then finishes before any setup, so the
        // !! in initFrag is only reached with a task present.
        intent.getParcelableExtra<UniversityTask>("key_task")
    }

    /**
     * Only its mode is read: a null item or any mode other than "EXTENSIVE_PRACTICE" takes the
     * single-loop, filtered-list branch in onCreate and getSongs.
     */
    private val mUniversityTaskItem: TaskItem? by lazy {
        intent.getParcelableExtra<TaskItem>("key_task_item")
    }

    /**
     * Set in initFrag, which onCreate runs before registering callbacks, so onPlayStateChanged can
     * use these fragments without an initialization check.
     */
    lateinit var playerAlbumFrag: PlayerAlbumFrag
    lateinit var playerListFrag: PlayerListFrag
    lateinit var fragments: ArrayList<Fragment>
    private lateinit var mAdapter: BasicFragmentPagerAdapter
    ///是否重新加载，重新加载过后再回来就不要再修改播放器的状态了
    var isReload: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.university_activity_player)
        // Returns before touching PlayManager, so nothing is registered or loaded for an activity
        // without a task.
        if (mUniversityTask == null) {
            ToastUtil.toast(this, "数据异常")
            finish()
            return
        }
        // The mode decides both the play rule and which bottom bar is shown; the rule is set here
        // so that initView can read it back through onPlayRuleChanged.
        if (mUniversityTaskItem?.mode == "EXTENSIVE_PRACTICE") {
            PlayManager.getInstance(this).rule = Rulers.RULER_LIST_LOOP
            bottom_layout_listen.visibility = View.VISIBLE
        } else {
            PlayManager.getInstance(this).rule = Rulers.RULER_SINGLE_LOOP
            bottom_layout_record.visibility = View.VISIBLE
        }
        // getSongs recomputes the list on each call, so the data given to the player, to
        // PlayerListFrag and to onSelect come from the same filter over the same task.
        PlayManager.getInstance(this).setDatas(getSongs(), this)
        initToolbar()
        initFrag()
        initView()
        PlayManager.getInstance(this).registerCallback(this)
        PlayManager.getInstance(this).registerProgressCallback(this)
        // An empty list (for example every resource has a blank groupName outside extensive
        // practice) finishes the activity; otherwise the first resource is loaded with the "load"
        // action and the task countdown begins.
        if (getSongs().isNotEmpty()) {
            PlayManager.getInstance(this).dispatch(getSongs().getOrNull(0), "load")
            startCountDown()
        } else {
            ToastUtil.toast(this, "数据为空")
            finish()
        }
    }

    /**
     * Example: with resources whose groupName values are "A", "" and null, extensive practice
     * returns all three, and any other mode returns only the "A" one. A missing task or resource
     * list yields an empty list, never null.
     */
    public fun getSongs(): List<ResourceBean> {
        return if (mUniversityTaskItem?.mode == "EXTENSIVE_PRACTICE") {
            mUniversityTask?.resourceList ?: listOf()
        } else {
            mUniversityTask?.resourceList?.filter {
                !it.groupName.isNullOrBlank()
            } ?: listOf()
        }
    }

    private fun initFrag() {
        playerAlbumFrag = PlayerAlbumFrag.newInstance(mUniversityTask!!)
        playerListFrag = PlayerListFrag.newInstance(getSongs())
        fragments = arrayListOf<Fragment>(playerAlbumFrag, playerListFrag)
        mAdapter = BasicFragmentPagerAdapter(this, fragments)
        (viewpager.getChildAt(0) as? RecyclerView)?.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        viewpager.adapter = mAdapter
        initMagicIndicator()
        //初始化列表，重新加载过后再回来就不要再修改播放器的状态了
        if (!isReload) playerListFrag.setPlayingItem(PlayManager.getInstance(this).currentSong as ResourceBean)
    }

    private fun initMagicIndicator() {
        val navigator = CircleNavigator(this)
        // One circle per fragment, so two circles for the album and list pages; clicking a circle
        // moves the pager to that index.
        navigator.setCircleCount(fragments!!.size)
        navigator.setCircleColor(-0x1)
        navigator.setCircleClickListener(CircleNavigator.OnCircleClickListener { viewpager.setCurrentItem(it) })
        magic_indicator.setNavigator(navigator)
        bind(magic_indicator, viewpager!!)
    }

    private fun initToolbar() {
        btn_close.setOnClickListener {gotoSummaryPage()}
        tv_title.setText(mUniversityTask?.englishIntro)
    }

    /**
     * 右上角关闭前，暂停正在播放的音频
     */
    override fun handleBeforeGotoSummary() {
        // Pauses only when playing, so a paused or stopped player is left as it is.
        if (PlayManager.getInstance(this).isPlaying) {
            PlayManager.getInstance(this).pause()
        }
    }

    /**
     * Restarts the task countdown and reloads the first resource; getOrNull passes null if the
     * list is empty.
     */
    override fun onTastRestart() {
        restartCountDown()
        PlayManager.getInstance(this).dispatch(getSongs().getOrNull(0), "load")
    }

    /**
     * True while the user drags the seek bar; onProgress returns early during that time so player
     * updates do not move the thumb under the finger.
     */
    private var isSeeking = false

    private fun initView() {
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for programmatic changes from onProgress as well as drags, so the
                // current-time label follows the thumb either way.
                cur_time.text = TimeUtil.milliSecondToTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isSeeking = false
                // Seeking happens once, on release, using the final thumb position in the same
                // millisecond unit onProgress writes into the bar.
                PlayManager.getInstance(this@BasePlayActivity).seekTo(seekBar.progress)
            }
        })
        seekbar.setCutCallback { pointA, pointB ->
            Log.d(TAG, "setCutCallback : pointA = $pointA ; pointB = $pointB")
            // Only positive positions are forwarded, so a point reported as zero or below leaves
            // the stored A or B point unchanged.
            if (pointA > 0)
                PlayManager.getInstance(this@BasePlayActivity).cutHelper.updateCutA(pointA)
            if (pointB > 0)
                PlayManager.getInstance(this@BasePlayActivity).cutHelper.updateCutB(pointB)
        }
        // The label is the speed's text plus "x"; showListDialog matches this same format against
        // the speed array to preselect the current speed.
        play_speed.text = PlayManager.getInstance(this).playSpeed.toString() + "x"
        play.isSelected = PlayManager.getInstance(this).isPlaying
        onPlayRuleChanged(PlayManager.getInstance(this).rule)
        //如果是播放器被加载了，那么刚进来的时候需要初始化数字的状态了
        if (!isReload) {
            // Restores the bar and time labels from the player's current duration and position;
            // with isReload at its initial true, this block is skipped.
            seekbar.max = PlayManager.getInstance(this).duration.toInt()
            seekbar.progress = PlayManager.getInstance(this).position.toInt()
            cur_time.text = TimeUtil.milliSecondToTime(PlayManager.getInstance(this).position)
            total_time.text = TimeUtil.milliSecondToTime(PlayManager.getInstance(this).duration)
            if (PlayManager.getInstance(this).isPlaying) play.setImageResource(R.drawable.icon_audio_play)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.play -> PlayManager.getInstance(this).dispatch()
            R.id.play_pre -> PlayManager.getInstance(this).previous()
            R.id.play_next -> PlayManager.getInstance(this).next()
            R.id.play_speed -> {
                showListDialog(TYPESPEED)
            }
            R.id.play_mode -> {
                // Cycles list loop, single loop, random, back to list loop; a rule of any other
                // class stays unchanged, and parsePlayMode refreshes the label either way.
                if (PlayManager.getInstance(this).rule is Rulers.ListLoopRuler) {
                    PlayManager.getInstance(this).rule = Rulers.RULER_SINGLE_LOOP
                } else if (PlayManager.getInstance(this).rule is Rulers.SingleLoopRuler) {
                    PlayManager.getInstance(this).rule = Rulers.RULER_RANDOM
                } else if (PlayManager.getInstance(this).rule is Rulers.RandomRuler) {
                    PlayManager.getInstance(this).rule = Rulers.RULER_LIST_LOOP
                }
                parsePlayMode(PlayManager.getInstance(this).rule)
            }
            R.id.record -> {
                if (PlayManager.getInstance(this).isPlaying) PlayManager.getInstance(this).pause()
            }
            R.id.play_cut -> {
                // Three-press A-B cycle driven by the helper's status: the first press marks A at
                // the thumb, the second marks B and jumps back to A, the third clears both.
                when (PlayManager.getInstance(this).cutHelper.getCutStatus()) {
                    // 尚未设置 A 点
                    0 -> {
                        val progress = seekbar.progress
                        seekbar.cutPointA(progress)
                        play_cut.setImageResource(R.drawable.icon_audio_cut_a)
                        PlayManager.getInstance(this).cutHelper.setCutA(progress)
                    }
                    // 已设置 A 点
                    1 -> {
                        // B is accepted only while playing or paused and only past A; e.g. with A
                        // at 5000, a press at 3000 keeps status 1 and changes nothing, while a
                        // press at 8000 sets B and seeks to 5000.
                        if (PlayManager.getInstance(this).isPlaying || PlayManager.getInstance(this).isPaused) {
                            val progress = seekbar.progress
                            if (progress > PlayManager.getInstance(this).cutHelper.getCutA()) {
                                seekbar.cutPointB(progress)
                                play_cut.setImageResource(R.drawable.icon_audio_cut_b)
                                PlayManager.getInstance(this).cutHelper.setCutB(progress)
                                PlayManager.getInstance(this)
                                        .seekTo(PlayManager.getInstance(this).cutHelper.getCutA())
                            }
                        }
                    }
                    // A、B 点均已设置
                    2 -> {
                        // Same three clearing steps as releaseCutAB, so the bar, icon and helper
                        // stay in step.
                        seekbar.clearAB()
                        play_cut.setImageResource(R.drawable.icon_audio_cut)
                        PlayManager.getInstance(this).cutHelper.clearCut()
                    }
                }
            }
            R.id.shutdown -> showListDialog(TYPESHUTDOWN)
            else -> {
            }
        }
    }

    private fun refreshPlayState() {
        // Shows icon_audio_play while the player is playing, and icon_audio_pause in every other
        // case.
        if (play != null && PlayManager.getInstance(this@BasePlayActivity).isPlaying) {
            play.setImageResource(R.drawable.icon_audio_play)
        } else {
            play.setImageResource(R.drawable.icon_audio_pause)
        }
    }

    override fun onSelect(position: Int) {
        // Switches only when the chosen resource differs from the current song, so tapping the
        // playing item does not restart it; an out-of-range position gives null, which differs
        // from any non-null current song.
        if (getSongs().isNotEmpty()) {
            if (getSongs().getOrNull(position) != PlayManager.getInstance(this).currentSong)
                PlayManager.getInstance(this).dispatch(getSongs().getOrNull(position), "switch play")
        }
    }

    private fun showListDialog(type: Int) {
        Log.d(TAG, "showListDialog = $type")
        // Shared by the item listener and the OK button, so the last tapped row is what gets
        // applied.
        var yourChoice = 0
        val title = if (type == TYPESPEED) "播放速度" else "定时关闭"
        val speedList = resources.getStringArray(R.array.university_speed_types).toList()
        val list = if (type == TYPESPEED) resources.getStringArray(R.array.university_speed_types) else resources.getStringArray(R.array.university_shutdown_types)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        // Preselects the current speed by matching its text plus "x" against the speed array; if
        // no entry matches, indexOf gives -1 and no row is checked. The timer dialog keeps 0 and
        // checks its first row.
        if (type == TYPESPEED) yourChoice = speedList.indexOf(PlayManager.getInstance(this).playSpeed.toString() + "x")
        builder.setSingleChoiceItems(list, yourChoice) { dialog, which -> yourChoice = which }
        builder.setPositiveButton(R.string.str_ok) { _, _ ->
            if (type == TYPESPEED) {
                // Speed is changed by index in the array's order, and the label is then reread
                // from the player rather than taken from the chosen string.
                PlayManager.getInstance(this).changeSpeedByPosition(yourChoice)
                play_speed.text = PlayManager.getInstance(this).playSpeed.toString() + "x"
            } else {
                // Indexes map to the minute counts noted below, converted to milliseconds; e.g.
                // index 2 gives 20 * 60 * 1000 = 1,200,000 ms. Any other index does nothing.
                when (yourChoice) {
                    ///停止
                    0 -> PlayManager.getInstance(this).stopCountdown()
                    ///10分钟
                    1 -> PlayManager.getInstance(this).startCountdown(10 * 60 * 1000L)
                    ///20分钟
                    2 -> PlayManager.getInstance(this).startCountdown(20 * 60 * 1000L)
                    ///30分钟
                    3 -> PlayManager.getInstance(this).startCountdown(30 * 60 * 1000L)
                    ///60分钟
                    4 -> PlayManager.getInstance(this).startCountdown(60 * 60 * 1000L)
                    ///90分钟
                    5 -> PlayManager.getInstance(this).startCountdown(90 * 60 * 1000L)
                    else -> {
                    }
                }
            }
        }
        builder.show()
    }

    /**
     * Clears the seek bar's A-B markers, resets the cut button icon and clears the helper's points
     * together, so the next cut press starts again at status 0.
     */
    private fun releaseCutAB() {
        //AB点清零
        seekbar.clearAB()
        play_cut.setImageResource(R.drawable.icon_audio_cut)
        PlayManager.getInstance(this).cutHelper.clearCut()
    }

    override fun onPlayListPrepared(songs: List<Song>?) {

    }

    override fun onPlayStateChanged(state: Int, song: Song?) {
        Log.d(TAG, "onPlayStateChanged = " + state)
        // Every state first refreshes the play icon; the branches below then update the album
        // animation, list highlight, A-B markers and task countdown, and codes not listed get only
        // the icon refresh.
        refreshPlayState()
        // 播放状态码
        when (state) {
            -1 -> {
                play.isSelected = PlayManager.getInstance(this).isPlaying
                seekbar.progress = 0
                releaseCutAB()
                playerAlbumFrag.stopRotateAnimation()
            }
            1 -> {
                playerAlbumFrag.resetPlayerDelay()
                // The cast expects the player's current song to be a ResourceBean, as every item
                // passed to setDatas in onCreate is.
                playerListFrag.setPlayingItem(PlayManager.getInstance(this).currentSong as ResourceBean)
                releaseCutAB()
                // Besides startCountDown in onCreate, the task countdown is resumed only by code 4
                // and paused by codes 1, 5 and 7.
                pauseCountDown()
            }
            4 -> {
                playerAlbumFrag.startRotateAnimation()
                play.isSelected = PlayManager.getInstance(this).isPlaying
                resumeCountDown()
            }
            5 -> {
                playerAlbumFrag.pauseRotateAnimation()
                play.isSelected = PlayManager.getInstance(this).isPlaying
                pauseCountDown()
            }
            6 -> {
                play.isSelected = PlayManager.getInstance(this).isPlaying
            }
            7 -> {
                releaseCutAB()
                pauseCountDown()
            }
            8 -> {
                play.isSelected = PlayManager.getInstance(this).isPlaying
                seekbar.progress = 0
                releaseCutAB()
                playerAlbumFrag.stopRotateAnimation()
            }
        }
    }

    override fun onPlayRuleChanged(rule: Rule) {
        parsePlayMode(rule)
    }

    private fun parsePlayMode(rule: Rule) {
        // Compares by identity with the shared Rulers instances; any other rule object leaves the
        // label and icon as they were.
        if (rule === Rulers.RULER_LIST_LOOP) {
            play_mode.text = "顺序播放"
            play_mode.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_audio_mode_loop), null, null)
        } else if (rule === Rulers.RULER_SINGLE_LOOP) {
            play_mode.text = "单曲循环"
            play_mode.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_audio_mode_single), null, null)
        } else if (rule === Rulers.RULER_RANDOM) {
            play_mode.text = "随机播放"
            play_mode.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_audio_mode_random), null, null)
        }
    }

    override fun onShutdown() {

    }

    override fun onCountdown(millisecond: Long) {
        // Positive remaining time is shown as a clock in the active style; zero or negative
        // restores the "定时关闭" label with the normal color and icon.
        if (millisecond > 0) {
            shutdown?.setTextColor(ContextCompat.getColor(this, R.color.text_normal))
            shutdown?.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_audio_shutdown_active), null, null)
            shutdown?.text = TimeUtil.milliSecondToTime(millisecond)
        } else {
            shutdown?.text = "定时关闭"
            shutdown?.setTextColor(ContextCompat.getColor(this, R.color.text_second))
            shutdown?.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_audio_shutdown_normal), null, null)
        }
    }

    override fun onProgress(progress: Long, duration: Long) {
        // Max is reset only when the duration changes, e.g. after switching to a track of another
        // length, which also refreshes the total-time label.
        if (isSeeking) return
        if (seekbar.max != duration.toInt()) {
            seekbar.max = duration.toInt()
            total_time.text = TimeUtil.milliSecondToTime(duration)
        }
        cur_time.text = TimeUtil.milliSecondToTime(progress)
        seekbar.progress = progress.toInt()
    }

    override fun initStateBar() {
        super.initStateBar()
        //设置全透明
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    override fun onDestroy() {
        // Clears the bar's A-B state and detaches both callbacks before releasing the player, so
        // the player stops calling back into this activity's views.
        seekbar.releaseCutAB()
        PlayManager.getInstance(this).unregisterCallback(this)
        PlayManager.getInstance(this).unregisterProgressCallback(this)
        PlayManager.getInstance(this).release()
        super.onDestroy()
    }
}
