/*
 * Runs a read-aloud practice screen: the base activity's PlayManager plays each resource's audio,
 * the user records over it, and an evaluation engine scores the recording through a result
 * listener. When a result arrives, the score is shown on a badge, the recording is uploaded and
 * added to the current resource, and a success or failure sound plays. After that sound, the
 * controls are re-enabled and either the user's recording or the original audio is replayed. The
 * current resource is whichever entry in getSongs() has a resourceUrl equal to the PlayManager's
 * current song URL. The engine listener is added when the object is constructed and removed in
 * onDestroy.
 */
package com.telrilio.parent.module.university.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.sound.parseResult4Normal
import com.telrilio.parent.module.exercise.sound.SingEngineLifecycles
import com.telrilio.parent.module.exercise.sound.SingEngineManager
import com.telrilio.parent.module.university.uploadVoiceFile
import com.telrilio.parent.module.university.bean.RecordSummaryParams
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.module.university.bean.UniversityTask
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.music.Song
import com.telrilio.parent.widget.RecordRippleView
import com.melmemex.utils.StringUtils
import com.melmemex.utils.ToastUtil

import org.json.JSONObject

import kotlin.properties.Delegates.observable

class PlayActivity2 : BasePlayActivity() {

    /**
     * Holds the content last passed to the recorder view; onPlayStateChanged compares against it
     * so the recorder is set up again only when the playing resource changes.
     */
    var mLastVoiceContent = ""

    var mHandler = android.os.Handler(Looper.getMainLooper())

    /**
     * Each assignment also sets the origin button's selected state, and onClick ignores taps on
     * that button while this is false.
     */
    private var mAudioClickable: Boolean by observable(false) { _, _, enable ->
        findViewById<ImageView>(R.id.university_voice_origin).isSelected = enable
    }
    /**
     * Works like mAudioClickable, but for the button that replays the user's own recording.
     */
    private var mRecorderClickable: Boolean by observable(false) { _, _, enable ->
        findViewById<ImageView>(R.id.university_voice_record).isSelected = enable
    }

    private val mSingEngineLifecycles = object : SingEngineLifecycles.OnSingEngineAdapter() {
        override fun onResult(jsonObject: JSONObject, evalType: Int?) {
            // The result is parsed on the engine's calling thread, and the UI work is then moved
            // to the main thread.
            val singResultModel = parseResult4Normal(jsonObject, evalType)
            val originText = StringUtils.replaceChinesePunctuationToEnglish(singResultModel.originText)
            runOnUiThread {
                Log.d(this@PlayActivity2.TAG, "onResult score=${singResultModel.score} onResult=$jsonObject")
                // The result is handled 500 ms later, and only when the parsed origin text is not
                // empty.
                mHandler.postDelayed({
                    if (!TextUtils.isEmpty(originText)) {
                        Log.d(this@PlayActivity2.TAG, "postDelayed score=${singResultModel.score}")
                        // toInt truncates the score, so a score of 75.9 becomes 75 and takes the
                        // failure branch.
                        val recordScore = singResultModel.score.toInt()
                        // When the engine has no wave path, nothing is uploaded and no badge is
                        // shown, but the feedback sound still plays.
                        val wavePath = SingEngineManager.get().wavePath
                        wavePath?.let {
                            showResult(it, recordScore)
                        }
                        // This threshold matches the lower bound of the yellow band in showResult.
                        // A score of 76 plays the success sound and then replays the recording,
                        // while 75 plays the failure sound and restarts the original from position
                        // 0.
                        if (recordScore >= 76) {
                            val dispatch = {
                                enableFunc()
                                playCurRecord()
                            }
                            playWarning("sound/right_new.mp3", dispatch)
                        } else {
                            val dispatch = {
                                enableFunc()
                                PlayManager.getInstance(this@PlayActivity2).seekTo(0, true)
                            }
                            playWarning("sound/wrong.mp3", dispatch)
                        }
                    }
                }, 500)
            }
        }


        // The countdown runs only between record begin and record stop, and again while a
        // recording is replayed.
        override fun onRecordStop() {
            Log.d(this@PlayActivity2.TAG, "onRecordStop = ${Process.myTid()}")
            pauseCountDown()
        }

        override fun onRecordBegin() {
            Log.d(this@PlayActivity2.TAG, "onRecordBegin = ${Process.myTid()}")
            resumeCountDown()
        }

        // A cancelled evaluation produces no result, so the controls are re-enabled here instead.
        override fun onCancel() {
            runOnUiThread { enableFunc() }
            LogUtil.d("onCancel = ${Process.myTid()}")
        }
    }

