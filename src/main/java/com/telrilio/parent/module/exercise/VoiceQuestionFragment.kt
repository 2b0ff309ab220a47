/*
 * Runs one spoken-answer question. The picture and answer text are shown and the question audio
 * plays, then the recorder appears. The speech engine's score is displayed, submitted with the
 * recording, and followed by leaving the question. The step numbers 1 and 2 passed to
 * dispatchNextState are the same values that onLessonSuspendEvent later matches in mNextTaskStep
 * when a pause ends.
 */
package com.telrilio.parent.module.exercise

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.sound.SingEngineLifecycles
import com.telrilio.parent.module.exercise.sound.SingEngineManager
import com.telrilio.parent.module.exercise.sound.parseResult4Normal
import com.telrilio.parent.utils.loadImage
import com.telrilio.parent.utils.playLocal
import com.telrilio.parent.widget.RecordRippleView
import org.json.JSONObject

/**
 * Des: 语音题, 看图听题后读出答案, 评分后提交录音
 */
class VoiceQuestionFragment : BaseQuestionFragment() {

    /**
     * Registered in initLogic and removed in onDestroyView, so results stop reaching this fragment
     * once its view is gone.
     */
    private val mSingListener = object : SingEngineLifecycles.OnSingEngineAdapter() {
        override fun onResult(jsonObject: JSONObject, evalType: Int?) {
            // toInt drops the fraction, so a score of 87.9 becomes 87.
            val score = parseResult4Normal(jsonObject, evalType).score.toInt()
            val voicePath = SingEngineManager.get().wavePath
            // Views are touched only on the UI thread; if the fragment has no activity, the result
            // is dropped.
            activity?.runOnUiThread { onVoiceResult(score, voicePath) }
        }
    }

    override fun getLayoutId() = R.layout.fragment_question_voice

    private fun recorder() = requireView().findViewById<RecordRippleView>(R.id.voice_recorder)

    override fun initLogic() {
        SingEngineManager.get().addOnResultListener(mSingListener)
        requireView().findViewById<ImageView>(R.id.iv_question_pic).loadImage(getResPathById(mPagePacket.questionImageUrl))
        requireView().findViewById<TextView>(R.id.tv_question_text).text = mPagePacket.answer
        requireView().findViewById<View>(R.id.iv_question_speaker).setOnClickListener { playQuestion() }
        requireView().findViewById<View>(R.id.tv_question_help).setOnClickListener {
            VoiceQuestionAnswerSheetDialog.newInstance(mPagePacket)
                .show(childFragmentManager, VoiceQuestionAnswerSheetDialog.getTAG())
        }
        recorder().setupRecord(mPagePacket.answer, object : RecordRippleView.OnRecordChceker {
            override fun canRecord() = !mProcessSuspend

            override fun onClickRecorder() {
                SimplePlayer.getInstance(context).pause()
            }
        })
        // The recorder stays disabled until the question audio has finished, or at once if there
        // is no audio.
        recorder().toggle(false)
        dispatchNextState(1) { playQuestion() }
    }

    private fun playQuestion() {
        val path = getResPathById(mPagePacket.questionAudioUrl)
        if (path == null) {
            showRecorder()
            return
        }
        playLocal(path, object : PlayCallBackAdapter() {
            override fun onComplete() {
                showRecorder()
            }
        })
    }

    private fun showRecorder() {
        // Playback can complete after the view is destroyed, in which case nothing is shown.
        view ?: return
        recorder().show { recorder().toggle(true) }
    }

    private fun onVoiceResult(score: Int, voicePath: String?) {
        // A result without a recording file is ignored, and the recorder is left as it is.
        if (view == null || voicePath.isNullOrBlank()) return
        requireView().findViewById<TextView>(R.id.tv_voice_score).apply {
            visibility = View.VISIBLE
            text = "$score"
        }
        recorder().toggle(false)
        submitAnswer(score, voicePath)
        dispatchNextState(2) { exitFragmentDelay() }
    }

    override fun onLessonSuspendEvent() {
        // Runs only on resume: it replays the pending step, if any, then clears it so the step
        // runs once.
        if (!mProcessSuspend) {
            when (mNextTaskStep) {
                1 -> playQuestion()
                2 -> exitFragmentDelay()
            }
            mNextTaskStep = 0
        }
    }

    override fun onDestroyView() {
        SingEngineManager.get().removeOnResultListener(mSingListener)
        super.onDestroyView()
    }
}
