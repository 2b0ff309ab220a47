package com.telrilio.parent.module.rank

import com.telrilio.commonlib.bean.InstClass
import com.telrilio.parent.module.university.bean.UniversityClassBean

/**
 * classId is taken from courseId and campusName from courseName.
 */
fun UniversityClassBean.toInstClass(): InstClass = InstClass(
        classId = courseId,
        className = className,
        campusName = courseName

)
