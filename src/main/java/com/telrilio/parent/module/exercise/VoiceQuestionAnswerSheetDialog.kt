/*
 * Bottom sheet that shows a topic's answer and, when it has one, its analysis. It takes a
 * TopicQuestionBundle from its arguments. It must be built through newInstance, which stores the
 * bundle under the key that the lazy property reads. Its buttons either dismiss the sheet or open
 * LessonFeedbackActivity for the same topic.
 */
package com.telrilio.parent.module.exercise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.telrilio.commonlib.base.BaseBottomSheetDialogFragment
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle
import com.melmemex.utils.switchVisible

class VoiceQuestionAnswerSheetDialog : BaseBottomSheetDialogFragment() {
    /**
     * Reading this throws if the arguments lack the bundle, which happens when the sheet is
     * created without newInstance.
     */
    val mCourseLessonTopicPackage: TopicQuestionBundle by lazy { arguments?.getParcelable<TopicQuestionBundle>("entity_bundle")!! }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_voice_question_answer_helper, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_question_answer).text = mCourseLessonTopicPackage.answer
        val analysis = mCourseLessonTopicPackage.analysis
        // The analysis section is made visible and filled only for non-blank analysis; otherwise
        // it keeps the visibility set by the layout.
        if (analysis.isNullOrBlank().not()) {
            switchVisible(requireView().findViewById<LinearLayout>(R.id.layout_analytical), true)
            requireView().findViewById<TextView>(R.id.tv_question_analytical).text = analysis
        }


        requireView().findViewById<AppCompatButton>(R.id.btn_known).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_question_feedback).setOnClickListener {
            // Nothing opens if the fragment is no longer attached to a context; the sheet stays
            // open behind the new activity.
            context?.run {
                LessonFeedbackActivity.start(this, mCourseLessonTopicPackage.topicId)
            }
        }
    }

    companion object {
        fun getTAG() = TAG
        /**
         * The tag is private, so outside code reads it through getTAG.
         */
        private const val TAG: String = "VoiceQuestionAnswerDialog"
        fun newInstance(topicQuestionBundle: TopicQuestionBundle): VoiceQuestionAnswerSheetDialog {
            val dialog = VoiceQuestionAnswerSheetDialog()
            val args = Bundle()
            args.putParcelable("entity_bundle", topicQuestionBundle)
            dialog.arguments = args
            return dialog
        }
    }
}
