package com.telrilio.parent.module.exercise.bean

/**
 * 把相同的苏斯拉克人或者是不相同的苏斯拉克人揪出来
 */
data class GameSusliksEntity(val questionImageUrl: String,     //题目的图片
                             val questionAudioUrl: String,     //题目的音频
                             val correctImageUrl: String,      //正确选项的图片
                             val wrongImageUrls: List<String>, //错误选项的图片
                             val wrongPromptAudioUrl: String,        //答错之后的提示音频
                             val isFirst: Boolean)        //是否是第一个提示