    /**
     * Registering here ties the listener to this instance, and onDestroy removes it again.
     */
    init {
        SingEngineManager.get().addOnResultListener(mSingEngineLifecycles)
    }

    private fun showResult(recordFilePath: String, recordScore: Int) {
        // The upload happens only when both resourceKey and taskResourceId are non-null, but the
        // record is always stored on the resource.
        getCurResource()?.let { resourceBean ->
            resourceBean.resourceKey?.let { resourceKey ->
                resourceBean.taskResourceId?.let { taskResourceId ->
                    uploadVoiceFile(this, recordFilePath, recordScore, resourceKey, mTaskItemId, taskResourceId)
                }
            }

            resourceBean.insertVoiceRecord(recordFilePath, recordScore)

            findViewById<AppCompatTextView>(R.id.tv_voice_score).isVisible = true
            findViewById<AppCompatTextView>(R.id.tv_voice_score).run {
                // The score bands are 0..59 (cry icon with no number), 60..75 (red), 76..85
                // (yellow), and any other value (green).
                when (recordScore) {
                    in 0..59 -> {
                        text = ""
                        setBackgroundResource(R.drawable.university_score_cry_icon)
                    }
                    in 60..75 -> {
                        text = "$recordScore"
                        setBackgroundResource(R.drawable.university_score_red)
                    }
                    in 76..85 -> {
                        text = "$recordScore"
                        setBackgroundResource(R.drawable.university_score_yellow)
                    }
                    else -> {
                        text = "$recordScore"
                        setBackgroundResource(R.drawable.university_score_green)
                    }
                }
            }
        }
    }

    /**
     * Returns null when nothing is playing or no URL matches; if several entries match, the first
     * one wins.
     */
    private fun getCurResource() = getSongs()
            .firstOrNull { it.resourceUrl == PlayManager.getInstance(this@PlayActivity2).currentSong?.songUrl }


    /**
     * The player is created on first use, which is either a replay or a pause in onClickRecorder
     * or onPlayStateChanged.
     */
    private val mRecordPlayer by lazy {
        SimplePlayer.getInstance(this)
    }

