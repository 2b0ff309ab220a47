package com.telrilio.parent.study

import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.study.listening.TaskListeningActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StudyHomeJobTest {
    /** The study home shows today's lesson and the open homework; the first task opens by its mode. */
    @Test
    fun homeShowsLessonAndHomeworkAndOpensTheFirstTask() {
        val home = StudyHome.open()
        val seen = mutableListOf<String>()
        fun walk(v: android.view.View) { if (v is android.widget.TextView && v.isShown) seen += v.text.toString(); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(home.requireView())
        assertTrue(seen.toString(), seen.containsAll(listOf("120", "Unit 1 Hello-录播课", "Unit 1 课后作业", "0/6", "Hello 儿歌磨耳朵", "已完成0/2", "外教说课：Hello")))
        StudyHome.hostService(com.telrilio.parent.study.listening.music.MusicService::class.java)
        assertTrue(StudyHome.tapTask(home, "Hello 儿歌磨耳朵") is TaskListeningActivity)
    }
}
