/*
 * Keeps small user preferences in the "system_profile" KvUtil namespace. These are the question
 * types whose intro was heard, the last class task per current child, and the last selected class
 * id on the schedule page. Calling clear() wipes all of them together.
 */
package com.telrilio.commonlib.util

import android.text.TextUtils

import com.telrilio.commonlib.bean.InstClass
import com.telrilio.commonlib.user.UserManager

object SystemProfileUtils {


    /**
     * 记录是否听过教材讲解
     */
    fun saveQuestionIntro(questionType: String?) {
        // The getter returns a fresh copy, so the added type only persists because the whole set
        // is written back. Null or empty types and types already present cause no write.
        val questionIntroSet = listenQuestionIntroSet
        if (!TextUtils.isEmpty(questionType) && !questionIntroSet.contains(questionType)) {
            questionIntroSet.add(questionType)
            KvUtil.encode(
                "system_profile", "question_answer",
                questionIntroSet
            )
        }
    }

    /**
     * 判断是否听过教师讲解
     */
    fun hadListenIntro(questionType: String?): Boolean {
        return listenQuestionIntroSet.contains(questionType)
    }

    /**
     * 保存上次的班级作业
     */
    fun saveLastClassTask(instClass: InstClass?) {
        // The key is suffixed with the current child id, so each child keeps its own last task.
        // After switching child, the getter reads a different key.
        KvUtil.encodeParcelable(
            "system_profile",
            "last_class_task_" + UserManager.getCurrentChildId(),
            instClass
        )
    }

    fun getLastClassTask(): InstClass? {
        return KvUtil.decodeParcelable(
            "system_profile",
            "last_class_task_" + UserManager.getCurrentChildId(), InstClass::class.java
        )
    }


    /**
     * This builds a new HashSet from the stored set on each read, so callers can mutate it without
     * touching the store.
     */
    private val listenQuestionIntroSet: HashSet<String?>
        get() = HashSet(
            KvUtil.decodeStringSet(
                "system_profile",
                "question_answer"
            )
        )

    fun clear() {
        // This removes every key in the namespace, including the last tasks of all children.
        KvUtil.clear("system_profile")
    }

    /**
     * 课程表记录最后选中的班级id
     */
    fun getLastSelectedClassIdInClassSchedulePage(): Int {
        // Returns 0 when no id is stored, which ClassScheduleActivity reads as none; -1 only when
        // the store cannot be opened.
        return KvUtil.decodeInt(
            "system_profile",
            "last_selected_class_id"
        )
            ?: -1
    }

    /**
     * It writes the same key that the getter above reads.
     */
    fun setLastSelectedClassIdInClassSchedulePage(lastSelectedClzId: Int) {
        KvUtil.encode(
            "system_profile",
            "last_selected_class_id", lastSelectedClzId
        )
    }
}
