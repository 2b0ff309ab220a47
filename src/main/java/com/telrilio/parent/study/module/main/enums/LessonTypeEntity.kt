/*
 * Wraps a lesson type constant as a MultiItemEntity whose itemType is that same constant, so a
 * multi-type adapter can choose a layout per lesson kind.
 */
package com.telrilio.parent.study.module.main.enums

import com.chad.library.adapter.base.entity.MultiItemEntity

class LessonTypeEntity(
        val type: Int
) : MultiItemEntity {

    companion object {
        const val FACE_TEACHING = 1 //上课
        const val DOUBLE_TEACHING = 2 //双师
    }

    override val itemType: Int
        get() = type
}
