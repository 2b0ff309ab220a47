/*
 * Room type converters store a list of evaluation details as a JSON string column with Gson. On
 * reading, a TypeToken keeps the element type for parsing.
 */
package com.telrilio.commonlib.bean

import androidx.room.TypeConverter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

class WordListConverters {

    @TypeConverter
    fun fromWordList(list: List<FullEvaluationResultBean.Result.Detail>?): String {
        return GsonUtils.toJson(list)
    }

    @TypeConverter
    fun toWordList(listStr: String): List<FullEvaluationResultBean.Result.Detail> {
        return GsonUtils.fromJson(listStr, object : TypeToken<List<FullEvaluationResultBean.Result.Detail?>?>() {}.type)
    }
}
