/*
 * Holds one answer's score with nullable question image, question audio and answered audio URLs,
 * compared by value.
 */
package com.telrilio.parent.module.exercise.bean

data class WonderfulMoment(val score: Int,
                           val questionImageUrl: String?,
                           val questionAudioUrl: String?,
                           val answeredAudioUrl: String?)
