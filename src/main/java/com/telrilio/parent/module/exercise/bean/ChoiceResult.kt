package com.telrilio.parent.module.exercise.bean

/**
 * Choice answer carrying type, id and correctness, which unparcels as a plain AnswerResult.
 */
class ChoiceResult(type: String = "UNKNOW",
                   topicId: Int,
                   result: Boolean)
    : AnswerResult(type, topicId, result)
