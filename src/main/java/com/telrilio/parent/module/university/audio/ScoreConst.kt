package com.telrilio.parent.module.university.audio

/**
 * 及格分数
 */
const val PASS_SCORE = 76
