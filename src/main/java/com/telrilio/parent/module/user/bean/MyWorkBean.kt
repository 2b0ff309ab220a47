/*
 * Holds one submitted work with its book, task and review fields, and derives scene, type and pass
 * checks from those strings.
 */
package com.telrilio.parent.module.user.bean

import com.telrilio.commonlib.bean.TaskScene
import com.telrilio.parent.module.user.mywork.MyWorkType

data class MyWorkBean(
    val worksId: Int,
    val taskId: Int,
    val studentCourseId: Int,
    val bookId: Int,
    val bookName: String,
    val star: Int,
    val coverUrl: String,
    @TaskScene
    val scene: String,
    val type: String,
    val title: String,
    val gmtCreate: String,
    val againFlag: Boolean,
    val bizId: Int,
    val appealStatus: String?,//申诉状态
    val auditStatus: String?,//审核状态
    val seq: String?,//稿件编号
    val appealReason: String?//申诉理由
) {
    /**
     * Exact, case-sensitive comparison; any other scene value gives false.
     */
    val isSceneHomework: Boolean get() {
        return scene == "HOMEWORK"
    }

    val isTypePicbook: Boolean get() {
        return type == MyWorkType.BOOK.key
    }

    /**
     * 审核是否通过
     */
    val isAuditPassed: Boolean get() {
        // A null or blank status counts as passed, so a work without review data shows as passed;
        // any other non-blank value but PASS gives false.
        return auditStatus.isNullOrBlank() || auditStatus == "PASS"
    }

    /**
     * 申诉是否通过
     */
    fun isAppealPassed(): Boolean {
        // Null or blank also counts as passed here, like isAuditPassed.
        return appealStatus.isNullOrBlank() || appealStatus == "APPEALED"
    }
}
