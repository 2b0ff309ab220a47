/*
 * Reports a problem with one topic: the user toggles any of five fixed feedback types and types
 * free text. The submit button is enabled only while at least one type is checked and the text is
 * not blank. Submitting posts the topic id, the joined types and the text through the question
 * API, switching threads with io_main, then shows a toast and closes on success. Callers open the
 * screen through start, which supplies the topic id.
 */
package com.telrilio.parent.module.exercise

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.util.SimpleTextWatcher
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.bean.FeedbackType
import com.telrilio.parent.module.exercise.model.QuestionModel
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ToastUtil

class LessonFeedbackActivity : BaseActivity() {
    /**
     * Read once on first use, from the extra that start writes; it falls back to -1 if the intent
     * is null or has no such extra.
     */
    private val mTopicId: Int by lazy {
        intent?.getIntExtra("topic_id", -1) ?: -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_lesson_feedback)
        setCenterTitle("问题反馈")
        // The same list backs the adapter, so toggling an entry here is what the adapter redraws
        // and what submit reads.
        val datas = listOf(
                FeedbackType("图片有误"),
                FeedbackType("音频有误"),
                FeedbackType("答案有误"),
                FeedbackType("题目设计不合理"),

                FeedbackType("其他")
        )
        val adapter = FeedbackTypeAdapter(datas)
        adapter.setOnItemClickListener { _, _, position ->
            datas[position].isChecked = !datas[position].isChecked
            // Both enable conditions are checked again here because unchecking the last type must
            // disable the button even when text is present.
            findViewById<AppCompatButton>(R.id.btn_feedback_submit).isEnabled = datas.any { it.isChecked } && !findViewById<TextInputEditText>(R.id.et_feedback).text.isNullOrBlank()
            // Only the tapped row is redrawn, to show its new checked state.
            adapter.notifyItemChanged(position)
        }
        findViewById<RecyclerView>(R.id.type_recyclerview).adapter = adapter
        findViewById<TextInputEditText>(R.id.et_feedback).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Text edits re-run the same rule as the click listener: e.g. one type checked
                // plus the text "  " keeps the button disabled, because blank text fails
                // isNullOrBlank.
                findViewById<AppCompatButton>(R.id.btn_feedback_submit).isEnabled = datas.any { it.isChecked } == true && !findViewById<TextInputEditText>(R.id.et_feedback).text.isNullOrBlank()
                findViewById<AppCompatButton>(R.id.btn_feedback_submit).isEnabled = adapter.data.any { it.isChecked } == true && !findViewById<TextInputEditText>(R.id.et_feedback).text.isNullOrBlank()
            }
        })
        findViewById<AppCompatButton>(R.id.btn_feedback_submit).setOnClickListener {
            QuestionModel
                    .questionApi
                    .feedback(JsonBody.Builder()
                            //课题ID
                            .add("topicId", mTopicId)
                            //反馈类型
                            .add("type", TextUtils.join(",", datas.filter { it.isChecked }.map { it.type }))
                            //反馈内容
                            .add("content", findViewById<TextInputEditText>(R.id.et_feedback).text.toString())
                            .build())
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(object : ApiSubscriber<Any>() {
                        override fun onSuccess(t: Any) {
                            // A toast and finish happen only in onSuccess, so the screen stays
                            // open otherwise.
                            ToastUtil.toast(this@LessonFeedbackActivity, "提交成功！感谢您的反馈")
                            finish()
                        }
                    })
        }
    }

    companion object {
        /**
         * Writes the topic id under the same key that mTopicId reads.
         */
        fun start(context: Context, topicId: Int) {
            val intent = Intent(context, LessonFeedbackActivity::class.java)
            intent.putExtra("topic_id", topicId)
            context.startActivity(intent)
        }

    }


}
