/*
 * Builds an AnswerResult tagged "VOICE" from a topic id, score and recording path.
 */
package com.telrilio.parent.module.exercise.bean

class VoiceResult(topicId: Int, score: Int, audioPath: String?)
    : AnswerResult("VOICE", topicId, null, score = score, voiceRecordPath = audioPath)
