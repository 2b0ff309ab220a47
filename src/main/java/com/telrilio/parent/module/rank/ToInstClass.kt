package com.telrilio.parent.module.rank

import com.telrilio.commonlib.bean.InstClass
import com.telrilio.parent.module.university.bean.UniversityClassBean

/**
 * studentCourseId is taken from courseId, which is what the class picker matches back on.
 */
fun UniversityClassBean.toInstClass(): InstClass = InstClass(
        studentCourseId = courseId,
        className = className,
        courseName = courseName,
        classId = classId
)
