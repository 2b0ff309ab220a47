/*
 * Lets Room store topic and answer lists as JSON text in one column by converting them with Gson
 * in both directions. The element types come from anonymous TypeToken subclasses, because List
 * generics are erased at runtime.
 */
package com.telrilio.parent.module.exercise.db

import androidx.room.TypeConverter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.telrilio.parent.module.exercise.bean.AnswerResult
import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle

class ExerciseLocalDataConverters {

    @TypeConverter
    fun bundleList2Str(listDatas: List<TopicQuestionBundle>): String {
        return GsonUtils.toJson(listDatas)
    }

    /**
     * A null parse result becomes an empty list, so readers never receive null.
     */
    @TypeConverter
    fun str2BundleList(jsonStr: String?): List<TopicQuestionBundle> {
        return GsonUtils.fromJson(jsonStr, object : TypeToken<List<TopicQuestionBundle>>() {}.type) ?: emptyList()
    }


    @TypeConverter
    fun answerList2Str(listDatas: List<AnswerResult>): String {
        return GsonUtils.toJson(listDatas)
    }

    /**
     * Elements come back as plain AnswerResult built from the declared type, not as subclasses
     * such as VoiceResult.
     */
    @TypeConverter
    fun str2AnswerResultList(jsonStr: String?): List<AnswerResult> {
        return GsonUtils.fromJson(jsonStr, object : TypeToken<List<AnswerResult>>() {}.type) ?: emptyList()
    }
}
