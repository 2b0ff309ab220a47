/*
 * Turns the JSON that the speech evaluation engine returns into the app's result models and cleans
 * text for comparison. parseResult4Normal fills a BaseResultModel from a final result, using the
 * evaluation type to decide which fields to read. parseResult4Real turns a real-time result into a
 * RealtimeResultEntity through Gson. filterAllPunctuation removes characters with a regular
 * expression. Each parser catches its own exceptions, so callers always get a model or null back
 * and never an exception.
 */
package com.telrilio.parent.module.exercise.sound

import com.google.gson.Gson
import com.telrilio.parent.module.exercise.sound.bean.BaseResultModel
import com.telrilio.parent.module.exercise.sound.bean.RealtimeResultEntity
import com.telrilio.parent.module.exercise.sound.util.JsonUtils
import org.json.JSONObject

/**
 * The model is created first, so a missing "result" key, an unknown evalType or an exception
 * partway through still returns it, holding whatever fields were set before that point.
 */
fun parseResult4Normal(result: JSONObject, evalType: Int?): BaseResultModel {
    val baseResultModel = BaseResultModel()
    try {
        if (result.has("result")) {
            val originText = JsonUtils.getString(result, "refText")
            baseResultModel.originText = originText
            when (evalType) {
                1 -> {
                    // For sentence evaluation, curly apostrophes become straight ones, so "don’t"
                    // is stored as "don't".
                    baseResultModel.originText = originText.replace("’", "'")
                    val resultJSON = JsonUtils.getJsonObject(result, "result")
                    resultJSON?.let {
                        baseResultModel.score = JsonUtils.getDouble(it, "overall")
                        baseResultModel.pronounce = JsonUtils.getDouble(it, "pron")
                        baseResultModel.fluency =
                            JsonUtils.getJsonObject(resultJSON, "fluency").getDouble("overall")
                        val jsonAry = JsonUtils.getJsonArray(resultJSON, "details")
                        val size = jsonAry.length()
                        for (i in 0 until size) {
                            val json = jsonAry.getJSONObject(i)
                            val word = JsonUtils.getString(json, "char")
                            // Each detail word loses its periods and commas and has its curly
                            // apostrophe straightened, so "don’t." becomes "don't" before it is
                            // paired with its score.
                            val text =
                                word.replace(".", "").replace(",", "").replace("’","'")
                            baseResultModel.scores.add(
                                BaseResultModel.SingleResultModel.CREATOR.run {
                                    BaseResultModel.SingleResultModel(text,JsonUtils.getDouble(json, "score"))
                                }
                            )
                        }
                    }

                }
                3 -> {
                    val resultJSON = JsonUtils.getJsonObject(result, "result")
                    resultJSON?.let {
                        baseResultModel.score = JsonUtils.getDouble(it, "overall")
                    }
                }
                2 -> {
                    // Type 2 reads "overall" with getDouble, which throws when the key is absent;
                    // the catch below then leaves score unset.
                    val resJSON = result.optJSONObject("result")
                    resJSON?.let {
                        baseResultModel.score = it.getDouble("overall")
                    }
                }
                else -> {

                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return baseResultModel
}

/**
 * The "result" value is read as a string and parsed by Gson. The function returns null when the
 * key is missing or parsing throws.
 */
fun parseResult4Real(result: JSONObject): RealtimeResultEntity? {
    try {
        if (result.has("result")) {
            val resultStr = JsonUtils.getString(result, "result")
            return Gson().fromJson(resultStr, RealtimeResultEntity::class.java)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
/**
 * Removes every character listed in the bracket class, which includes all ASCII letters and the
 * listed ASCII and full-width symbols. Digits and any characters not listed are kept.
 */
fun filterAllPunctuation(s:String):String {
    // 清除掉所有英文字母和标点符号
    val regEx =
        "[`qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]"
    return Regex(regEx).replace(s, "")

}