    internal fun playCurRecord() {
        // Only the newest recording of the current resource is replayed.
        val curVoicePath = getCurResource()?.voiceRecords?.lastOrNull()?.voicePath
        if (curVoicePath?.isNotBlank() == true) {
            // The original audio is paused so that it and the recording do not play at the same
            // time.
            PlayManager.getInstance(this).pause()
            // The callback is replaced on every call, so only the latest replay drives the
            // countdown.
            mRecordPlayer.setPlayCallBack(object : PlayCallBackAdapter() {
                override fun onComplete() {
                    Log.d(this@PlayActivity2.TAG, "onComplete")
                    pauseCountDown()
                    // Once the recording finishes, the original audio restarts from the beginning.
                    PlayManager.getInstance(this@PlayActivity2).seekTo(0, true)
                }

                override fun onPlayStart(position: Int, media: Media) {
                    super.onPlayStart(position, media)
                    resumeCountDown()
                }

                override fun onError(position: Int, exception: Exception) {
                    super.onError(position, exception)
                    pauseCountDown()
                }
            })
            mRecordPlayer.autoPlayFile(curVoicePath)
        } else {
            // Shown when the current resource has no recording with a non-blank path.
            ToastUtil.toast(this, "暂无录音")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecordRippleView>(R.id.university_audio_recorder)?.show {
            findViewById<RecordRippleView>(R.id.university_audio_recorder)?.toggle(true)
        }
    }

    /**
     * Resets the task and loads the first song again; getOrNull passes null to dispatch when the
     * list is empty.
     */
    override fun onTastRestart() {
        mUniversityTask?.reset()
        PlayManager.getInstance(this@PlayActivity2).dispatch(getSongs().getOrNull(0), "load")
    }

    override fun buildRecordSummaryParams(): RecordSummaryParams? {
        // Counts recordings across all songs; for example, songs with 2, 0 and 3 records give 5.
        val totalRecordTime = getSongs().map { it.voiceRecords?.size ?: 0 }.fold(0) { total, recordSize -> total + recordSize }
        // This is null when there are no songs. Otherwise it is the mean of each song's
        // highestScore; for example, 80 and 61 give 70.5.
        val avegageScore = getSongs().takeIf { it.isNotEmpty() }?.let { nonEmptySongs ->
            nonEmptySongs.map { it.highestScore }.reduce { total, element -> total + element }.toFloat() / nonEmptySongs.size
        }
        // This is true when every song has a null or empty record list, and it is also true for an
        // empty song list.
        val nothingRecord = getSongs().all {
            it.voiceRecords == null || it.voiceRecords.isNullOrEmpty()
        }
        return RecordSummaryParams(null, totalRecordTime, avegageScore, nothingRecord)
    }

    internal fun enableFunc() {
        // The origin button is always enabled, while record replay is enabled only if the latest
        // recording has a non-blank path.
        mAudioClickable = true
        mRecorderClickable = getCurResource()?.lastVoiceRecord?.voicePath?.isNotBlank() ?: false
        findViewById<RecordRippleView>(R.id.university_audio_recorder)?.toggle(true)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            com.english.speakstreet.R.id.university_voice_origin -> if (mAudioClickable) PlayManager.getInstance(this).seekTo(0, true)
            com.english.speakstreet.R.id.university_voice_record -> if (mRecorderClickable) playCurRecord()
            // Tapping record pauses the original audio if it is playing.
            R.id.record -> if (PlayManager.getInstance(this@PlayActivity2).isPlaying) PlayManager.getInstance(this@PlayActivity2).pause()
        }
    }

    override fun onPlayStateChanged(state: Int, song: Song?) {
        super.onPlayStateChanged(state, song)
        when (state) {
            // On state 1, the controls are enabled, and the recorder is set up again when the
            // resource content has changed.
            1 -> {
                enableFunc()
                if (getCurResource()?.content != mLastVoiceContent) {
                    mLastVoiceContent = getCurResource()?.content ?: ""
                    // The previous resource's score badge is hidden, but it still keeps its place
                    // in the layout.
                    findViewById<AppCompatTextView>(R.id.tv_voice_score).isInvisible = true
                    findViewById<RecordRippleView>(R.id.university_audio_recorder)?.setupRecord(mLastVoiceContent, object : RecordRippleView.OnRecordChceker {
                        // Starting a recording stops both players and disables both buttons until
                        // a result or a cancel calls enableFunc.
                        override fun onClickRecorder() {
                            mRecordPlayer.pause()
                            PlayManager.getInstance(this@PlayActivity2).pause()
                            mAudioClickable = false
                            mRecorderClickable = false
                        }

                        override fun canRecord() = true
                    })
                }
            }
            4 -> {
                // On state 4, any replay of the user's recording is paused.
                mRecordPlayer.pause()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering the listener stops engine callbacks from reaching this destroyed activity;
        // the recorder view is then released.
        SingEngineManager.get().removeOnResultListener(mSingEngineLifecycles)
        findViewById<RecordRippleView>(R.id.university_audio_recorder)?.release()
    }

    companion object {
        fun start(context: Context, task: UniversityTask, taskItem: TaskItem) {
            // The task item id, the task and the task item are passed as extras under fixed keys.
            val intent = Intent(context, PlayActivity2::class.java)
            intent.putExtra("key_task_item_id", taskItem.taskItemId)
            intent.putExtra("key_task", task)
            intent.putExtra("key_task_item", taskItem)
            context.startActivity(intent)
        }
    }
}
