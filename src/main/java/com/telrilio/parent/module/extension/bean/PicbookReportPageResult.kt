/*
 * Carries one page's sentence, image and audio addresses, the user's recording, score, stars and
 * per-word scores; the three file paths are mutable and @Transient, so field-based serialization
 * skips them.
 */
package com.telrilio.parent.module.extension.bean

data class PicbookReportPageResult constructor(
        //id
        val bookContentId: Int,
        //图片地址
        val imageUrl: String,
        //句子
        val sentence: String,
        //语音地址
        val audioUrl: String,
        //用户录音
        val readAudioUrl: String? = "",
        //得分
        val score: Int,
        //得星
        val star: Int,
        //逐词评测
        val wordList: List<WordResult>,
//录音文件在sd卡中的路径
        @Transient
        var audioFilePath: String? = "",
//照片文件在sd卡中的路径
        @Transient
        var keyframeFilePath: String? = "",
//视频文件在sd卡中的路径
        @Transient
        var outputVideoFilePath: String? = "") {
    /**
     * Declared inner, so each WordResult is bound to, and can only be created through, an
     * enclosing page result.
     */
    inner class WordResult constructor(val score: Int, val word: String)
}
