package com.telrilio.parent.module.exercise.bean

/**
 * The lesson topic id fills topicId; score stays 0 and the voice fields stay null.
 */
class ChoiceResult(questionType: String = "UNKNOW",
                   courseLessonTopicId: Int,
                   correctFlag: Boolean)
    : AnswerResult(questionType, courseLessonTopicId, correctFlag)
