/*
 * Restricts String values annotated with TaskResourceType to VIDEO, PDF or TEXT, and this is
 * checked only at source level.
 */
package com.telrilio.parent.module.university

import androidx.annotation.StringDef

@StringDef(TaskResourceType.VIDEO, TaskResourceType.PDF, TaskResourceType.TEXT)
@Retention(AnnotationRetention.SOURCE)
annotation class TaskResourceType {
    companion object {
        const val VIDEO = "VIDEO"
        const val PDF = "PDF"
        const val TEXT = "TEXT"
    }
}
