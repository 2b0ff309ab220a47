/*
 * Holds one topic's question, answer and prompt media, together with a resultList that gathers
 * what the user did. The chooseRight and chooseWrong calls each add a choice result,
 * uploadVoiceResult adds a scored voice result, and reset empties the list.
 */
package com.telrilio.parent.module.exercise.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.telrilio.parent.common.Constant

/* *父子作业View实体类
 * */
@Parcelize
data class TopicQuestionBundle(
    val topicId: Int = Constant.PLACEHOLDER_VALUE_INT,
    val type: String = "UNKNOW",
    val questionImageUrl: String = Constant.PLACEHOLDER_VALUE_STRING,
    val questionAudioUrl: String = Constant.PLACEHOLDER_VALUE_STRING,
    val correctImageUrl: String = Constant.PLACEHOLDER_VALUE_STRING,
    val correctAudioUrl: String = Constant.PLACEHOLDER_VALUE_STRING,
    val wrongImageUrlList: List<String> = listOf(),
    val wrongAudioUrlList: List<String> = listOf(),
    val wrongPromptAudioUrl: String = Constant.PLACEHOLDER_VALUE_STRING,
    var answer: String = Constant.PLACEHOLDER_VALUE_STRING,
    val trueOrFalse: Boolean = false,
    val analysis: String = Constant.PLACEHOLDER_VALUE_STRING,
    val verticalScreenFlag: Boolean = false,
    val resultList: MutableList<AnswerResult> = mutableListOf()
) : Parcelable {

    fun chooseRight() {
        // Each call adds a new entry and replaces nothing. Choosing twice on the same topic leaves
        // two entries until reset is called.
        resultList.add(ChoiceResult(type = type, topicId = topicId, result = true))
    }

    fun chooseWrong() {
        resultList.add(ChoiceResult(type = type, topicId = topicId, result = false))
    }

    fun uploadVoiceResult(score: Int, voicePath: String?) {
        // voicePath may be null and is passed on unchanged. The entry records no type, unlike the
        // choice entries.
        resultList.add(VoiceResult(topicId = topicId, score = score, audioPath = voicePath))
    }

    /**
     * Only resultList is cleared. The answer and all other fields keep their values.
     */
    fun reset() {
        resultList.clear()
    }

}
